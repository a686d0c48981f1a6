/*
 * Overlay holding a button that turns on the face-auth check and then opens
 * ChangeHeadListNewActivity. It also finishes the host activity once a crop completes. The button
 * is built in code, so getLayoutRes returns 0 and the view is set after the base constructor has
 * run.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.component.localwork.CropPhotoListener;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.ObserverFacade;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ChangeHeadListNewActivity;
import com.zenmerex.PhotoX.callbacks.FaceView;
import com.zenmerex.PhotoX.globalbusiness.FaceAuthManager;

public class ChangeHeadOverlay extends BrowserOverlay {


    public ChangeHeadOverlay(FaceView host) {
        super(host);
        TextView changeHeadTv = new TextView(activity);
        changeHeadTv.setWidth(ScreenUtils.dpToPx(96.5f));
        changeHeadTv.setHeight(ScreenUtils.dpToPx(35));
        changeHeadTv.setText("更改头像");
        changeHeadTv.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
        changeHeadTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        changeHeadTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_30dp_33ffffff));
        changeHeadTv.setGravity(Gravity.CENTER);

        // Assigned after super(), so the base constructor's inflate step was skipped and attach
        // will add this label instead.
        view = changeHeadTv;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHead();
            }
        });


        // Registered against the host activity's lifecycle; any completed crop closes the
        // activity, whatever avatar and photo values it carries.
        ObserverFacade.registerWithLifecycle(host.getHostActivity(), new CropPhotoListener() {

            @Override
            public void complete(String avatar, String photo) {
                activity.finish();
            }
        });
    }

    void changeHead() {
        FaceAuthManager.getInstance().setCheckEnabled(true);
        Intent i = new Intent(activity, ChangeHeadListNewActivity.class);
        ActivityStarter.startActivity(i);
    }

    @Override
    void initParams() {
        // Replaces the base RIGHT|BOTTOM gravity: BOTTOM combined with CENTER places the label at
        // the bottom edge, horizontally centred, with 71dp of margin below it.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.setMargins(0, 0, 0, ScreenUtils.dpToPx(71));
    }

    @Override
    int getLayoutRes() {
        return 0;
    }
}
