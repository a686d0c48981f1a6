/*
 * Shows a one-time tip after a bubble message is sent. showIfFirst opens it only while the
 * preference sp_key_bottle_like_point is false, and showLikeTip fills in the picture and message.
 * onPopDismiss sets that flag to true, so later calls do nothing. Both the close icon and the
 * confirm text dismiss the popup.
 */
package com.business.drifting_bottle.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.network.ImageLoader;
import com.component.ui.popup.BasePopup;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LikePointPopup extends BasePopup {

    public LikePointPopup(Activity activity) {
        super(activity);
        popupWindow.setAnimationStyle(R.style.pop_alp_anim);

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_match_like_point, null);
    }

    @Override
    public void onPopDismiss() {
        // The flag is written only here, so the tip can appear again on every showIfFirst call
        // until this hook runs.
        PreferenceHelper.getInstance().putBoolean("sp_key_bottle_like_point", true);
    }

    public void showLikeTip(String sex, String name) {
        ImageView mPic = (ImageView) contentView.findViewById(R.id.iv_pic);
        ImageLoader.loadUrl(sex, mPic);

        TextView mPoint = (TextView) contentView.findViewById(R.id.tv_point);
        // The name is concatenated into the message, so a null name would appear as the text null.
        mPoint.setText("冒泡消息已发给“" + name + "”同学，所有冒过泡的信号可在“冒过的泡”中查看。");
    }

    public static void showIfFirst(Activity activity, String sex, String userName) {
        boolean likePoint = PreferenceHelper.getInstance().getBoolean("sp_key_bottle_like_point", false);
        if (!likePoint) {
            LikePointPopup likePointPopup = new LikePointPopup(activity);
            // The content is filled in before showPopup, so the tip is complete when it appears.
            likePointPopup.showLikeTip(sex, userName);
            likePointPopup.showPopup();
        }
    }
}
