/*
 * Base screen that lays a loading overlay over the whole window and clears an input-method view
 * reference on destroy. showLoadingOverlay and showClickableLoading both go through setLoading.
 * setLoading inflates the overlay once, sets whether it is clickable, then detaches and re-adds it
 * on top of the decor view. Every title-bar query answers from isToolbarEnabled, so a screen
 * changes them all by overriding that one method.
 */
package com.component.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.component.ui.R;
import com.component.ui.contract.ItemCallbacks;
import com.component.util.InputMethodLeakFix;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BaseActivity extends BaseStatusBarActivity implements ItemCallbacks {

    /**
     * Null until the first loading call, then inflated once and reused for every later show.
     */
    private View loadingView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the activity's own teardown is done.
        InputMethodLeakFix.clearLastServedView(this);
    }

    @Override
    public void showLoadingOverlay() {
        // Shows the overlay with both clickable and enabled set to false.
        setLoading(false);
    }

    public void showClickableLoading() {
        // Shows the same overlay with clickable and enabled set to true.
        setLoading(true);
    }

    @Override
    public void hideLoadingOverlay() {
        // Does nothing while no overlay has been inflated; otherwise detaches it from the decor
        // view.
        if (loadingView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(loadingView);
        }
    }

    /**
     * The common set-up screens run first in initData: the status bar.
     */
    protected void preInit() {
        initStatusBar();
    }

    /**
     * All three set-up hooks do the same thing: they initialise the status bar.
     */
    protected void initDefaultViews() {
        initStatusBar();
    }

    protected void initReadyState() {
        initStatusBar();
    }

    /**
     * Whether the screen wants the base's title bar. The base lays out none, so screens saying
     * false match it.
     */
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Returns isToolbarEnabled, as do isTitleVisible and hasTitleBar, so all three follow a single
     * override.
     */
    protected boolean showTitleBar() {
        return isToolbarEnabled();
    }

    protected boolean isTitleVisible() {
        return isToolbarEnabled();
    }

    protected boolean hasTitleBar() {
        return isToolbarEnabled();
    }

    /**
     * The screen's back button; the base lays out none.
     */
    public View getBackButton() {
        return null;
    }

    public int getLoadingColor() {
        // Opaque light grey (alpha ff, each channel cc), used as the tint for the progress
        // spinner.
        return Color.parseColor("#ffcccccc");
    }

    private void setLoading(boolean isLoading) {
        // A finishing activity gets no overlay, so nothing is added to a window that is closing.
        if (isFinishing()) {
            return;
        }
        initLoadingView();
        if (loadingView != null) {
            // Set after initLoadingView, because setOnClickListener there makes the view
            // clickable; this line then decides the final state.
            loadingView.setClickable(isLoading);
            loadingView.setEnabled(isLoading);
        }
        attachLoadingView();
    }

    private void attachLoadingView() {
        final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // Removing first means repeated show calls re-add one view instead of failing.
        // ViewGroup.addView throws IllegalStateException for a child that still has a parent.
        hideLoadingOverlay();
        rootView.addView(loadingView);
    }

    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.layout_base_loading, null);
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
            ContentLoadingProgressBar progressBar = loadingView.findViewById(R.id.progressbar);
            // The tint is applied only when the view is inflated, so a later change to
            // getLoadingColor does not reach an overlay that already exists.
            progressBar.getIndeterminateDrawable()
                .setColorFilter(getLoadingColor(), PorterDuff.Mode.MULTIPLY);
        }
    }
}
