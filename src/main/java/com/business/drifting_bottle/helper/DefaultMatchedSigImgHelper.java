/*
 * Gets a default image for a matched signal, caches it in preferences and hands it to a caller.
 * fetchDefaultMatchedImg answers from the cache when the cache holds a complete success entry;
 * otherwise it runs the network chain. refreshDefaultMatchedImg runs the same chain, but only when
 * the server's small image differs from the cached one. Both build the chain from two steps:
 * requestUserSettings posts for user settings, and buildMatchedImgFlow exchanges the small url for
 * a guid and then posts a match request with that guid. Work runs on the io scheduler, results
 * come back on the Android main thread, and successes are written under one preference key.
 */
package com.business.drifting_bottle.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.business.drifting_bottle.api.SignalMatchApi;
import com.business.drifting_bottle.api.UserSettingGetApi;
import com.business.router.bean.GuidByUrlApi;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.Result;
import com.component.network.NetworkHelper;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.talvetra.mdlog.MDLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class DefaultMatchedSigImgHelper {
    private static final String TAG = "DefaultMatchedSigImgHelper";

    /**
     * 获取匹配成功信号的默认图片
     */

    @SuppressLint("CheckResult")
    public static void fetchDefaultMatchedImg(final Result<DefaultMatchedImg> result) {
        // A cached entry is reused only when code is 0 and both guid and smallUrl are non-empty.
        // An entry saved with an error code or a missing field forces a network call.
        final DefaultMatchedImg cache = getCachedMatchedImg();
        if (cache != null && cache.code == 0 && !StringUtils.isEmpty(cache.guid)
                && !StringUtils.isEmpty(cache.smallUrl)) {
            result.result(cache);
            return;
        }
        // The posts in the chain are blocking calls, so subscribeOn(Schedulers.io()) keeps them
        // off the main thread. observeOn moves both consumers back to the main thread, so result
        // is called there in this branch.
        buildMatchedImgFlow(requestUserSettings())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefaultMatchedImg>() {
                    @Override
                    public void accept(DefaultMatchedImg img) throws Exception {
                        // Stored under the same key that getCachedMatchedImg reads, so later calls
                        // take the cache branch if this entry passes the check above.
                        PreferenceHelper.getInstance().putObject("key_default_matched_signal_data", img);
                        result.result(img);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MDLog.e(TAG, "get matched signal default img failed: " + (throwable != null ? throwable.getMessage() : "null"));
                        // Any error in the chain still gives the caller an object, with code set
                        // to CODE_EXCEPTION and no urls or guid.
                        DefaultMatchedImg img = new DefaultMatchedImg();
                        img.code = DefaultMatchedImg.CODE_EXCEPTION;
                        result.result(img);
                    }
                });
    }

    private static DefaultMatchedImg getCachedMatchedImg() {
        return PreferenceHelper.getInstance().getObject("key_default_matched_signal_data", DefaultMatchedImg.class);
    }

    /**
     * update default image cache
     * only when the new image url is different from the cached one.
     */
    @SuppressLint("CheckResult")
    public static void refreshDefaultMatchedImg() {
        // Returning false means no refresh is wanted. That is the case when there is no cache, when
        // the cache holds an error, or when the server's small url equals the cached smallUrl.
        buildMatchedImgFlow(requestUserSettings().filter(new Predicate<UserSettingGetApi>() {
            @Override
            public boolean test(UserSettingGetApi api) throws Exception {
                // Example: a cached smallUrl "a" and a server small "b" pass the test, so the
                // exchange and match calls run and the new entry replaces the cache. Equal values
                // end the stream with no item, so nothing is written.
                DefaultMatchedImg cache = getCachedMatchedImg();
                if (api != null && api.getData() != null
                        && api.getData().getFourth() != null
                        && api.getData().getFourth().getValue() != null
                        && cache != null && cache.code == 0
                        && !StringUtils.isEmpty(cache.smallUrl)) {
                    UserSettingGetApi.SettingGetData.FourthImage.ImageVariantSet value = api.getData().getFourth().getValue();
                    if (!cache.smallUrl.equals(value.getSmall())) {
                        return true;
                    }
                }
                return false;
            }
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefaultMatchedImg>() {
                    @Override
                    public void accept(DefaultMatchedImg img) throws Exception {
                        // Written only on success. On error or an empty stream the existing cache
                        // stays as it was, and no caller is notified either way.
                        PreferenceHelper.getInstance().putObject("key_default_matched_signal_data", img);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MDLog.e(TAG, "get matched signal default img failed: " + (throwable != null ? throwable.getMessage() : "null"));
                    }
                });
    }

    private static Observable<UserSettingGetApi> requestUserSettings() {
        // fromCallable defers the post until subscription, so the request runs on the thread that
        // subscribeOn picks, which is the io scheduler in both callers.
        return Observable.fromCallable(new Callable<UserSettingGetApi>() {
            @Override
            public UserSettingGetApi call() throws Exception {
                String url = APIConfigForMeet.getUrl("/user/setting/gets");
                Map<String, String> params = new HashMap<>();
                // Both callers read only the getFourth() part of the response to this request.
                params.put("marks", "4");
                return NetworkHelper.syncPost(url, params, UserSettingGetApi.class);
            }
        });
    }

    private static Observable<DefaultMatchedImg> buildMatchedImgFlow(Observable<UserSettingGetApi> observable) {
        // flatMap wraps one result in Observable.just, so each settings response yields exactly
        // one DefaultMatchedImg for the next step.
        return observable.flatMap(new Function<UserSettingGetApi, ObservableSource<DefaultMatchedImg>>() {
            @Override
            public ObservableSource<DefaultMatchedImg> apply(UserSettingGetApi api) throws Exception {
                DefaultMatchedImg img = new DefaultMatchedImg();
                if (api != null && api.getData() != null && api.getData().getFourth() != null
                        && api.getData().getFourth().getValue() != null) {
                    UserSettingGetApi.SettingGetData.FourthImage.ImageVariantSet value = api.getData().getFourth().getValue();
                    // The normal variant is kept as bigUrl. Only the small url is sent to the
                    // exchange endpoint, and the guid from that response is what the match step
                    // posts.
                    String big = value.getNormal();
                    String small = value.getSmall();

                    String url = APIConfigForMeet.getUrl("/upload/single/exchange");
                    Map<String, String> params = new HashMap<>();
                    params.put("url", small);
                    GuidByUrlApi urlApi = NetworkHelper.syncPost(url, params, GuidByUrlApi.class);
                    if (urlApi != null && urlApi.data != null) {
                        img.bigUrl = big;
                        img.smallUrl = small;
                        img.guid = urlApi.data.guid;
                    } else {
                        // A failed exchange leaves bigUrl, smallUrl and guid null and copies the
                        // server's error code and message into img.
                        img.code = urlApi.getEc();
                        img.errorMsg = urlApi.getEm();
                    }
                } else {
                    img.code = api.getEc();
                    img.errorMsg = api.getEm();
                }
                return Observable.just(img);
            }
        }).map(new Function<DefaultMatchedImg, DefaultMatchedImg>() {
            @Override
            public DefaultMatchedImg apply(DefaultMatchedImg img) throws Exception {
                // Only code CODE_EXCEPTION (value 1) is stopped here. In RxJava 2 a null returned
                // from map ends the stream with an error, and that error reaches the caller's
                // error consumer.
                if (img == null || img.code == DefaultMatchedImg.CODE_EXCEPTION) {
                    return null;
                } else {
                    // The match post sends the guid with type 2 and friend_default 1. Any non-null
                    // response counts as success and passes img through unchanged, whatever the
                    // response contains.
                    String url = APIConfigForMeet.getUrl("/single/index/match");
                    Map<String, String> params = new HashMap<>();
                    params.put("guid", img.guid);
                    params.put("type", "2");
                    params.put("friend_default", "1");
                    SignalMatchApi matchApi = NetworkHelper.syncPost(url, params, SignalMatchApi.class);
                    if (matchApi != null) {
                        return img;
                    } else {
                        return null;
                    }
                }
            }
        });
    }

    /**
     * Result handed to callers and stored in preferences. Code 0, the int default, marks success
     * with the urls and guid filled in. A non-zero code carries errorMsg instead.
     */
    public static class DefaultMatchedImg implements Parcelable, Serializable {
        private static final long serialVersionUID = -295768146451149594L;
        /**
         * Package-private marker for the error path. A server error code equal to 1 is treated the
         * same way by the map step.
         */
        static final int CODE_EXCEPTION = 1;
        public String smallUrl;
        public String bigUrl;
        public String guid;

        public int code;
        public String errorMsg;

        public static final Creator<DefaultMatchedImg> CREATOR = new Creator<DefaultMatchedImg>() {
            @Override
            public DefaultMatchedImg createFromParcel(Parcel in) {
                return new DefaultMatchedImg(in);
            }

            @Override
            public DefaultMatchedImg[] newArray(int size) {
                return new DefaultMatchedImg[size];
            }
        };

        public DefaultMatchedImg() {
        }

        /**
         * The read order must match writeToParcel exactly: smallUrl, bigUrl, guid, code, errorMsg.
         * A new field must be added at the same position in both methods.
         */
        protected DefaultMatchedImg(Parcel in) {
            smallUrl = in.readString();
            bigUrl = in.readString();
            guid = in.readString();
            code = in.readInt();
            errorMsg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(smallUrl);
            dest.writeString(bigUrl);
            dest.writeString(guid);
            dest.writeInt(code);
            dest.writeString(errorMsg);
        }
    }
}
