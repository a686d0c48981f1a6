/*
 * Shows a photo timeline in a RecyclerView, driven by a PhotoTimelinePresenter created in initData
 * or onViewStateRestored, which this fragment serves as its PageView. initData registers a
 * download progress listener and either builds the timeline at once, when storage permissions are
 * held, or registers a storage callback that builds it later. Once built, a StickyView tracks the
 * scroll position and fills a pinned date header, a choose button and the date scroll bar from the
 * presenter's head models. Both listeners are unregistered in onDestroy.
 */
package com.zenmerex.PhotoX.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;

import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.weights.StickyView;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.DownloadingImgsActivity;
import com.zenmerex.PhotoX.activity.presenter.PhotoTimelinePresenter;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.base.callback.BoolCallback;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.CommentHeadView;
import com.zenmerex.PhotoX.callbacks.PageView;
import com.zenmerex.PhotoX.dao.dao.ImgStatusDb;
import com.zenmerex.PhotoX.databinding.PhotoListBinding;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.util.SystemPhotoTracker;

/**
 * The binding field comes from BaseBindFragment and is inflated from the layout named by
 * getLayoutId, so every binding access here assumes that view exists.
 */
public class PhotoTimelineFragment extends BaseBindFragment<PhotoListBinding> implements PageView {

    private static final String TAG = "PhotoTimelineFragment";


