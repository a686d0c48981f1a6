/*
 * Posts, delays and cancels work on the Android main thread through one lazily created Handler
 * bound to the main Looper. Delayed posts store a token in Message.obj, and Handler matches tokens
 * by identity when cancelling. For that reason number and string tokens are interned, so that
 * equal values become the same object.
 */
package com.talvetra.mmutil.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadPoster {

	public static void post(Runnable runnable){
		if(runnable == null){
			throw new IllegalArgumentException("runnable is null");
		}
		getMainHandler().post(runnable);
	}

	//delayMill must be large than zero
	public static void postDelayed(Object runnableOrToken, Runnable runnable, long delayMill){
		if(runnableOrToken == null){
			throw new IllegalArgumentException("tag is null");
		}
		if(runnable == null){
			throw new IllegalArgumentException("runnable is null");
		}
		if(delayMill <= 0){
			throw new IllegalArgumentException("delayMill <= 0");
		}
		//处理字符串或数字的token，因为要根据token来取消掉任务，所以这里只对Number或CharSequence来intern
		if(runnableOrToken instanceof Number || runnableOrToken instanceof CharSequence){
			// Example: Integer 7 and the String "7" both become the same interned "7", so a task
			// posted with one can be cancelled with the other.
			runnableOrToken = runnableOrToken.toString().intern();
		}
		final Message m = Message.obtain(getMainHandler(), runnable);
		m.obj = runnableOrToken;
		getMainHandler().sendMessageDelayed(m, delayMill);
	}

	public static void removeCallbacks(Object runnableOrToken, Runnable runnable){
		if(runnableOrToken == null){
			throw new IllegalArgumentException("tag is null");
		}
		if(runnable == null){
			throw new IllegalArgumentException("runnable is null");
		}
		if(runnableOrToken instanceof Number || runnableOrToken instanceof CharSequence){
			runnableOrToken = runnableOrToken.toString().intern();
		}		
		// Removes only pending messages that have this runnable as their callback and carry this
		// token.
		getMainHandler().removeCallbacks(runnable, runnableOrToken);
	}
	
	public static void removeCallbacksAndMessages(Object runnableOrToken){
		if(runnableOrToken == null){
			throw new IllegalArgumentException("tag is null");
		}
		if(runnableOrToken instanceof Number || runnableOrToken instanceof CharSequence){
			runnableOrToken = runnableOrToken.toString().intern();
		}		
		// Clears every pending message carrying this token, whatever its runnable.
		getMainHandler().removeCallbacksAndMessages(runnableOrToken);
	}

	private static Handler mainHandler;
	private static Handler getMainHandler() {
		if (mainHandler == null) {
			synchronized (MainThreadPoster.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mainHandler;
	}
}
