/*
 * Shows a full-screen guide overlay centered over the activity's content view, and closes it when
 * its clickable text is tapped. It appears only once, remembered through PreferenceHelper under
 * this class's simple name.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.component.util.AppUtils;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class BeginnerGuidePopupWindow extends PopupWindow implements View.OnClickListener {

    Activity activity;
    View contentView;

    public BeginnerGuidePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_beginner_guidance, new FrameLayout(activity), false);
        setContentView(contentView);


        contentView.findViewById(R.id.textView10).setOnClickListener(this);

        // The popup is sized to the whole screen, with clipping off so the overlay is not clamped
        // to the screen bounds, over a translucent black background.
        setWidth(AppUtils.getScreenWidth());
        setHeight(AppUtils.getScreenHeight());
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
    }

    public void show() {
        // The guide is shown only once
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // Only the presence of the key is checked, so any stored value suppresses the guide.
        if (preferenceHelper.contains(BeginnerGuidePopupWindow.class.getSimpleName())) {
            return;
        }

        // The flag is recorded before showing, so the guide counts as seen even if this showing is
        // cut short.
        preferenceHelper.putBoolean(BeginnerGuidePopupWindow.class.getSimpleName(), true);

        View parent = activity.findViewById(android.R.id.content);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.CENTER, 0, 0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // textView10 is the only view this listener is registered on.
        dismiss();
    }

}
