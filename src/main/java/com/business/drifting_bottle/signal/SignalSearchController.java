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

/**
 * Runs one signal search and reports through SearchListener. Mode 0 polls the infinite-signal
 * endpoint. Other modes resolve a guid, send a match request, then poll the match result.
 */
public class SignalSearchController {
    private Activity activity;
    private String guid;
    private String imageUrl;
    private SearchListener listener;
    private int mode;
    /**
     * Passed with every result request. Only mode 2 increases it, by the size of each delivered
     * batch.
     */
    private int matchedCount = 0;
    private HashMap<String, String> extraParams;
    /**
     * Holds the pending 500 ms retry so cancel() can stop polling.
     */
    private io.reactivex.disposables.Disposable retryDisposable;

    public interface SearchListener {
        void onFailed();

        void onResult(int i, List<SignalInfiniteApi.ImagePair> list, long j);
    }

    public SignalSearchController(Activity activity) {
        this.activity = activity;
    }

    public void setGuid(String str) {
        this.guid = str;
    }

    public void setExtraParams(HashMap<String, String> hashMap) {
        this.extraParams = hashMap;
    }

    public void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public void setMode(int i) {
        this.mode = i;
    }

    /**
     * Mode 0 ignores imageUrl and guid entirely.
     */
    public void start() {
        if (this.mode == 0) {
            fetchInfiniteSignal();
        } else {
            search(true);
        }
    }

    /**
     * An empty imageUrl returns without any callback. A non-http path or a missing guid forces
     * guid resolution first. z decides whether results are polled after the match request
     * succeeds.
     */
    public void search(final boolean z) {
        if (!TextUtils.isEmpty(this.imageUrl)) {
            if (!this.imageUrl.startsWith("http") || TextUtils.isEmpty(this.guid)) {
                ImageUploadHelper.resolveGuid(this.imageUrl, new Result2<String, String>() {
                    @Override
                    public void result(String str, String str2) {
                        // No guid: the listener fails, and observers get the image with a null
                        // guid.
                        if (TextUtils.isEmpty(str)) {
                            SignalSearchController.this.notifyFailed();
                            SignalSearchController.this.navigateTo(SignalSearchController.this.imageUrl, null);
                            return;
                        }
                        if (SignalSearchController.this.mode == 1) {
                            AccountUtils.cacheAvatarGuid(str);
                        }
                        SignalSearchController.this.uploadAndMatch(SignalSearchController.this.imageUrl, str, z);
                    }
                });
            } else if (this.mode == 1) {
                uploadAndMatch(this.imageUrl, this.guid, z);
            } else {
                // An http URL that already has a guid skips the match request outside mode 1 and
                // goes straight to polling.
                fetchMatchResult(this.guid);
            }
        }
    }

