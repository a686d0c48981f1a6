/*
 * Uploads a file through BaseApiRequest posts, either whole or as fixed-size blocks. upload picks
 * the path from blockSize. The block path runs on the network executor. It adds uuid, length, hash
 * and time to the params, splits the file into chunks, and makes one shallow clone of the request
 * per chunk. It then replaces each clone's success callback with a counter before zipping clones
 * with chunks into workers that post one block each. When the counter reaches the block count, the
 * last worker that ran is run once more.
 */
package com.component.network.upload;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.text.TextUtils;
import android.util.Log;

import com.component.network.request.BaseApiRequest;
import com.component.network.callback.FileSplitter;
import com.component.network.callback.FileSplitter.Chunk;
import com.component.network.callback.ResultCallback;
import com.component.network.helper.CallbackHelper;
import com.component.network.helper.FileChunkReader;
import com.component.util.FileHashUtil;
import com.talvetra.foundation.api.base.ApiCallback;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.foundation.device.UploadFile;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlockUploadTask implements Runnable {

    FileSplitter splitter = new FileChunkReader();

    /**
     * One id per task, sent with every block so they share the same uuid field.
     */
    String uuid = UUID.randomUUID().toString();
    UploadRequest request;

    public BlockUploadTask(UploadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        Map<String, String> fields = new HashMap<>();
        fields.put("uuid", uuid);
        fields.put("length", String.valueOf(request.file.length()));
        // params must already be set, since it is read and written here. A hash supplied by the
        // caller is kept; otherwise the file's hash is computed.
        if (TextUtils.isEmpty(request.params.get("hash"))) {
            fields.put("hash", FileHashUtil.getFileHash(request.file.getPath()));
        }
        // The modification time is sent in whole seconds.
        fields.put("time", String.valueOf(request.file.lastModified() / 1000));

        request.params.putAll(fields);

        List<FileSplitter.Chunk> chunkList = splitter.splitFile(request.file, request.blockSize);
        // A file that can't be read posts no block and is reported as a failure.
        if (chunkList == null) {
            // The failure is posted to the main thread with code -1 and the request name.
            if (request.failureCallback != null) {
                ThreadPools.mainThread.post(() -> request.failureCallback.result(-1, request.name));
            }
            return;
        }
        List<UploadRequest> requestList = new ArrayList<>();
        for (int i = 0; i < chunkList.size(); i++) {
            // clone is shallow, so every copy shares the original's params map and file. It also
            // starts with the original's callbacks until saveSuccesses replaces the success
            // callback.
            requestList.add((UploadRequest) this.request.clone());
        }
        UploadRequest[] requestArray = requestList.toArray(new UploadRequest[chunkList.size()]);
        FileSplitter.Chunk[] chunkArray = chunkList.toArray(new FileSplitter.Chunk[chunkList.size()]);

        // These run synchronously, since no scheduler is set. saveSuccesses must run before
        // dispatchBlocks so that the workers post the counting callbacks rather than the caller's.
        saveFailures(requestArray);
        saveSuccesses(requestArray);
        saveProgress(requestArray);

        if (request.startCallback != null) {
            // Fired on the network thread, not posted to the main thread, with a fixed value of
            // 10.
            request.startCallback.result(request.name, new Float(10));
        }

        dispatchBlocks(requestArray, chunkArray);
    }

    private void dispatchBlocks(UploadRequest[] requestArray, FileSplitter.Chunk[] chunkArray) {
        // zip pairs the i-th clone with the i-th chunk. Workers run one after another on this
        // thread, and completion always holds the most recently finished worker.
        Observable.zip(Observable.fromArray(requestArray), Observable.fromArray(chunkArray), new BiFunction<UploadRequest, Chunk, BlockUploadWorker>() {
                    @Override
                    public BlockUploadWorker apply(UploadRequest request, Chunk chunk) throws Exception {
                        return new BlockUploadWorker(request, chunk);
                    }
                })
                .subscribe(new Consumer<BlockUploadWorker>() {
                    @Override
                    public void accept(BlockUploadWorker worker) throws Exception {
                        worker.run();
                        completion = worker;
                    }
                });
    }

    ResultCallback.BatchDispatcher successSaver = CallbackHelper.jsonHandler();
    ResultCallback.BatchDispatcher failureSaver = CallbackHelper.firstOnlyHandler();
    ResultCallback.BatchDispatcher progressSaver = CallbackHelper.progressHandler();

    /**
     * Counts block success results across all clones. It is compared to the number of blocks to
     * decide when to re-run completion.
     */
    private volatile int completedBlocks;
    private BlockUploadWorker completion;

    private void saveFailures(final UploadRequest[] requestArray) {
        Observable.fromArray(requestArray)
                .map(new Function<UploadRequest, ResultCallback<Integer,String>>() {
                    @Override
                    public ResultCallback<Integer,String> apply(UploadRequest request) throws Exception {
                        return request.failureCallback;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<ResultCallback<Integer,String>>>() {
                    @Override
                    public void accept(List<ResultCallback<Integer,String>> intercept) throws Exception {
                        // Passes the original request's failure callback and all block requests to
                        // the dispatcher.
                        failureSaver.dispatch(request.failureCallback, requestArray);
                    }
                });
    }

    private void saveProgress(final UploadRequest[] requestArray) {
        Observable.fromArray(requestArray)
                .map(new Function<UploadRequest,ResultCallback<String,?>>() {
                    @Override
                    public ResultCallback<String,?> apply(UploadRequest request) throws Exception {
                        return request.successCallback;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<ResultCallback<String,?>>>() {
                    @Override
                    public void accept(List<ResultCallback<String,?>> intercept) throws Exception {
                        progressSaver.dispatch(request.progressCallback, requestArray);
                    }
                });
    }

    private void saveSuccesses(final UploadRequest[] requestArray) {
        Observable.fromArray(requestArray)
                .doOnNext(new Consumer<UploadRequest>() {
                    @Override
                    public void accept(UploadRequest request) throws Exception {
                        // Each clone gets its own counting callback. The one that brings the count
                        // to the block count runs completion again, which posts that last block a
                        // second time.
                        request.successCallback = new ResultCallback<String,Object>() {
                            @Override
                            public void result(String key, Object value) {
                                completedBlocks++;
                                Log.e("BlockUploadAssemble", "result: " + completedBlocks + " " + request.params);
                                if (completedBlocks == requestArray.length) {
                                    Log.e("BlockUploadAssemble", "启动上传补丁策略: " + request.params);
                                    completion.run();
                                }
                            }
                        };
                    }
                })
                .map(new Function<UploadRequest,ResultCallback<String,?>>() {
                    @Override
                    public ResultCallback<String,?> apply(UploadRequest request) throws Exception {
                        return request.successCallback;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<ResultCallback<String,?>>>() {
                    @Override
                    public void accept(List<ResultCallback<String,?>> intercept) throws Exception {
                        // The request here is the original one, so the dispatcher gets the
                        // caller's success callback rather than the counting callbacks.
                        successSaver.dispatch(request.successCallback, requestArray);
                    }
                });
    }

    public static void upload(UploadRequest request) {
        // A blockSize of zero or less skips splitting and the executor. The whole file is posted
        // directly from the caller's thread.
        if (request.blockSize > 0) {
            startBlockUpload(request);
        } else {
            uploadWhole(request);
        }
    }

    private static void startBlockUpload(UploadRequest request) {
        ThreadPools.netWorkExecutor.execute(new BlockUploadTask(request));
    }

    private static void uploadWhole(UploadRequest request) {
        UploadFile[] fileParts = new UploadFile[1];
        UploadFile part = new UploadFile(request.file.getName(), request.file, "fileblock", null);
        fileParts[0] = part;
        postParts(request, fileParts);
    }

    private static void postParts(UploadRequest request, UploadFile[] fileParts) {
        // The value class for the response comes from the success callback's generic type.
        BaseApiRequest apiRequest = new BaseApiRequest<>(request.name, resolveValueType(request.successCallback));
        apiRequest.addParams(request.params);
        apiRequest.setFiles(fileParts);
        apiRequest.setCallbacksWithProgress(request.successCallback, request.failureCallback, request.progressCallback);
        apiRequest.post(new ApiCallback() {});
    }


    public static Class resolveValueType(Object o) {
        if (o == null) return String.class;

        // Reads the second type argument of the first interface the callback's class implements.
        // For example, an anonymous ResultCallback<String, Foo> resolves to Foo. If that argument
        // is not a plain class, the cast fails. A null callback yields String.
        Type type = o.getClass().getGenericInterfaces()[0];
        Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];

        return (Class) valueType;
    }

    private class BlockUploadWorker implements Runnable {

        UploadRequest request;
        Chunk block;

        public BlockUploadWorker(UploadRequest request, Chunk block) {
            this.request = request;
            this.block = block;
        }

        @Override
        public void run() {
            Map<String, String> fields = new HashMap<>();
            // The chunk's index is sent as the offset and divided by blockSize for the block
            // number. For example, index 2097152 with blockSize 1048576 gives block 2.
            fields.put("offset", String.valueOf(block.index));
            long blockIndex = block.index / request.blockSize;
            fields.put("index", String.valueOf(blockIndex));
            // These keys go into the params map shared by all clones, so each worker overwrites
            // the previous block's values before posting.
            request.params.putAll(fields);

            // The part name is the block number prefixed to the lower-cased file name, such as
            // "2photo.jpg".
            String fileName = String.valueOf(blockIndex) + request.file.getName().toLowerCase();

            UploadFile[] fileParts = new UploadFile[1];
            UploadFile part = new UploadFile(fileName, block.data, "fileblock", "application/octet-stream");
            fileParts[0] = part;

            postParts(request, fileParts);
        }
    }
}
