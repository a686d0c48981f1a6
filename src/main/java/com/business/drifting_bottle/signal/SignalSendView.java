/*
 * Sends an image as a new signal. startSend shows the image, tints the progress bar, and asks
 * ImageUploadHelper for the image's guid. With a guid, scanAndSend runs face scanning on an RxJava
 * io thread and serializes any faces with Gson. It then builds the request from EXIF time and GPS
 * and posts it through SignalSendApi. Success is broadcast through the FiveFieldCallback observer
 * and SendCallback.onSuccess; a missing guid, a failed request or a stream error calls onFailure
 * and shows a toast. setContent, setHistory and setHistoryLocation must be called before
 * startSend, because they are read while the request is built.
 */
package com.business.drifting_bottle.signal;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalSendApi;
import com.business.drifting_bottle.callback.FiveFieldCallback;
import com.business.drifting_bottle.databinding.SignalIngBinding;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.router.protocol.Result2;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ImageUtils2;
import com.component.util.FileHashUtil;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.CoordTransform;
import com.component.util.SchedulerUtils;
import com.component.util.ToastUtils;
import com.google.gson.Gson;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.FaceInfoBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SignalSendView extends ActivityBindingPage<SignalIngBinding> {

    /**
     * Selects the h_take_time key instead of take_time.
     */
    private boolean history;
    /**
     * Selects the h_lng/h_lat keys instead of lng/lat.
     */
    private boolean historyLocation;
    private String content;
    private SendCallback callback;

    public SignalSendView(AppCompatActivity activity) {
        super(activity);

    }

    @Override
    int getLayoutId() {
        return R.layout.layout_signal_ing;
    }



    public void startSend(String imageUrl){
        render(imageUrl);
        // Tints the indeterminate spinner opaque white.
        binding.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_IN);
        submitSignal(imageUrl);
    }

    @Override
    void render(String imagePath) {

        if(!TextUtils.isEmpty(imagePath)){
            ImageLoader.loadUrl(imagePath, binding.signalImage);
        }
    }

    private void submitSignal(final String imagePath){

        if(TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(imagePath)){
            return;
        }
        // An empty guid from the helper counts as a failed send.
        ImageUploadHelper.resolveGuid(imagePath, new Result2() {
            @Override
            public void result(Object first, Object second) {
                String imageGuid = (String) first;

                if(TextUtils.isEmpty(imageGuid)){
                    notifyFailed();
                    ToastUtils.show("发送失败");
                }else{
                    scanAndSend(imagePath, imageGuid);
                }
            }
        });

    }

    @SuppressLint("CheckResult")
    private void scanAndSend(final String imagePath, final String guid){

        Function<String, String> scanFunction = new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return detectFaces(s);
            }

            public String detectFaces(String imageUrl) throws Exception {
                String face = "";
                // A path with no local file, such as a URL, yields an empty string, so no faceInfo
                // is sent.
                if(!new File(imagePath).exists()) return face;
                try{
                    ArrayList<FaceInfoBean> beans = new ArrayList<FaceInfoBean>();
                    // The decoded bitmap is scanned together with its EXIF rotation; each raw
                    // result is wrapped as a FaceInfoBean.
                    ScanAidlResultBean[] rawBeans = MultiProgressScanTransfer.fetchScanOperator()
                            .scanBitmap(new BitmapAidlBean(BitmapFactory.decodeFile(imagePath)),
                                    ImageUtil.readRotation(imagePath));
                    if (rawBeans != null) {
                        for (ScanAidlResultBean resultBean : rawBeans) {
                            beans.add(new FaceInfoBean(resultBean));
                        }
                    }
                    // With no faces, the empty string is kept and buildParams leaves out the
                    // faceInfo key.
                    if (beans.size() > 0) {
                        face = new Gson().toJson(beans);
                    }
                }catch (RemoteException e){
                    e.printStackTrace();
                }
                return face;
            }
        };

        // The scan runs off the main thread; building the request and the callbacks run on the
        // main thread.
        Flowable.just(imagePath).map(scanFunction).compose(SchedulerUtils.<String>ioToMainTransformer()).subscribe(new Consumer<String>(){

            @Override
            public void accept(String faceInfo) throws Exception {
                Map<String, String> params = buildParams(imagePath, guid, faceInfo);
                if(!TextUtils.isEmpty(content)){
                    params.put("content", content);
                }
                // Adds the hash of the file at imagePath to the request.
                params.put("hash", FileHashUtil.getFileHash(imagePath));

                SignalSendApi.fetchNetData(params, new ResultCallback<Integer, SignalSendApi>() {

                    @Override
                    public void result(Integer code, SignalSendApi msg) {
                        SignalSendApi api = (SignalSendApi) msg;

                        // Broadcasts the local path, guid, the returned full and small image URLs,
                        // and the content to registered observers.
                        ObserverFacade.get(FiveFieldCallback.class)
                                .onResult(imagePath, guid,  api.data.img_url, api.data.img_url_s, content);
                        if(callback != null) callback.onSuccess();
                    }
                }, new ResultCallback(){

                    @Override
                    public void result(Object code, Object msg) {
                            notifyFailed();
                            ToastUtils.show("发送失败");
                    }
                });
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                notifyFailed();
                ToastUtils.show("发送失败");
            }
        });
    }

    private void notifyFailed() {
        if(callback != null){
            callback.onFailure();
        }
    }

    private Map<String, String> buildParams(String path, String uuid, String faceInfo){

        // Paths starting with "http" get only guid and, when present, faceInfo; EXIF time and
        // location are read only for local files.
        Map<String, String> params = new HashMap<>();
        params.put("guid", uuid);
        if (!TextUtils.isEmpty(faceInfo)) {
            params.put("faceInfo", faceInfo);
        }

        if(!path.startsWith("http")) {

            long time = ImageUtils2.getExifDateTime(path);
            if (history) {
                // Values of 10000000000 and above are divided by 1000 before sending, smaller
                // values are sent unchanged; for example, 1500000000000 is sent as 1500000000.
                if (time < 10000000000l) {
                    params.put("h_take_time", "" + time);
                } else {
                    params.put("h_take_time", "" + time / 1000);
                }
            } else {
                if (time < 10000000000l) {
                    params.put("take_time", "" + time);
                } else {
                    params.put("take_time", "" + time / 1000);
                }
            }

            // Read as [longitude, latitude]; with fewer than two entries, both coordinates are
            // sent as "0".
            double[] latLng = ImageUtils2.getExifGps(path);

            if (historyLocation) {

                if (latLng.length >= 2) {

                    double lng = latLng[0];
                    double lat = latLng[1];

                    // Unless the image is marked as already converted, the coordinates are
                    // converted in latitude, longitude order into the gcj02 array before sending.
                    if(!TextUtils.isEmpty(path) && !ImageUtil.isLocationConverted(path)) {
                        double[] gcj02 = new double[2];
                        CoordTransform.convert(lat, lng, gcj02);
                        lat = gcj02[0];
                        lng = gcj02[1];
                    }
                    params.put("h_lng", "" + lng);
                    params.put("h_lat", "" + lat);
                } else {
                    params.put("h_lng", "0");
                    params.put("h_lat", "0");
                }

            } else {
                if (latLng.length >= 2) {

                    double lng = latLng[0];
                    double lat = latLng[1];

                    // Same conversion as for the history keys, written under lng/lat instead.
                    if(!TextUtils.isEmpty(path) && !ImageUtil.isLocationConverted(path)) {
                        double[] gcj02 = new double[2];
                        CoordTransform.convert(lat, lng, gcj02);
                        lat = gcj02[0];
                        lng = gcj02[1];
                    }

                    params.put("lng", "" + lng);
                    params.put("lat", "" + lat);
                } else {
                    params.put("lng", "0");
                    params.put("lat", "0");
                }
            }

        }

        return params;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setHistoryLocation(boolean historyLocation) {
        this.historyLocation = historyLocation;
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    public interface SendCallback{

        void onSuccess();
        void onFailure();
    }
}
