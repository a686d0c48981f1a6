/*
 * Stacks a photo timeline over a camera inside a DownDraggableLayout, so dragging the layout moves
 * between the two. initViews adds the two child fragments into separate containers. Their
 * references survive recreation through the child fragment manager and the saved state. Drag
 * offset and position callbacks from the layout are forwarded to the timeline, start or stop the
 * camera, and show or hide the home tab through the router. The timeline can switch this
 * forwarding off through scrollListener, which writes the shared scrollEnabled flag.
 */
package com.zenmerex.PhotoX.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.business.router.MeetRouter;
import com.business.router.protocol.HomeAcHandler;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.fragment.BaseBindFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.CameraContainerBinding;
import com.zenmerex.PhotoX.weights.DownDraggableLayout;

public class HomePhotoFragmentNew extends BaseBindFragment<CameraContainerBinding> {
    private PhotoTimelineFragment2 timelineFragment;
    private TakePhotoFragment cameraFragment;
    /**
     * When false, offset and position callbacks return early, so the camera and tab stay as they
     * are; isInnerViewAtTop is not gated.
     */
    private boolean scrollEnabled = true;
    /**
     * Lets a child fragment switch drag handling on or off in this fragment.
     */
    public interface ScrollEnabledListener {
        void onScrollEnabledChanged(boolean enabled);
    }

    private String TAG = HomePhotoFragmentNew.class.getSimpleName();
    /**
     * Given to the timeline fragment in initViews; it is the only code here that changes
     * scrollEnabled.
     */
    ScrollEnabledListener scrollListener = new ScrollEnabledListener() {
        @Override
        public void onScrollEnabledChanged(boolean enabled) {
            HomePhotoFragmentNew.this.scrollEnabled = enabled;
        }
    };


    @Override
    public void initData() {
        // The strategy uses timelineFragment and cameraFragment, so both must be set before the
        // layout calls back.
        binding.downDraggableLayout.setInnerViewMoveStrategy(new DownDraggableLayout.InnerViewMoveStrategy() {
            @Override
            public boolean isInnerViewAtTop() {
                return timelineFragment.isInnerViewAtTop();
            }

            @Override
            public void onOffsetChanged(float offset) {
                if(!scrollEnabled)
                    return;
                timelineFragment.onOffsetChanged(offset);
                // The float is compared exactly, so only a fully closed offset of 0 stops the
                // camera; every other offset calls startCamera, which happens on each change
                // during a drag.
                if (offset == 0) {
                    cameraFragment.stopCamera();
                } else {
                    cameraFragment.startCamera();
                }
                // frame_container is looked up in the activity's view tree; this undoes the GONE
                // set at position 728 once dragging resumes.
                if(getActivity().findViewById(R.id.frame_container).getVisibility() == View.GONE)
                    getActivity().findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPositionChanged(int position) {
                if(!scrollEnabled)
                    return;
                timelineFragment.onPositionChanged(position);
                // Only the exact positions 744 and 728 act on the tab; every other position is
                // just forwarded to the timeline.
                if (position == 744) {
                    MeetRouter.fetchRouter(HomeAcHandler.class).showTab();
                }
                if (position == 728) {
                    MeetRouter.fetchRouter(HomeAcHandler.class).hideTab();
                    // The timeline container is hidden here and made visible again by the next
                    // offset change.
                    getActivity().findViewById(R.id.frame_container).setVisibility(View.GONE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Restoring the child fragments before inflation lets the null checks in initViews reuse
        // them instead of building new instances.
        if (savedInstanceState != null) {
            timelineFragment = (PhotoTimelineFragment2) getChildFragmentManager().getFragment(savedInstanceState, "KEY_PHOTO_TIME_FRAGMENT");
            cameraFragment = (TakePhotoFragment) getChildFragmentManager().getFragment(savedInstanceState, "KEY_PHOTO_TIME_CAMERA");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        // The two children are added in separate transactions, and commitAllowingStateLoss avoids
        // the IllegalStateException a plain commit throws after state has been saved.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (timelineFragment == null) {
            timelineFragment = new PhotoTimelineFragment2(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    binding.downDraggableLayout.animateOpen();
                }
            }, scrollListener);
        }
        // A restored fragment may already be attached, and adding it again would fail.
        if (!timelineFragment.isAdded()) {
            // The trans.add call inside the argument is what queues the add; VdsAgent receives its
            // result.
            VdsAgent.onFragmentTransactionAdd(trans, R.id.frame_container, timelineFragment,
                    trans.add(R.id.frame_container, timelineFragment));
        }
        trans.commitAllowingStateLoss();

        trans = getChildFragmentManager().beginTransaction();
        if (cameraFragment == null) {
            cameraFragment = new TakePhotoFragment(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    binding.downDraggableLayout.animateClose();
                }
            });
            // After a save, the file is passed to the router's imgShare and the layout closes 200
            // ms later.
            cameraFragment.photoSavedListener = new TakePhotoFragment.PhotoSavedListener() {
                @Override
                public void onPhotoSaved(String filename) {
                    ImageDisplayProvider router = MeetRouter.fetchRouter(ImageDisplayProvider.class);
                    router.imgShare(filename);
                    binding.downDraggableLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.downDraggableLayout.animateClose();
                        }
                    }, 200);
                }
            };
        }
        if (!cameraFragment.isAdded()) {
            VdsAgent.onFragmentTransactionAdd(trans, R.id.frame_camera_container, cameraFragment,
                    trans.add(R.id.frame_camera_container, cameraFragment));
        }
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView and onViewStateRestored.
        getChildFragmentManager().putFragment(outState, "KEY_PHOTO_TIME_FRAGMENT", timelineFragment);
        getChildFragmentManager().putFragment(outState, "KEY_PHOTO_TIME_CAMERA", cameraFragment);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // This re-reads the same references so the fields point at the restored instances even
            // when onCreateView did not receive the bundle.
            timelineFragment = (PhotoTimelineFragment2) getChildFragmentManager().getFragment(savedInstanceState, "KEY_PHOTO_TIME_FRAGMENT");
            cameraFragment = (TakePhotoFragment) getChildFragmentManager().getFragment(savedInstanceState, "KEY_PHOTO_TIME_CAMERA");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_photo_new;
    }
}
