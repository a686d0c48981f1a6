/*
 * Runs a signal search for one image and reports the outcome to a single SearchListener. In mode
 * 0, start polls SignalInfiniteApi. Other modes go through search, which resolves a guid when
 * needed, sends a match request built from the image, and then polls SignalMatchResultApi until a
 * final status arrives. Both polls retry every 500 ms through retryDisposable, which cancel
 * disposes. Match requests and failed guid resolution also pass the image and guid to observers
 * through ObserverFacade. The setters must be called before start.
 */
package com.business.drifting_bottle.signal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;

import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalMatchApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.callback.StringPairCallback;
import com.business.drifting_bottle.fragment.universefragment.UniverseFeedManager;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.router.account.AccountUtils;
import com.business.router.protocol.Result2;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ImageUtils2;
import com.component.util.CoordTransform;
import com.component.util.FileHashUtil;
import com.component.util.ImageUtil;
import com.component.util.ObserverFacade;
import com.component.util.SchedulerUtils;
import com.google.gson.Gson;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.FaceInfoBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SignalSearchController {
    private Activity activity;
    private String guid;
    private String imageUrl;
    private SearchListener listener;
    private int mode;
    /**
     * Running total of images received in mode 2, sent with each result request; other modes leave
     * it at 0.
     */
    private int matchedCount = 0;
    private HashMap<String, String> extraParams;
    /**
     * Holds only the latest 500 ms retry timer, shared by both polling loops.
     */
    private io.reactivex.disposables.Disposable retryDisposable;

    public interface SearchListener {
        void onFailed();

        void onResult(int status, List<SignalInfiniteApi.ImagePair> list, long lastTime);
    }

    public SignalSearchController(Activity activity) {
        this.activity = activity;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setExtraParams(HashMap<String, String> hashMap) {
        this.extraParams = hashMap;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        // Mode 0 ignores imageUrl and guid; every other mode needs imageUrl set, or search does
        // nothing.
        if (this.mode == 0) {
            fetchInfiniteSignal();
        } else {
            search(true);
        }
    }

    /**
     * An empty imageUrl returns without any callback. A non-http path or a missing guid forces
     * guid resolution first. pollResult decides whether results are polled after the match request
     * succeeds.
     */
    public void search(final boolean pollResult) {
        if (!TextUtils.isEmpty(this.imageUrl)) {
            // A local path always goes through guid resolution, even when a guid is already set.
            if (!this.imageUrl.startsWith("http") || TextUtils.isEmpty(this.guid)) {
                ImageUploadHelper.resolveGuid(this.imageUrl, new Result2<String, String>() {
                    @Override
                    public void result(String resolvedGuid, String url) {
                        // An empty guid counts as failure: the listener hears onFailed and
                        // observers get the image with a null guid.
                        if (TextUtils.isEmpty(resolvedGuid)) {
                            SignalSearchController.this.notifyFailed();
                            SignalSearchController.this.navigateTo(SignalSearchController.this.imageUrl, null);
                            return;
                        }
                        if (SignalSearchController.this.mode == 1) {
                            AccountUtils.cacheAvatarGuid(resolvedGuid);
                        }
                        SignalSearchController.this.uploadAndMatch(SignalSearchController.this.imageUrl, resolvedGuid, pollResult);
                    }
                });
            } else if (this.mode == 1) {
                uploadAndMatch(this.imageUrl, this.guid, pollResult);
            } else {
                // An http URL with a known guid, in any mode other than 1, skips the match request
                // and polls results directly, so pollResult has no effect here.
                fetchMatchResult(this.guid);
            }
        }
    }

    private void fetchInfiniteSignal() {
        SignalInfiniteApi.post(new ResultCallback<Integer, SignalInfiniteApi>() {
            @Override
            public void result(Integer num, SignalInfiniteApi signalInfiniteApi) {
                // Status 1 with no images means the signal is still pending, and status 1 with
                // images is final. Any other status fails.
                if (signalInfiniteApi.data.status == 1) {
                    if (signalInfiniteApi.data.images == null || signalInfiniteApi.data.images.size() <= 0) {
                        // Nothing yet: poll again after 500 ms
                        SignalSearchController.this.retryDisposable = io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Long>() {
                            @Override
                            public void accept(Long l) throws Exception {
                                SignalSearchController.this.retryDisposable.dispose();
                                SignalSearchController.this.fetchInfiniteSignal();
                            }
                        });
                    } else {
                        // lasttime is passed only on this path; result polling always reports 0.
                        SignalSearchController.this.notifyResult(signalInfiniteApi.data.status, signalInfiniteApi.data.images, signalInfiniteApi.data.lasttime);
                    }
                } else if (signalInfiniteApi.data.status == 2) {
                    SignalSearchController.this.notifyFailed();
                } else {
                    SignalSearchController.this.notifyFailed();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer num, String msg) {
                SignalSearchController.this.notifyFailed();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void uploadAndMatch(final String imageUrl, final String guid, final boolean pollResult) {
        // Computes face info in the map step, then sends the match request with it. Any exception
        // thrown in the map other than RemoteException reaches the error consumer and is reported
        // as a failure.
        io.reactivex.Flowable.just(imageUrl).map(new io.reactivex.functions.Function<String, String>() {
            // Face info as JSON for mode 2, empty otherwise
            @Override
            public String apply(String path) throws Exception {
                String noFaceInfo = "";
                // A remote URL has no local file, so face detection runs only for existing local
                // files in mode 2.
                if (!new File(path).exists()) {
                    return noFaceInfo;
                }
                if (SignalSearchController.this.mode != 2) {
                    return noFaceInfo;
                }
                try {
                    List arrayList = new ArrayList();
                    // Decodes the whole file and scans it with the rotation read from the image,
                    // wrapping each scan result as a FaceInfoBean.
                    ScanAidlResultBean[] scanResults = MultiProgressScanTransfer.fetchScanOperator().scanBitmap(new BitmapAidlBean(BitmapFactory.decodeFile(path)), ImageUtil.readRotation(path));
                    if (scanResults != null) {
                        for (ScanAidlResultBean scanAidlResultBean : scanResults) {
                            arrayList.add(new FaceInfoBean(scanAidlResultBean));
                        }
                    }
                    // No faces gives an empty string, which buildMatchParams treats as no
                    // faceInfo.
                    if (arrayList.size() <= 0) {
                        return noFaceInfo;
                    }
                    return new Gson().toJson(arrayList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return noFaceInfo;
                }
            }
        }).compose(SchedulerUtils.<String>ioToMainTransformer()).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String faceInfo) throws Exception {
                SignalMatchApi.fetchNetData(SignalSearchController.this.buildMatchParams(imageUrl, guid, SignalSearchController.this.mode, faceInfo), new ResultCallback<Integer, SignalMatchApi>() {
                    @Override
                    public void result(Integer num, SignalMatchApi signalMatchApi) {
                        // After the request succeeds, results are polled only when pollResult is
                        // true. Either way, observers receive the guid and UniverseFeedManager is
                        // asked to fetch matches.
                        if (pollResult) {
                            SignalSearchController.this.fetchMatchResult(guid);
                        }
                        SignalSearchController.this.navigateTo(imageUrl, guid);
                        UniverseFeedManager.getInstance().fetchMatches();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer num, String msg) {
                        SignalSearchController.this.notifyFailed();
                        SignalSearchController.this.navigateTo(imageUrl, null);
                    }
                });
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                SignalSearchController.this.notifyFailed();
                SignalSearchController.this.navigateTo(imageUrl, null);
            }
        });
    }

    private Map<String, String> buildMatchParams(String imageUrl, String guid, int mode, String faceInfo) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("guid", guid);
        // A negative mode sends neither type nor faceInfo.
        if (mode >= 0) {
            hashMap.put("type", "" + mode);
            if (mode == 2 && !TextUtils.isEmpty(faceInfo)) {
                hashMap.put("faceInfo", faceInfo);
            }
        }
        // Only local paths carry hash, capture time and location; http URLs send just guid, type
        // and faceInfo before the extra params.
        if (!imageUrl.startsWith("http")) {
            hashMap.put("hash", FileHashUtil.getFileHash(imageUrl));
            long takeTime = ImageUtils2.getExifDateTime(imageUrl);
            // Values of millisecond size are sent in seconds
            if (takeTime < 10000000000L) {
                hashMap.put("take_time", "" + takeTime);
            } else {
                hashMap.put("take_time", "" + (takeTime / 1000));
            }
            double[] exifGps = ImageUtils2.getExifGps(imageUrl);
            if (exifGps.length >= 2) {
                // The array is read as longitude then latitude, while CoordTransform takes and
                // fills latitude first, so the order flips around the call.
                double lng = exifGps[0];
                double lat = exifGps[1];
                // Coordinates are converted only when ImageUtil does not already mark the image as
                // converted.
                if (!(TextUtils.isEmpty(imageUrl) || ImageUtil.isLocationConverted(imageUrl))) {
                    double[] dArr = new double[2];
                    CoordTransform.transform(lat, lng, dArr);
                    lat = dArr[0];
                    lng = dArr[1];
                }
                hashMap.put("lng", "" + lng);
                hashMap.put("lat", "" + lat);
            } else {
                // Fewer than two GPS values sends 0 for both coordinates.
                hashMap.put("lng", "0");
                hashMap.put("lat", "0");
            }
        }
        if (this.extraParams != null) {
            // Extra params are merged last, so any key they share with the computed ones, such as
            // type or guid, replaces the computed value.
            hashMap.putAll(this.extraParams);
        }
        return hashMap;
    }

    public void fetchMatchResult(final String guid) {
        SignalMatchResultApi.fetchNetData(guid, this.matchedCount, new ResultCallback<Integer, SignalMatchResultApi>() {
            @Override
            public void result(Integer num, final SignalMatchResultApi signalMatchResultApi) {
                // Results that arrive after the activity is destroyed are dropped without any
                // callback; a null activity does not block them.
                if (SignalSearchController.this.activity == null || !SignalSearchController.this.activity.isDestroyed()) {
                    if (signalMatchResultApi.data.status == 200) {
                        if (SignalSearchController.this.mode == 2) {
                            // In mode 2 the count grows with each batch: it goes from 0 to 3 after
                            // a three-image reply, so the next request sends 3.
                            SignalSearchController.this.matchedCount = SignalSearchController.this.matchedCount + signalMatchResultApi.data.images.size();
                        }
                        // Status 200 reports 1 when images came back and 2 when the list is empty;
                        // toSignalItems still yields one entry in the empty case.
                        SignalSearchController.this.notifyResult(signalMatchResultApi.data.images.size() > 0 ? 1 : 2, SignalSearchController.this.toSignalItems(signalMatchResultApi.data), 0);
                    } else if (signalMatchResultApi.data.status == 202) {
                        // Status 202: poll again after 500 ms
                        SignalSearchController.this.retryDisposable = io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Long>() {
                            @Override
                            public void accept(Long l) throws Exception {
                                SignalSearchController.this.retryDisposable.dispose();
                                SignalSearchController.this.fetchMatchResult(guid);
                            }
                        });
                    } else {
                        // Any status other than 200 or 202 is reported as an empty result with
                        // status 2, not as onFailed.
                        SignalSearchController.this.notifyResult(2, SignalSearchController.this.toSignalItems(signalMatchResultApi.data), 0);
                    }
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer num, String msg) {
                SignalSearchController.this.notifyFailed();
            }
        });
    }

    private List<SignalInfiniteApi.ImagePair> toSignalItems(SignalMatchResultApi.ResultData resultData) {
        List<SignalInfiniteApi.ImagePair> arrayList = new ArrayList();
        // A null or empty image list yields a single pair holding the origin and null, so result
        // polling never hands listeners an empty list.
        if (resultData.images == null || resultData.images.size() <= 0) {
            arrayList.add(new SignalInfiniteApi.ImagePair(resultData.origin, null));
        } else {
            // Each match is paired with the same origin, so three images give three pairs.
            for (SignalMatchResultApi.SignalItem imagePair : resultData.images) {
                arrayList.add(new SignalInfiniteApi.ImagePair(resultData.origin, imagePair));
            }
        }
        return arrayList;
    }

    private void notifyFailed() {
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    private void navigateTo(String imageUrl, String guid) {
        // Hands the image and guid to the StringPairCallback obtained from ObserverFacade; the
        // guid is null on failure paths.
        ObserverFacade.get(StringPairCallback.class).onResult(imageUrl, guid);
    }

    private void notifyResult(int status, List<SignalInfiniteApi.ImagePair> list, long lastTime) {
        if (this.listener != null) {
            this.listener.onResult(status, list, lastTime);
        }
    }

    public void setListener(SearchListener searchListener) {
        this.listener = searchListener;
    }

    public void cancel() {
        // Only the pending retry timer is disposed here; requests already sent are not touched.
        if (this.retryDisposable != null) {
            this.retryDisposable.dispose();
        }
    }
}
