/*
 * Shows the album list in a RecyclerView whose adapter, scroll listener and touch listener come
 * from an AlbumPresenter, and acts as that presenter's view through the PhotoPickView callbacks.
 * The list is wired up only once storage permission is held. Until then, a BoolCallback registered
 * with ObserverFacade waits for a permission outcome and, if access is still missing, inflates a
 * stub whose button requests it. Presenter callbacks scroll the list, toggle the header and
 * scanning indicators, and trigger one-time highlight guide masks. Whether each guide has been
 * seen is kept as a PreferenceHelper boolean. onDestroy notifies the presenter and unregisters the
 * permission listener.
 */
package com.zenmerex.PhotoX.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.LoginMeetStarDescAc;
import com.zenmerex.PhotoX.activity.UniverseActivity;
import com.zenmerex.PhotoX.activity.presenter.AlbumPresenter;
import com.zenmerex.PhotoX.base.AppManager;
import com.zenmerex.PhotoX.base.callback.BoolCallback;
import com.zenmerex.PhotoX.callbacks.ListHost;
import com.zenmerex.PhotoX.callbacks.PhotoPickView;
import com.zenmerex.PhotoX.databinding.PermissionBinding;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

public class AlbumListFragment extends BaseBindFragment<PermissionBinding> implements PhotoPickView {
    /**
     * Request code handed to PermissionUtils; the outcome comes back through
     * onRequestPermissionsResult and onError.
     */
    private static int permissionRequestCode = 10;
    /**
     * Both read and write storage must be granted for hasPermissions to report true.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private RecyclerView recyclerView;
    private View permissionView;
    private ListHost presenter;

    /**
     * Written by setEnabled; volatile so a write made on one thread is visible to reads on
     * another.
     */
    private volatile boolean scanning;

    private Animation rotateAnimation;

    private boolean userVisible;
    /**
     * Receives permission outcomes through ObserverFacade. A true value sets up the list at once.
     * A false value re-checks the actual grant state and shows the permission prompt only when
     * storage access is still missing.
     */
    private BoolCallback permissionListener = new BoolCallback() {
        @Override
        public void onValue(boolean value) {
            if (value) {
                setupRecyclerView();
            } else {
                if (hasPermissions(storagePermissions)) {
                    setupRecyclerView();
                } else {
                    // The view may already be gone when the callback arrives; in that case no
                    // prompt is inflated.
                    if (getView() != null) {
                        // ViewStub.inflate replaces the stub in the hierarchy, so it can run only
                        // once per view. The inflated view is kept so setupRecyclerView can hide
                        // it.
                        permissionView = ((ViewStub) getView().findViewById(R.id.stub_permission)).inflate();
                        getView().findViewById(R.id.btn_apply_permission).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes this fragment both as the requester and as the result
                                // target; outcomes return through onRequestPermissionsResult and
                                // onError.
                                PermissionUtils.requestPermissions(AlbumListFragment.this, permissionRequestCode, AlbumListFragment.this, storagePermissions);
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_list;
    }

    @Override
    public void initData() {
        // The presenter must exist before setupRecyclerView, which takes its adapter and
        // listeners.
        presenter = new AlbumPresenter(this);
        // Below Android M the check always passes, so the list is built immediately there.
        if (hasPermissions(storagePermissions)) {
            setupRecyclerView();
        } else {
            // Without permission, list setup is deferred until permissionListener receives a
            // value.
            ObserverFacade.register(permissionListener);
        }
        // The first tap opens the description screen and sets key_first_energy; every later tap
        // goes straight to UniverseActivity.
        binding.memoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceHelper.getInstance().getBoolean("key_first_energy")) {
                    ActivityStarter.startActivity(new Intent(getActivity(), UniverseActivity.class));

                } else {
                    ActivityStarter.startActivity(LoginMeetStarDescAc.newIntent(3));
                    PreferenceHelper.getInstance().putBoolean("key_first_energy", true);
                }

            }
        });

    }


