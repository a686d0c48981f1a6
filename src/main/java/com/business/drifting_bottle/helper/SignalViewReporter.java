/*
 * Reports which signal images were viewed. Inside an RxJava Flowable the pairs become a JSON list
 * of ViewEntry objects, then SchedulerUtils' transformer is composed in before the subscriber
 * posts the list through SignalViewApi. Nothing is posted when no pair qualifies.
 */
package com.business.drifting_bottle.helper;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalViewApi;
import com.component.network.callback.ResultCallback;
import com.component.util.SchedulerUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SignalViewReporter {

    /**
     * Posts the viewed signal/origin pairs as JSON, skipping feed type 2 and missing or deleted origins.
     */
    @SuppressLint("CheckResult")
    public void reportViews(final FragmentActivity activity, final List<SignalInfiniteApi.ImagePair> imagePairList) {
        // A null list stops here; an empty list gets through but produces "" and so no request.
        if (null == imagePairList) {
            return;
        }
        Flowable.just(imagePairList).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return toViewsJson((List<SignalInfiniteApi.ImagePair>) o);
            }

            public String toViewsJson(List<SignalInfiniteApi.ImagePair> imagePairList) throws Exception {
                ArrayList<ViewEntry> entries = new ArrayList<>();
                for (SignalInfiniteApi.ImagePair pair : imagePairList) {
                    // Pairs with feed_type 2 are dropped whole; all others need a non-null origin
                    // whose deleted flag isn't 1.
                    if (pair.signal.feed_type != 2) {
                        if (null == pair.origin) {
                            continue;
                        }
                        if (pair.origin.deleted == 1) {
                            continue;
                        }
                        // Appending "" turns pub_time into the string time field.
                        entries.add(new ViewEntry(pair.signal.getGuid(), pair.origin.getGuid(),
                                pair.signal.getPub_time() + ""));
                    }
                }
                // Returns "" rather than "[]" so the subscriber can skip the request.
                return entries.size() == 0 ? "" : new Gson().toJson(entries);
            }
        }).compose(SchedulerUtils.ioToMainTransformer()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                postViews((String) o);
            }

            public void postViews(String viewsJson) throws Exception {
                if (!TextUtils.isEmpty(viewsJson)) {
                    // The success handler is empty and no error callback is passed, so the outcome
                    // is ignored.
                    SignalViewApi.postViews(activity, viewsJson, new ResultCallback<Integer, SignalViewApi>() {
                        @Override
                        public void result(Integer o1, SignalViewApi o2) {
                            onPosted(o1, o2);
                        }

                        public void onPosted(Integer caller, SignalViewApi api) {
                        }
                    }, null);
                }
            }
        });
    }

    /**
     * The field names become the JSON keys of each reported view.
     */
    public class ViewEntry implements Serializable {
        public String guid;
        public String originid;
        public String time;

        public ViewEntry(String guid, String originid, String time) {
            this.guid = guid;
            this.originid = originid;
            this.time = time;
        }
    }
}
