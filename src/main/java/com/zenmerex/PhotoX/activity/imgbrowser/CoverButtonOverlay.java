/*
 * Overlay with a button that picks the photo being viewed as the cover. Clicking it returns
 * RESULT_OK with the host's photo index under "position" and finishes the activity. The button is
 * built in code, so no layout is inflated.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;

public class CoverButtonOverlay extends BrowserOverlay {

    /**
     * Same object as the inherited view field, kept here with its TextView type.
     */
    final TextView coverButton;

    public CoverButtonOverlay(FaceView host) {
        super(host);
        coverButton = new TextView(activity);
        coverButton.setWidth(ScreenUtils.dpToPx(117));
        coverButton.setHeight(ScreenUtils.dpToPx(50));
        coverButton.setText("设为封面");
        coverButton.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
        coverButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        coverButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_sure_btn));
        coverButton.setGravity(Gravity.CENTER);

        view = coverButton;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsCover();
            }
        });
    }

    void setAsCover() {
        Intent intent = new Intent();
        // The index is read from the host at click time, so it reflects the page shown when the
        // button is pressed.
        intent.putExtra("position", host.getPhotoIndex());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    void initParams() {
        // Bottom edge, horizontally centred, 20dp above the bottom.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.setMargins(0, 0, 0, ScreenUtils.dpToPx(20));
    }

    @Override
    int getLayoutRes() {
        return 0;
    }
}