    /**
     * Held as the CommentHeadView interface but always assigned a PhotoTimelinePresenter; most
     * view callbacks dereference it without a null check.
     */
    private CommentHeadView presenter;
    /**
     * Set from outside through setScrollListener; kept so setupTimeline can attach it when the
     * timeline is built after the listener was supplied.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Download callbacks may arrive off the UI thread, so each update is posted to the main thread
     * before touching the progress view.
     */
    private DownLoadImgsService.ProgressListener progressListener = new DownLoadImgsService.ProgressListener() {
        @Override
        public void onProgress(final int maxCount, final int currentCount, final boolean isNetWorkConnected, final ImgStatusDb imgStatusDb) {
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (binding.progressView != null) {
                        // Negative counts are clamped to zero before scaling to a percentage, e.g.
                        // maxCount 40 and currentCount 10 give 10 * 100 / 40 = 25.0.
                        binding.progressView.setProgress((currentCount > 0 ? currentCount : 0) * 100.0F / maxCount);
                        // A finished batch hides the bar and resets it to zero, so the next batch
                        // starts from an empty bar.
                        if (currentCount == maxCount) {
                            binding.progressView.setVisibility(View.GONE);
                            binding.progressView.setProgress(0);
                        } else {
                            if (binding.progressView.getVisibility() != View.VISIBLE) {
                                binding.progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Registered only when permissions were missing at initData; true, or permissions now held,
     * builds the full three-column timeline.
     */
    private BoolCallback storageListener = new BoolCallback() {
        @Override
        public void onValue(boolean value) {
            if (value) {
                setupTimeline();
            } else if (hasPermissions(PERMISSIONS)) {
                setupTimeline();
            } else if (hasPermissions(PERMISSIONS)) {
                setupTimeline();
            } else {
                // Without permission the same adapter gets a four-column layout and onCommentAdded
                // instead of refreshComments, and no sticky header is wired up.
                binding.ptrContent.setLayoutManager(CommentPhotoImgModel.createLayoutManager(getActivity(),
                        presenter.getCommentAdapter(), 4));
                binding.ptrContent.setAdapter(presenter.getCommentAdapter());
                presenter.onCommentAdded();
            }
        }
    };

    //读操作请求
    private static int REQUEST_CODE = 10;
    //读写权限
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Starts the permission request with this fragment as the PageView callback; the result
     * returns through onRequestPermissionsResult.
     */
    private View.OnClickListener permissionClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            PermissionUtils.requestPermissions(PhotoTimelineFragment.this, REQUEST_CODE,
                    PhotoTimelineFragment.this, PERMISSIONS);
        }
    };

    @Nullable
    @Override
    public Activity getHostActivity() {
      return super.getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_time_line;
    }

    @Override
    public void initData() {
        // Created before any binding setup because setupTimeline and the sticky listeners all read
        // the presenter's adapter and head models.
        presenter = new PhotoTimelinePresenter(this);
        ObserverFacade.register(progressListener);
        if (hasPermissions(PERMISSIONS)) {
            setupTimeline();
        } else {
            ObserverFacade.register(storageListener);
        }
        // The button acts on the group currently pinned in the sticky view, passing the
        // StickyView's sticky position to removeAt.
        binding.stickyHeadChoosePhoto.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.removeAt(binding.stickyView.getStickyPostion());
            }
        });
        binding.dateScrollBar.setRecycleview(binding.ptrContent);
        binding.gotoTopView.setRecycleview(binding.ptrContent);
        binding.progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent(getActivity(), DownloadingImgsActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Must run after the presenter exists; attaches the layout manager before the adapter, then
     * asks the presenter to load data.
     */
    private void setupTimeline() {
        binding.ptrContent.setLayoutManager(
                CommentPhotoImgModel.createLayoutManager(getActivity(), presenter.getCommentAdapter(), 3));
        binding.ptrContent.setAdapter(presenter.getCommentAdapter());
        presenter.refreshComments();
        binding.stickyView.setRecycleView(binding.ptrContent);
        binding.stickyView.setOnStickyViewListener(new StickyView.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Adapter positions include header rows, so their count is subtracted, e.g.
                // position 2 with one header gives headPosition 1; a negative value means a header
                // row is at the top and the sticky view is hidden.
                int headPosition = position - presenter.getCommentAdapter().getHeaders().size();
                CommentPhotoHeadModel model = presenter.getHeadModel(position);
                PhotoGroup group = null;
                if (model != null) {
                    group = model.group;
                }
                if (headPosition >=0 && group != null) {
                    binding.stickyView.setVisibility(View.VISIBLE);
                    // Groups whose time falls on the current day show a fixed label instead of the
                    // group name.
                    binding.stickyHeadChoosePhoto.dateText.setText(DateUtils.isToday(group.time)? "今天" : group.name);
                    binding.stickyHeadChoosePhoto.chooseButton.setVisibility(presenter.isCommentsEmpty() ? View.VISIBLE : View.GONE);
                    binding.stickyHeadChoosePhoto.chooseButton.setSelected(group.selected);
                    binding.stickyHeadChoosePhoto.indicatorView.setVisibility(
                            presenter.isCommentsEmpty() || model.headPosition != 0 ? View.INVISIBLE : View.VISIBLE);
                    binding.dateScrollBar.setDate(group.time);
                } else {
                    binding.stickyView.setVisibility(View.GONE);
                }
            }
        });
        binding.ptrContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Covers the case where setScrollListener ran before the timeline existed.
        if (scrollListener != null) {
            binding.ptrContent.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Check the SDK version and whether the permission is already granted or not.
     */
    public boolean hasPermissions(String... permission) {
        // Runtime checks apply from Marshmallow on; older versions grant at install time, so true
        // is returned. An empty argument list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permission) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(this.getContext(), p);
                if (PackageManager.PERMISSION_DENIED == checkSelfPermission) return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Forwarded to PermissionUtils with this fragment as the PageView, which may call back
        // into onError.
        PermissionUtils.onRequestPermissionsResult(this,requestCode,permissions,grantResults,this);
    }

    @Override
    public void onError(int errorCode) {
         // Signals true through the BoolCallback obtained from ObserverFacade; when
         // storageListener is the registered callback this leads to setupTimeline.
         ObserverFacade.get(BoolCallback.class).onValue(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the shared SystemPhotoTracker singleton along with this fragment before
        // dropping both listeners.
        SystemPhotoTracker.getInstance().dispose();
        ObserverFacade.unregister(storageListener);
        ObserverFacade.unregister(progressListener);
    }

    @Override
    public void showPage(int page) {
    }

    @Override
    public void setItemCount(int count) {
        // Refreshes the choose button only when the count matches the pinned group's itemCount, so
        // updates for other groups leave the header as is.
        CommentPhotoHeadModel model = presenter.getHeadModel(binding.stickyView.getStickyPostion());
        if (model != null && count == model.itemCount) {
            binding.stickyHeadChoosePhoto.chooseButton.setVisibility(presenter.isCommentsEmpty() ? View.VISIBLE : View.GONE);
            binding.stickyHeadChoosePhoto.chooseButton.setSelected(model.group.selected);
        }
    }

    @Override
    public void setPageSelected(int page, boolean selected) {
        // Delegates to the date scroll bar, which was bound to the same RecyclerView in initData.
        binding.dateScrollBar.resetBar(page, selected);
    }

    @Override
    public void hideCaptureTip() {
        // Posted to the main thread; the stored false flag is read elsewhere to decide whether the
        // capture tip shows.
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                binding.captureText.setVisibility(View.GONE);
                PreferenceHelper.getInstance().putBoolean("key_first_show_capture_photo_tip", false);
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores a presenter when the view state comes back without initData having created one,
        // so later callbacks have a non-null presenter.
        if (presenter == null) {
            presenter = new PhotoTimelinePresenter(this);
        }
    }

    /**
     * Attaches immediately when the view is already inflated, otherwise setupTimeline attaches the
     * stored listener later.
     */
    public void setScrollListener( RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (binding != null && binding.ptrContent != null) {
            binding.ptrContent.addOnScrollListener(scrollListener);
        }
    }
}
