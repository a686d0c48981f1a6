/*
 * Static entry points that show toasts through one shared CommonToast, plus an instance API that
 * subclasses build on. init must run first: it stores the context that the constructor checks and
 * that createToast and string lookups use, and it creates the shared CommonToast. The static show
 * methods show the toast on the calling thread and then restore the shared toast's previous
 * duration. showMessage and postResource instead send the text to a main-looper Handler, so they
 * can be called from any thread.
 */
package com.talvetra.foundation.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class BaseToast {
    /**
     * Set by init. The constructor throws while this is null, so every BaseToast or CommonToast
     * needs init to have run first.
     */
    private static Context context;

    protected Toast toast = null;

    private static final int SHOW_TOAST = 1366;
    private static final int SHOW_TOAST_WITH_DURATION = 1367;
    private static CommonToast commonToast;
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (commonToast == null)
                commonToast = CommonToast.create();
            int duration;
            if (msg.what == BaseToast.SHOW_TOAST) {

                // Goes through show(String), so the duration is 0, and CommonToast switches texts
                // longer than nine characters to LENGTH_LONG.
                commonToast.show(String.valueOf(msg.obj));
            }else if(msg.what == BaseToast.SHOW_TOAST_WITH_DURATION){
                // The current duration is saved and put back so that this message's duration does
                // not remain on the shared toast.
                duration = commonToast.getDuration();
                commonToast.showText((String) msg.obj, false, msg.arg1);
                commonToast.setDuration(duration);
            }
        }
    };

    protected BaseToast() {

        if (context == null) {
            throw new RuntimeException("Showner not been activated. You must call 'doEnable(Context c)' method before");
        }
        // Builds the toast during construction so the instance methods find it set; subclasses
        // change the toast by overriding createToast.
        createToast();
    }


    public void show(String text){
        show(text, false);
    }

    public void show(String text, boolean tmp) {
        showText(text, false, 0);
    }

    public void showText(String text, boolean tmp, int duration) {

        try {
            // When tmp is true, a new Toast is built before the text is set.
            if (tmp) {
                createToast();
            }
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (Throwable e) {
        }
    }

    private Runnable cancelRunnable = new Runnable() {

        @Override
        public void run() {
            toast.cancel();
        }
    };

    public int getDuration() {
        return toast.getDuration();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public static void show(Object text, int duration) {

        show(text.toString(),duration);
    }

    public static void show(Object o) {
        show(o, Toast.LENGTH_SHORT);
    }

    /**
     * 显示短时间Toast.
     */
    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int duration) {
        try {
            // Creates the shared toast lazily. Before init that call throws, and the catch below
            // prints the error.
            if(commonToast == null)
            commonToast = CommonToast.create();
            // Saves the duration and puts it back, so the duration passed in affects only this one
            // showing.
            int cuduration = commonToast.getDuration();

            commonToast.showText(msg, false, duration);
            commonToast.setDuration(cuduration);


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示短时间Toast.
     */
    public static void showResource(int resId) {
        showShort(getString(resId));
    }


    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };


    /**
     * Returns an empty string before init, in which case showResource and postResource show an
     * empty toast.
     */
    private static String getString(int resId) {
        if (context != null) {
            return context.getString(resId);
        }

        return "";
    }

    /**
     * 子类重载这个函数来定义Toast
     */
    protected void createToast() {
        // Uses the context stored by init, with LENGTH_SHORT as the starting duration.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static void init(Context context) {
        // The context must be stored before CommonToast.create, because that constructor throws
        // while the context is null.
        BaseToast.context = context;
        commonToast = CommonToast.create();
    }

    public static void showMessage(CharSequence o) {

		// Hands the text to the main-looper handler, whose handleMessage shows it on the main
		// thread.
		Message msg = new Message();
		msg.what = BaseToast.SHOW_TOAST;
		msg.obj = o;
		mainHandler.sendMessage(msg);
    }


    public static void postResource(int resid) {
        String msg = getString(resid);
        Message m = new Message();
        m.what = BaseToast.SHOW_TOAST;
        m.obj = msg;
        mainHandler.sendMessage(m);
    }


}
