package com.component.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar styles for the activities: the default light bar with dark icons, a transparent bar
 * the content is drawn under, or a given colour.
 */
public class BaseStatusBarActivity extends BaseSwipeBackActivity {

    private int statusBarColor = Color.WHITE;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // a screen that gives its own colour (UnlimitedPhotosActivity) has it once it is made
        if (getStatusBarColor() != Color.WHITE) {
            initStatusBar();
        }
    }

    /**
     * The colour {@link #initStatusBar()} gives the status bar: the one a screen set last with
     * {@link #setStatusBarColor(int)}, white unless a screen says otherwise.
     */
    protected int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * The default bar: {@link #getStatusBarColor()}, with dark icons on a light colour and white
     * icons on a dark one.
     */
    protected void initStatusBar() {
        setStatusBarColor(getStatusBarColor());
    }

    /**
     * Dark status-bar icons, for light backgrounds.
     */
    protected void setLightStatusBar() {
        setStatusBarTextWhite(false);
    }

    /**
     * White status-bar icons and text when true (for dark backgrounds), dark ones when false;
     * also called by fragments on their host as their bar turns see-through or opaque again.
     */
    public void setStatusBarTextWhite(boolean white) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int visibility = decor.getSystemUiVisibility();
            if (white) {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(visibility);
        }
    }

    /** The bar in that colour, with dark icons on a light colour and white icons on a dark one. */
    protected void setStatusBarColor(int color) {
        statusBarColor = color;
        setStatusBarTextWhite(ColorUtils.calculateLuminance(color) < 0.5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * The content is laid out under a transparent status bar.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The window draws the system bar backgrounds, so the status-bar colour calls that follow
     * take effect.
     */
    protected void initWindow() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Hides the status bar for the rest of the screen's life.
     */
    protected void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Whether the screen wants a see-through window; read by nothing here, the base draws an
     * opaque one.
     */
    protected boolean isTransparent() {
        return false;
    }

    protected boolean isTranslucent() {
        return false;
    }
}
