/*
 * Models the home screen's header row of four TextIconView buttons. Binding stores the holder in
 * viewHolder, passes scanListener to f_2.a, registers LifecycleCallbacks with the application and
 * queues a background check whose answer picks figureView.c or figureView.d. Unbinding reverses
 * these steps and clears viewHolder, which the lifecycle code checks before it touches any view.
 * The "addpeople_read" key ties the parts together: a scan start passes false for it through
 * aa.a().a, resuming AlbumListActivity or ScanFoundNewPersonsAc passes true, and the background
 * check reads it through aa.a().c.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.util.UiUtils;
import com.component.util.aa;
import com.component.util.f_2;
import com.component.util.q;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.AlbumListActivity;
import com.zenmerex.PhotoX.activity.GroupListActivity;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.ScanFoundNewPersonsAc;
import com.zenmerex.PhotoX.activity.TxtPhotosActivity;
import com.zenmerex.PhotoX.weights.TextIconView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeAllHeadModel extends com.component.ui.cement.b_2 {
    private static final String TAG = "HomeAllHeadModel";
    /**
     * disabled is read only by updateClickable during a bind, so changing it later has no effect
     * until the row is bound again.
     */
    public boolean disabled;
    private ViewHolder viewHolder;
    private HeadUpdateCallback callback;
    /**
     * Both listeners are created once per model and are never reassigned. Every bind and unbind
     * therefore acts on the same two instances.
     */
    private ScanListener scanListener = new ScanListener();
    private LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();
     /**
      * onActivityResumed writes the resumed activity's class name here, and ScanListener reads it
      * later. It holds the last screen resumed while the callbacks were registered, or null before
      * any such resume.
      */
     String currentActivityName;

    public HomeAllHeadModel(boolean disabled, HeadUpdateCallback callback) {
        this.disabled = disabled;
        this.callback = callback;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_home_all_head;
    }

    @NonNull
    @Override
    public CementAdapter.a_2 getViewHolderCreator() {
        // Each new row view gets a ViewHolder, which looks up its four buttons once, in its
        // constructor.
        return new CementAdapter.a_2() {
            @NonNull
            @Override
            public CementViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull CementViewHolder holderBind) {
        // The cast requires the adapter to hand this model only holders made by the creator above.
        bindViewHolder((ViewHolder) holderBind);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holderBind) {
        unbindViewHolder((ViewHolder) holderBind);
    }

    public void bindViewHolder(@NonNull final HomeAllHeadModel.ViewHolder holder) {
        super.bindData(holder);
        // viewHolder must be set before setupCallbacks runs, because checkAndNotify returns at
        // once while viewHolder is null.
        viewHolder = holder;
        f_2.a(scanListener);
        // This registration happens on every bind. It is undone in unbindViewHolder, or when a
        // HomePageActivity is destroyed.
        UiUtils.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        holder.figureView.a();
        setupCallbacks(holder);
        setupClickListeners(holder);
        // This runs last because View.setOnClickListener makes a view clickable. If it ran before
        // setupClickListeners, a disabled row would become clickable again.
        updateClickable(holder);
    }

    private void setupCallbacks(@NonNull final HomeAllHeadModel.ViewHolder holder) {

        // The answer arrives later through this callback: true leads to figureView.c() and false
        // to figureView.d(). If the holder is unbound or replaced first, neither runs.
        lifecycleCallbacks.checkAndNotify(new VisibilityCallback() {
            @Override
            public void onVisibilityChanged(boolean hasNewPerson) {
                if (hasNewPerson) {
                    holder.figureView.c();
                } else {
                    holder.figureView.d();
                }
            }
        });

        // circleView.d() runs only when aa.b().b returns false for this key. The circle click
        // handler below passes false for the same key to aa.b().a.
        if (!aa.b().b("key_first_show_home_circle_btn", true)) {
            holder.circleView.d();
        }
    }

    private void setupClickListeners(@NonNull final HomeAllHeadModel.ViewHolder holder) {
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                TxtPhotosActivity.a(view.getContext());
            }
        });
        holder.figureView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                com.component.util.a_2.a(AlbumListActivity.newIntent());
                // A figure click passes false for key_first_show_home_figure_btn. It then calls
                // figureView.d(), the same call a false check result makes.
                aa.b().a("key_first_show_home_figure_btn", false);
                holder.figureView.d();
            }
        });
        holder.circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                com.component.util.a_2.a(GroupListActivity.createIntent());
                // The key here is the one setupCallbacks reads with aa.b().b before it calls
                // circleView.d().
                aa.b().a("key_first_show_home_circle_btn", false);
                holder.circleView.d();
            }
        });
        holder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A new instance is built on each click, from the row view's context with null as
                // its second argument.
                new com.zenmerex.PhotoX.weights.a_2(holder.itemView.getContext(), null).show();
            }
        });
    }

    private void updateClickable(@NonNull final HomeAllHeadModel.ViewHolder holder) {
        // The disabled branch changes only clickability and leaves alpha alone. The enabled branch
        // also sets alpha to 1.0 on all four views.
        if (disabled) {
            holder.textView.setClickable(false);
            holder.figureView.setClickable(false);
            holder.circleView.setClickable(false);
            holder.allView.setClickable(false);
        } else {
            holder.textView.setClickable(true);
            holder.textView.setAlpha(1.0f);
            holder.figureView.setClickable(true);
            holder.figureView.setAlpha(1.0f);
            holder.circleView.setClickable(true);
            holder.circleView.setAlpha(1.0f);
            holder.allView.setClickable(true);
            holder.allView.setAlpha(1.0f);
        }
    }

    public void unbindViewHolder(@NonNull final HomeAllHeadModel.ViewHolder holder) {
        super.unbind(holder);
        holder.figureView.b();
        if (scanListener != null) {
            f_2.b(scanListener);
        }
        // This pairs with the registration in bindViewHolder.
        UiUtils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // Once viewHolder is cleared, a pending checkAndNotify task drops its result and
        // onActivityResumed no longer touches the old views.
        viewHolder = null;
    }

    /**
     * Receives the result of shouldShow for one checkAndNotify call.
     */
    interface VisibilityCallback {
        void onVisibilityChanged(boolean hasNewPerson);
    }

    /**
     * ScanListener calls this after a scan finishes without error, with this model as the
     * argument.
     */
    public interface HeadUpdateCallback {
        void onHeadUpdated(com.component.ui.cement.b_2 mode);
    }

    /**
     * The executor is static and single-threaded. Checks from every HomeAllHeadModel instance
     * share it, so they run one at a time, in the order they were queued, off the caller's thread.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * This is a non-static inner class, so it reads and writes the model's viewHolder and
     * currentActivityName directly.
     */
    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * scanInfo is created once and used only by onActivityResumed for isScanning. shouldShow
         * builds a fresh ScanInfo on each call instead.
         */
        private ScanInfo scanInfo;
        private boolean forceShow;
        private boolean scanStopped;
        private boolean hasNewFaces;
        private boolean addpeopleRead;

        public LifecycleCallbacks() {
            scanInfo = new ScanInfo();
        }

        /**
         * This runs on the executor thread, and each call overwrites the four fields with what it
         * read. Example: a non-empty list from fetchLastIncreasedFaces, a stopped scan and
         * "addpeople_read" reading false give true. If any one of the three differs, the result is
         * false.
         */
        public boolean shouldShow() {
            forceShow = false;
            scanStopped = new ScanInfo().isScannStop();
            hasNewFaces = !ClusterInfo.create().fetchLastIncreasedFaces().isEmpty();
            addpeopleRead = aa.a().c("addpeople_read");
            if (forceShow) {
                return true;
            }

            return hasNewFaces && scanStopped && !addpeopleRead;
        }

        /**
         * viewHolder is checked before queueing, again after shouldShow, and once more on the main
         * thread, where the result is dropped unless the same holder is still bound. An unbind
         * can happen while the check runs on the executor, and its result is then dropped. A null
         * callback also drops the result.
         */
        public void checkAndNotify(final VisibilityCallback callback) {
            if (viewHolder == null) {
                return;
            }
            final ViewHolder boundHolder = viewHolder;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // All the reads in shouldShow happen here, on the executor thread.
                    final boolean result = shouldShow();
                    if (viewHolder == null) {
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    q.a(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder != boundHolder) {
                                return;
                            }
                            callback.onVisibilityChanged(result);
                        }
                    });
                }
            });
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
             // The name is stored for every resumed activity, not only the ones compared below.
             currentActivityName = activity.getClass().getName();
            // Class names are compared as strings, so a subclass of either screen does not match.
            if (currentActivityName.equals(AlbumListActivity.class.getName()) || currentActivityName.equals(ScanFoundNewPersonsAc.class.getName())) {
                 aa.a().a("addpeople_read", true);
            }
            // Only the exact HomePageActivity class counts, and only while a holder is bound.
            // scanInfo.isScanning() then decides whether figureView.getImageAnimation() is called.
            if (activity.getClass().getName().equals(HomePageActivity.class.getName()) && viewHolder != null) {
                if (scanInfo.isScanning()) {
                    viewHolder.figureView.getImageAnimation();
                }
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Unlike the name checks in onActivityResumed, instanceof also matches subclasses of
            // HomePageActivity. The callbacks are removed even if the row is still bound, and a
            // later bindViewHolder registers them again.
            if (activity instanceof HomePageActivity) {
                UiUtils.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    /**
     * This is an inner class so that its runnable can read currentActivityName and the model's
     * callback.
     */
    class ScanListener implements ScanHandler.ScanPhotoListener {

        public ScanListener() {
        }

        @Override
        public void startScan(boolean reScan) {
            // Every scan start, rescan or not, passes false for "addpeople_read". shouldShow can
            // then return true again once the scan has stopped and new faces exist.
            aa.a().a("addpeople_read", false);

        }

        @Override
        public void onProcess(int process, int total, Image image, boolean hasMatched) {

        }

        @Override
        public void onProcessFinish(boolean isNoImage, boolean hasError) {
            // Only a finish without error does anything, and isNoImage is not consulted.
            if (!hasError) {

                q.a(new Runnable() {
                    @Override
                    public void run() {
                        // If the last resumed activity was AlbumListActivity or
                        // ScanFoundNewPersonsAc, true is passed for "addpeople_read" again here,
                        // after startScan passed false.
                        if (currentActivityName != null) {
                            if (currentActivityName.equals(AlbumListActivity.class.getName()) || currentActivityName.equals(ScanFoundNewPersonsAc.class.getName())) {
                                 aa.a().a("addpeople_read", true);
                                Log.e(TAG , "onActivityResumed: " + currentActivityName);
                            }
                        }
                        // onHeadUpdated is called on every error-free finish, whatever screen is
                        // current.
                        callback.onHeadUpdated(HomeAllHeadModel.this);
                    }
                });
            }
        }

        @Override
        public void onCancel(boolean clearPhoto) {

        }
    }

    /**
     * The casts require each of the four ids to be a TextIconView in the inflated row layout.
     */
    public static class ViewHolder extends CementViewHolder {
        private TextIconView textView;
        private TextIconView figureView;
        private TextIconView circleView;
        private TextIconView allView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextIconView) itemView.findViewById(R.id.tiv_text);
            figureView = (TextIconView) itemView.findViewById(R.id.tiv_figure);
            circleView = (TextIconView) itemView.findViewById(R.id.tiv_circle);
            allView = (TextIconView) itemView.findViewById(R.id.tiv_all);
        }
    }
}