    /**
     * 首次扫描引导遮罩
     */
    private void showFirstScanGuideMask() {
        MDLog.i("AlbumListFragment", "invoke showFirstScanGuideMask");
        // The flag is stored only when the highlight is removed, so a mask that is never dismissed
        // appears again on the next call.
        if (PreferenceHelper.getInstance().getBoolean("key_guide_first_scanning_mask")) {
            return;
        }

        final HighLight highlight = new HighLight(getContext());
        // Anchors the tip layout to scanstatus_view. getPos sets the tip's top margin to the
        // target's top minus 5 dp, with no right margin.
        highlight.addHighLight(R.id.scanstatus_view, R.layout.guide_album_scanning_tip, new HighLight.OnPosCallback() {
            @Override
            public void getPos(float rectF, float rectF1, RectF rectF2, HighLight.MarginInfo marginInfo) {
                marginInfo.topMargin = rectF2.top - ScreenUtils.dpToPx(5.0F);
                marginInfo.rightMargin = 0;
            }
        }, new CircleLightShape(0.0F, 0.0F, 0.0F) {
            @Override
            public void shape(Bitmap _bitmap, HighLight.ViewPosInfo _info) {
                super.shape(_bitmap, _info);
                // If the tip layout has no ring view, only the default shape is drawn.
                View guideView = highlight.getAnchor().findViewById(R.id.circle_scanning_view);
                if (guideView == null) return;

                RectF rectF = _info.rectF;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                // Sizes the ring 5 dp beyond the target on each side. Example: a target from x=100
                // to x=180 with 2 px per dp gives leftMargin 90 and a 100 px square.
                layoutParams.leftMargin = (int) (rectF.left - ScreenUtils.dpToPx(5.0F));
                layoutParams.width = (int) (rectF.right - rectF.left + ScreenUtils.dpToPx(10.0F));
                layoutParams.height = layoutParams.width;
                guideView.setLayoutParams(layoutParams);
            }
        });
        highlight.setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
            @Override
            public void onRemove() {
                //保存到SharePreference
                PreferenceHelper.getInstance().putBoolean("key_guide_first_scanning_mask", true);
            }
        });
        highlight.show();

    }

    public void showSharePhotoGuide() {
        // Nothing is shown before initViews has found the list, or while the fragment is hidden.
        if (recyclerView == null || isHidden()) {
            return;
        }

        // Runs 200 ms later, so the activity state and the preference flag are checked inside the
        // runnable rather than here.
        recyclerView.postDelayed(new Runnable() {
            public void run() {
                MDLog.i("AlbumListFragment", "show share photo guide mask method");
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }

                if (PreferenceHelper.getInstance().getBoolean("key_guide_album_share_photo")) {
                    return;
                }

                // Dismissal and the shown flag are handled by the tv_i_know click listener set up
                // in shape().
                final HighLight highlight = new HighLight(getActivity()).intercept(false);
                // The header is looked up inside the anchor. A missing or non-ViewGroup anchor, or
                // a missing header view, skips the guide without showing anything.
                if (highlight.getAnchor() == null || !(highlight.getAnchor() instanceof ViewGroup)) return;

                View targetView = ((ViewGroup) highlight.getAnchor()).findViewById(R.id.album_header_content_view);
                if (targetView == null) return;

                highlight.addHighLight(targetView, R.layout.guide_album_header_view, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rectF, float rectF1, RectF rectF2, HighLight.MarginInfo marginInfo) {
                        marginInfo.topMargin = rectF2.top - ScreenUtils.dpToPx(5.0F);
                        marginInfo.rightMargin = 0;

                    }
                }, new RectLightShape() {
                    @Override
                    public void shape(Bitmap _bitmap, HighLight.ViewPosInfo _info) {
                        super.shape(_bitmap, _info);
                        RectF rectF = _info.rectF;
                        View guideView = highlight.getHightLightView().findViewById(R.id.view_rectangle_dash);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                        // The dashed frame spans the header plus 5 dp on each side. Example: a 300
                        // x 120 px header at 2 px per dp becomes 320 x 140 px, shifted 10 px left.
                        layoutParams.leftMargin = (int) (rectF.left - ScreenUtils.dpToPx(5.0F));
                        layoutParams.width = (int) (rectF.right - rectF.left + ScreenUtils.dpToPx(10.0F));
                        layoutParams.height = (int) (rectF.bottom - rectF.top + ScreenUtils.dpToPx(10.0F));
                        guideView.setLayoutParams(layoutParams);

                        // The flag is saved only from this button, so leaving the guide any other
                        // way shows it again later.
                        highlight.getHightLightView().findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //保存到SharePreference
                                PreferenceHelper.getInstance().putBoolean("key_guide_album_share_photo", true);
                                highlight.remove();

                            }
                        });
                    }
                });
                highlight.show();
            }
        }, 200);
    }

    @Override
    public void showProgress() {
        // Visibility is changed only when memoryView is not already VISIBLE.
        if (binding.memoryView.getVisibility() == View.VISIBLE) {
            return;
        }
        binding.memoryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        // Must run before setupRecyclerView or setHeaderVisible, which use recyclerView without a
        // null check.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
    }

    /**
     * Returns false as soon as any permission is denied, otherwise true. An empty array, or a
     * device below Android M, also yields true.
     */
    public boolean hasPermissions(String... permissions) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), permission)) {
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils receives this fragment as the callback target, so it reports the outcome
        // back here.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onError(int requestCode) {
        super.onError(requestCode);
        // Publishes true to the BoolCallback held by ObserverFacade; when that callback is
        // permissionListener, the list is set up despite the error.
        ObserverFacade.get(BoolCallback.class).onValue(true);
    }

    /**
     * Hides any permission prompt, then connects the list to the presenter. It adds the scroll and
     * touch listeners, sets zero-length item animations with change animations off, and installs a
     * vertical linear layout and the presenter's adapter before a full refresh. Listeners are
     * added rather than replaced, so each call attaches another pair.
     */
    private void setupRecyclerView() {
        if (null != permissionView) {
            permissionView.setVisibility(View.GONE);
        }
        recyclerView.addOnScrollListener(presenter.getScrollListener());
        recyclerView.addOnItemTouchListener(presenter.getTouchListener());
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(presenter.getListAdapter());
        presenter.refreshAll();
    }

    @Override
    public void onDestroy() {
        // presenter is still null if initData never ran.
        if (presenter != null) {
            presenter.onListReady();
        }
        if (null != permissionListener) {
            ObserverFacade.unregister(permissionListener);
        }
        AppManager.registerScanListener();
        super.onDestroy();
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Position 0 is the header. Showing it scrolls it to the top and may show the share guide;
        // hiding it pins position 1 to the top.
        if (visible) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            MDLog.i("AlbumListFragment", "scrollToTop || headIsSee:true,call showSharePhotoGuide()");
            showSharePhotoGuide();

        } else {
            layoutManager.scrollToPositionWithOffset(1, 0);
        }

        // After 10 ms the layout has moved. Presenter scrolling is enabled only when the header is
        // the first fully visible item; a partly visible header, or -1 for no item, disables it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstCompletelyVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                presenter.setScrollable(firstCompletelyVisibleItemPos == 0);
            }
        }, 10);
    }

    @Override
    public void showIndex(int index) {
        // Scrolls vertically by index pixels, not to an adapter position.
        recyclerView.smoothScrollBy(0, index);

    }

    /**
     * Last magnitude seen by onItemChanged's animator; each frame's delta is taken against it, so
     * it is reset to 0 at every start.
     */
    int lastAnimatedValue = 0;

    @Override
    public void onItemChanged(final int distance) {
        lastAnimatedValue = 0;
        // Animates the magnitude 0..|distance| over 120 ms and scrolls by each frame's increase,
        // signed like distance. For distance -300 with frames 0, 100, 250, 300, it scrolls -100,
        // -150, -50, totaling -300. A distance of 0 scrolls nothing, but the end still calls
        // showSharePhotoGuide.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Math.abs(distance));
        valueAnimator.setupEndValues();
        valueAnimator.setDuration(120);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();

                if (distance > 0) {
                    recyclerView.scrollBy(0, animatedValue - lastAnimatedValue);
                } else {
                    recyclerView.scrollBy(0, -(animatedValue - lastAnimatedValue));
                }

                lastAnimatedValue = animatedValue;
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showSharePhotoGuide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    @Override
    public void showText(String text) {
        // Text sent while scanInfoText is not visible is dropped, not kept for later.
        if (binding.scanInfoText.getVisibility() == View.VISIBLE) {
            binding.scanInfoText.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is stored before the visibility check, so it updates even when the scanning
        // layout is hidden.
        scanning = enabled;
        if (binding.scanningLayout.getVisibility() == View.VISIBLE) {
            if (scanning) {
                binding.scanLoadingImage.clearAnimation();
            } else {
                // Loaded once and reused on later calls.
                if (null == rotateAnimation) {
                    rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
                }
                binding.scanLoadingImage.setAnimation(rotateAnimation);
            }
        }
    }

    @Override
    public void showPicker() {
        // Posted through MainThreadTasks, so the guide's view work does not depend on the caller's
        // thread.
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                showFirstScanGuideMask();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        MDLog.i("AlbumListFragment", "setUserVisibleHint()||albumListFragment onHiddenChanged:" + isHidden() + ",isFragmentShow:" + userVisible);

    }
}
