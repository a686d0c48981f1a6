/*
 * Shows a popup with one picture and a close icon. The constructor sets the pop_alp_anim style and
 * makes iv_close dismiss the popup, and loadImage fills iv_pic from the given string.
 */
package com.business.drifting_bottle.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.component.network.ImageLoader;
import com.component.ui.popup.BasePopup;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CertificationPopup extends BasePopup {

    public CertificationPopup(Activity activity) {
        // contentView is read right after this call, so this relies on initView having assigned it
        // during construction.
        super(activity);
        popupWindow.setAnimationStyle(R.style.pop_alp_anim);

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    public void loadImage(String sex) {
        ImageView mPic = (ImageView) contentView.findViewById(R.id.iv_pic);
        // The argument goes straight to ImageLoader.loadUrl as the image source.
        ImageLoader.loadUrl(sex, mPic);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_certificatin_explanation, null);
    }

    @Override
    public void onPopDismiss() {
    }
}
