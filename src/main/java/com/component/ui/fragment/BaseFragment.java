/*
 * Base fragment that inflates the layout from getLayoutId(), then calls initViews(), initData()
 * and initListeners() in that order once the view exists. It can show a loading overlay that is
 * added to the activity's decor view rather than to the fragment's own view, so the overlay covers
 * the whole window and must be taken out in onDestroy. The ItemCallbacks and ResultCallback
 * methods get empty defaults that subclasses override as needed. Visibility, hidden, pause and
 * resume events are each passed to VdsAgent after the framework call.
 */
package com.component.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.component.ui.R;
import com.component.ui.contract.ItemCallbacks;
import com.component.util.ResultCallback;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.foundation.device.DeviceInfo;

import java.util.List;

@Instrumented
public abstract class BaseFragment extends Fragment implements ItemCallbacks ,ResultCallback{

    /**
     * Created once by initLoadingView() and reused on every show; its parent is the decor view,
     * not this fragment's view.
     */
    private View loadingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // With a null container (no parent given), the layout is inflated through DeviceInfo's
        // inflater with no root, so its root layout params are not taken from any parent.
        if (container != null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {

            rootView = DeviceInfo.getLayoutInflater().inflate(getLayoutId(), null);
        }

        return rootView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only when onCreateView returned a view, so initViews() sees the inflated layout
        // before initData() and initListeners() use it.
        initViews();
        initData();
        initListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay sits in the activity's window, which can outlive this fragment, so it is
        // detached from whatever parent it has.
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }


    @Override
    public void showLoadingOverlay() {
        // Passing false leaves the overlay neither clickable nor enabled.
        setLoading(false);
    }


    @Override
    public void hideLoadingOverlay() {
        if (loadingView != null) {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(loadingView);
        }

    }

    @Override
    public void onError(int reason) {

    }

    @Override
    public void onFinish(int reason) {

    }

    @Override
    public boolean shouldRetry(int retryTime) {
        // No retries by default; subclasses return true to retry.
        return false;
    }

    @Override
    public void onResult(int reason, List<String> message) {

    }

    /**
     * Optional hook; unlike initViews() and initData(), subclasses need not implement it.
     */
    public void initListeners() {
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    /**
     * Tint for the progress bar; read once when the overlay is first built, so later changes do
     * not reach an existing overlay.
     */
    public int getLoadingColor() {
        return Color.parseColor("#ffcccccc");
    }

    private void setLoading(boolean isLoading) {
        // With no activity or a finishing one there is no window to attach to, so nothing is
        // shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        initLoadingView();
        if (loadingView != null) {
            loadingView.setClickable(isLoading);
            loadingView.setEnabled(isLoading);
        }
        attachLoadingView();

    }

    // Re-attaches the loading view on top of the activity's decor view
    private void attachLoadingView() {
        ViewGroup viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        // Removing first keeps a single copy on top: repeated calls re-add it last, and addView
        // throws if the view already has a parent.
        hideLoadingOverlay();
        viewGroup.addView(loadingView);

    }

    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_base_loading, null);

            // The listener only reports the click to VdsAgent.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                }
            });
            ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) loadingView.findViewById(R.id.progressbar);
                // MULTIPLY blends the drawable's colours with getLoadingColor().
                progressBar.getIndeterminateDrawable().setColorFilter(getLoadingColor(), PorterDuff.Mode.MULTIPLY);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}