    /**
     * Status 1 with images delivers them. Status 1 without images polls again with no retry limit.
     * Any other status, or a request error, fails.
     */
    private void fetchInfiniteSignal() {
        SignalInfiniteApi.post(new ResultCallback<Integer, SignalInfiniteApi>() {
            @Override
            public void result(Integer num, SignalInfiniteApi signalInfiniteApi) {
                if (signalInfiniteApi.data.status == 1) {
                    if (signalInfiniteApi.data.images == null || signalInfiniteApi.data.images.size() <= 0) {
                        // Nothing yet: poll again after 500 ms
                        SignalSearchController.this.retryDisposable = io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Long>() {
                            @Override
                            public void accept(Long l) throws Exception {
                                // Each round replaces retryDisposable, so only the latest timer is
                                // held.
                                SignalSearchController.this.retryDisposable.dispose();
                                SignalSearchController.this.fetchInfiniteSignal();
                            }
                        });
                    } else {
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
            public void result(Integer num, String str) {
                SignalSearchController.this.notifyFailed();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void uploadAndMatch(final String str, final String str2, final boolean z) {
        // Builds face info before the match request. The result is empty unless the file exists
        // locally, mode is 2 and the scan finds a face.
        io.reactivex.Flowable.just(str).map(new io.reactivex.functions.Function<String, String>() {
            // Face info as JSON for mode 2, empty otherwise
            @Override
            public String apply(String str) throws Exception {
                String str2 = "";
                if (!new File(str).exists()) {
                    return str2;
                }
                if (SignalSearchController.this.mode != 2) {
                    return str2;
                }
                try {
                    List arrayList = new ArrayList();
                    // The EXIF orientation is passed so the scan sees the image upright.
                    ScanAidlResultBean[] b = MultiProgressScanTransfer.fetchScanOperator().scanBitmap(new BitmapAidlBean(BitmapFactory.decodeFile(str)), ImageUtil.readRotation(str));
                    if (b != null) {
                        for (ScanAidlResultBean scanAidlResultBean : b) {
                            arrayList.add(new FaceInfoBean(scanAidlResultBean));
                        }
                    }
                    if (arrayList.size() <= 0) {
                        return str2;
                    }
                    return new Gson().toJson(arrayList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return str2;
                }
            }
        }).compose(SchedulerUtils.<String>ioToMainTransformer()).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String faceInfo) throws Exception {
                SignalMatchApi.fetchNetData(SignalSearchController.this.buildMatchParams(str, str2, SignalSearchController.this.mode, faceInfo), new ResultCallback<Integer, SignalMatchApi>() {
                    @Override
                    public void result(Integer num, SignalMatchApi signalMatchApi) {
                        // Navigation and feed refresh happen whether or not results are polled.
                        if (z) {
                            SignalSearchController.this.fetchMatchResult(str2);
                        }
                        SignalSearchController.this.navigateTo(str, str2);
                        UniverseFeedManager.getInstance().fetchMatches();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer num, String msg) {
                        SignalSearchController.this.notifyFailed();
                        SignalSearchController.this.navigateTo(str, null);
                    }
                });
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                SignalSearchController.this.notifyFailed();
                SignalSearchController.this.navigateTo(str, null);
            }
        });
    }

    /**
     * type is sent only for a non-negative mode. faceInfo is sent only in mode 2 and only when
     * non-empty. hash, take_time and coordinates are added only for local files.
     */
    private Map<String, String> buildMatchParams(String str, String str2, int i, String str3) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("guid", str2);
        if (i >= 0) {
            hashMap.put("type", "" + i);
            if (i == 2 && !TextUtils.isEmpty(str3)) {
                hashMap.put("faceInfo", str3);
            }
        }
        if (!str.startsWith("http")) {
            hashMap.put("hash", FileHashUtil.getFileHash(str));
            long j = ImageUtils2.getExifDateTime(str);
            // Values of millisecond size are sent in seconds
            if (j < 10000000000L) {
                hashMap.put("take_time", "" + j);
            } else {
                // For example, 1500000000000 is sent as 1500000000.
                hashMap.put("take_time", "" + (j / 1000));
            }
            double[] exifGps = ImageUtils2.getExifGps(str);
            // Fewer than two GPS values sends both coordinates as "0".
            if (exifGps.length >= 2) {
                double d = exifGps[0];
                double d2 = exifGps[1];
                if (!(TextUtils.isEmpty(str) || ImageUtil.isLocationConverted(str))) {
                    double[] dArr = new double[2];
                    // The value sent as lat goes in first and comes out in dArr[0]. The lng value
                    // goes second and comes out in dArr[1], so keep both orders paired.
                    CoordTransform.transform(d2, d, dArr);
                    d2 = dArr[0];
                    d = dArr[1];
                }
                hashMap.put("lng", "" + d);
                hashMap.put("lat", "" + d2);
            } else {
                hashMap.put("lng", "0");
                hashMap.put("lat", "0");
            }
        }
        // Applied last, so extra params replace any same-named key set above.
        if (this.extraParams != null) {
            hashMap.putAll(this.extraParams);
        }
        return hashMap;
    }

    /**
     * Status 200 reports 1 if images came back, otherwise 2. Status 202 polls again without limit.
     * Any other status reports 2 with an origin-only list.
     */
    public void fetchMatchResult(final String str) {
        SignalMatchResultApi.fetchNetData(str, this.matchedCount, new ResultCallback<Integer, SignalMatchResultApi>() {
            @Override
            public void result(Integer num, final SignalMatchResultApi signalMatchResultApi) {
                // With a null activity the result is still handled; only a destroyed activity
                // drops it.
                if (SignalSearchController.this.activity == null || !SignalSearchController.this.activity.isDestroyed()) {
                    if (signalMatchResultApi.data.status == 200) {
                        if (SignalSearchController.this.mode == 2) {
                            SignalSearchController.this.matchedCount = SignalSearchController.this.matchedCount + signalMatchResultApi.data.images.size();
                        }
                        SignalSearchController.this.notifyResult(signalMatchResultApi.data.images.size() > 0 ? 1 : 2, SignalSearchController.this.toSignalItems(signalMatchResultApi.data), 0);
                    } else if (signalMatchResultApi.data.status == 202) {
                        // Status 202: poll again after 500 ms
                        SignalSearchController.this.retryDisposable = io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Long>() {
                            @Override
                            public void accept(Long l) throws Exception {
                                SignalSearchController.this.retryDisposable.dispose();
                                SignalSearchController.this.fetchMatchResult(str);
                            }
                        });
                    } else {
                        SignalSearchController.this.notifyResult(2, SignalSearchController.this.toSignalItems(signalMatchResultApi.data), 0);
                    }
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer num, String str) {
                SignalSearchController.this.notifyFailed();
            }
        });
    }

    /**
     * Never returns an empty list. Missing images give one pair holding the origin and a null
     * item.
     */
    private List<SignalInfiniteApi.ImagePair> toSignalItems(SignalMatchResultApi.ResultData resultData) {
        List<SignalInfiniteApi.ImagePair> arrayList = new ArrayList();
        if (resultData.images == null || resultData.images.size() <= 0) {
            arrayList.add(new SignalInfiniteApi.ImagePair(resultData.origin, null));
        } else {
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

    /**
     * Broadcast to every StringPairCallback observer. A null guid marks the paths that failed.
     */
    private void navigateTo(String str, String str2) {
        ObserverFacade.get(StringPairCallback.class).onResult(str, str2);
    }

    private void notifyResult(int i, List<SignalInfiniteApi.ImagePair> list, long j) {
        if (this.listener != null) {
            this.listener.onResult(i, list, j);
        }
    }

    public void setListener(SearchListener searchListener) {
        this.listener = searchListener;
    }

    /**
     * Stops only the pending retry timer; a request already in flight still reaches the listener.
     */
    public void cancel() {
        if (this.retryDisposable != null) {
            this.retryDisposable.dispose();
        }
    }
}
