package com.zenmerex.PhotoX.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 一些关于Scheduler的变换类
 *
 */
public class SchedulerTransformers {
    /**
     * Returns a transformer that subscribes on io and observes on the main thread, keeping the item type.
     */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
