/*
 * Supplies a Flowable transformer that subscribes and unsubscribes on the io scheduler and
 * delivers items on the Android main thread; apply it with compose().
 */
package com.component.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerUtils {
	public static <T> FlowableTransformer<T, T> ioToMainTransformer() {

		return upstream ->
				upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
	}
}
