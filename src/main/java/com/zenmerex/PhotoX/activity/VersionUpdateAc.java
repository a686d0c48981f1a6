/*
 * Translucent dimmed activity that asks Bugly's Beta to check for an upgrade and covers its window
 * with a loading overlay. The overlay is inflated once, added to the decor view and removed again
 * in onPause, at which point the activity also finishes. Back presses are swallowed, so leaving
 * the foreground is the way it ends.
 */
package com.zenmerex.PhotoX.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.tencent.bugly.beta.Beta;

public class VersionUpdateAc extends FragmentActivity {

    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#80000000"));
        setContentView(view);
        Beta.checkUpgrade();
        // Passing false leaves the overlay neither clickable nor enabled; this runs after
        // setOnClickListener in ensureLoadingView, which marks a view clickable, so it wins.
        updateLoadingState(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeLoadingView();
        finish();
    }

    public void removeLoadingView() {
        if (this.loadingView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(this.loadingView);
        }
    }

    public int getLoadingColor() {
        return Color.parseColor("#ffcccccc");
    }

    private void updateLoadingState(boolean isloading) {
        // Skipped while finishing so no overlay is attached to a closing window.
        if (!isFinishing()) {
            ensureLoadingView();
            if (this.loadingView != null) {
                this.loadingView.setClickable(isloading);
                this.loadingView.setEnabled(isloading);
            }
            addLoadingView();
        }
    }

    private void addLoadingView() {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        // Removing first keeps repeated calls from adding a view that already has a parent, which
        // addView rejects with an exception.
        removeLoadingView();
        viewGroup.addView(this.loadingView);
    }

    private void ensureLoadingView() {
        if (this.loadingView == null) {
            this.loadingView = LayoutInflater.from(this).inflate(R.layout.layout_base_loading, null);
            this.loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                }
            });
            ((ContentLoadingProgressBar) this.loadingView.findViewById(R.id.progressbar)).getIndeterminateDrawable().setColorFilter(getLoadingColor(), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
