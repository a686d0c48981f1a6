/*
 * Inflates layouts on background threads and delivers the views on the thread that built the
 * inflater. inflate takes a pooled request, fills it and submits an InflateTask to a shared thread
 * pool. The task inflates the layout, then posts the request to the handler. The handler's
 * callback inflates again on its own thread if the background attempt failed, calls the listener
 * and returns the request to the pool. The inflater copies AppCompat's view factory, so AppCompat
 * widgets are created as in a normal inflate.
 */
package com.component.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.util.Pools;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncLayoutInflater {
    private LayoutInflater inflater;
    private Handler handler;
    private InflateTask inflateTask;
    private Future<?> pendingFuture;

    // 根据cpu允许条件来分配数量
    private static ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors() - 2));
    /**
     * Like the executor above, this pool is shared by all instances. The executor runs two fewer
     * threads than there are processors but never fewer than two: eight processors give six
     * threads, four give two. This pool keeps at most ten idle requests for reuse.
     */
    private static Pools.SynchronizedPool<InflateRequest> messagePool = new Pools.SynchronizedPool<InflateRequest>(10);

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null view means the background inflate threw, so the layout is inflated again here
            // on the handler's thread.
            InflateRequest request = (InflateRequest) msg.obj;
            if (request.view == null) {
                request.view = inflater.inflate(
                        request.resId, request.parent, false);
            }
            request.callback.onInflateFinished(
                    request.view, request.resId, request.parent);
            recycleRequest(request);
            return true;
        }
    };

    public AsyncLayoutInflater(@NonNull Context context) {
        inflater = new AppLayoutInflater(context);
        // The handler binds to the looper of the constructing thread, which is where results are
        // delivered, so the constructor must run on a thread with a looper.
        handler = new Handler(callback);
    }

    @UiThread
    public void inflate(@LayoutRes int resid, @Nullable ViewGroup parent,
                        @NonNull OnInflateFinishedListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        InflateRequest request = obtainRequest();
        request.owner = this;
        request.resId = resid;
        request.parent = parent;
        request.callback = callback;
        inflateTask = new InflateTask(request);
        pendingFuture = executor.submit(inflateTask);
    }

    /**
     * Cancels only the most recently submitted task. A task that has already posted its message
     * still reaches the listener, and a task cancelled before it starts never calls it.
     */
    public void cancel() {
        pendingFuture.cancel(true);
    }

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }

    public InflateRequest obtainRequest() {
        InflateRequest obj = messagePool.acquire();
        if (obj == null) {
            obj = new InflateRequest();
        }
        return obj;
    }

    /**
     * Clears every reference before pooling, so an idle request holds no view, parent or listener;
     * releasing the same request twice makes the pool throw.
     */
    public void recycleRequest(InflateRequest obj) {
        obj.callback = null;
        obj.owner = null;
        obj.parent = null;
        obj.resId = 0;
        obj.view = null;
        messagePool.release(obj);
    }

    private static class InflateRequest {
        AsyncLayoutInflater owner;
        ViewGroup parent;
        int resId;
        View view;
        OnInflateFinishedListener callback;
    }

    private class InflateTask implements Runnable {
        private boolean inflated;
        private InflateRequest request;

        public InflateTask(InflateRequest r) {
            this.request = r;
        }

        @Override
        public void run() {
            inflated = true;
            try {
                request.view = request.owner.inflater.inflate(
                        request.resId, request.parent, false);
            } catch (RuntimeException ex) {
                Log.w("AsyncLayoutInflaterPlus",
                        "Failed to inflate resource in the background! Retrying on the UI thread", ex);
            }
            Message.obtain(request.owner.handler, 0, request)
                    .sendToTarget();
        }
    }

    private static class AppLayoutInflater extends LayoutInflater {

        /**
         * Tried in order for tags written without a package, before falling back to
         * super.onCreateView.
         */
        private static final String[] widgetPrefixes = {"android.widget.", "android.webkit.", "android.app."};

        AppLayoutInflater(Context context) {
            super(context);
            // Installing AppCompat's delegate as Factory2 lets it substitute AppCompat versions of
            // framework widgets during inflation.
            if (context instanceof AppCompatActivity) {
                AppCompatDelegate delegate = ((AppCompatActivity) context).getDelegate();
                if (delegate instanceof LayoutInflater.Factory2) {
                    LayoutInflaterCompat.setFactory2(this, (LayoutInflater.Factory2) delegate);
                }
            }
        }

        @Override
        public android.view.LayoutInflater cloneInContext(Context newContext) {
            return new AppLayoutInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs)
                throws ClassNotFoundException {
            for (String prefix : widgetPrefixes) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e1) {
                    // A miss on one prefix is printed and the next prefix is tried.
                    e1.printStackTrace();
                }
            }
            return super.onCreateView(name, attrs);
        }
    }
}
