/*
 * Builds POST requests: a url-encoded form when there are no files, otherwise a
 * multipart/form-data body holding each param as a part followed by each file. When a
 * RequestCallback is given, the body is wrapped so that upload progress reaches the callback as a
 * fraction on the main thread.
 */
package com.talvetra.foundation.api.http.request;

import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.foundation.api.http.builder.PostRequestBuilder;
import com.talvetra.foundation.api.http.callback.RequestCallback;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * For MultiPart
 */
public class MultipartRequest extends OkHttpRequest {

    /**
     * Null or empty selects the plain form body.
     */
    private List<PostRequestBuilder.FileField> files;


    public MultipartRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostRequestBuilder.FileField> files) {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            addFormFields(builder);
            return builder.build();
        } else {
            // Form fields are added before the file parts, so they come first in the multipart
            // body.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addFormFields(builder);
            for (int i = 0; i < files.size(); i++) {
                PostRequestBuilder.FileField fileInfo = files.get(i);
                // The MIME type comes from the file name via the platform's file name map. A name
                // the map does not know gives application/octet-stream.
                MediaType type = MediaType.parse(guessMimeType(fileInfo.fileName));
                // Bytes from disk are used when a file is set, otherwise the in-memory data.
                RequestBody fileBody = fileInfo.file != null ? RequestBody.create(type, fileInfo.file) : RequestBody.create(type, fileInfo.data);
                builder.addFormDataPart(fileInfo.name, fileInfo.fileName, fileBody);
            }
            return builder.build();
        }
    }


    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final RequestCallback callback) {
        // Without a callback there is nothing to notify, so the body is sent unwrapped.
        if (callback == null) {
            return requestBody;
        }
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final long progress, final long total) {

                // onProgress runs on the thread writing the body, and posting to the main handler
                // moves inProgress onto the main thread. Example: 51200 of 102400 bytes gives 0.5.
                // If the length is unknown, total is -1 and the fraction comes out negative.
                HttpClientManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.inProgress(progress * 1.0f / total);
                    }
                });
            }
        });
        return progressRequestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }


    private String guessMimeType(String path) {
        String contentTypeFor = null;
        try {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            contentTypeFor = fileNameMap.getContentTypeFor(path);
        } catch (Exception e) {
        }
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }


    /**
     * Each param becomes its own part with only a Content-Disposition header and no content type.
     */
    private void addFormFields(MultipartBody.Builder builder) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (String key : params.keySet()) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"")
                    , RequestBody.create(null, params.get(key))
            );
        }
    }


    private void addFormFields(FormBody.Builder builder) {
        if (params == null || params.isEmpty()) {
            // An empty form still gets one field, "1"="1", so the form body is never empty.
            builder.add("1","1");
            return;
        }
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
    }


    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        if (files != null) {
            for (PostRequestBuilder.FileField file : files) {
                stringBuilder.append(file.toString() + "  ");
            }
        }
        return stringBuilder.toString();
    }
}
