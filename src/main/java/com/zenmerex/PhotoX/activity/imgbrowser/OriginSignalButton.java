/*
 * Bottom-left icon button that opens MatchScoreDetailAc in single-image match analysis mode for
 * the current photo's guid.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.view.Gravity;
import android.widget.ImageView;

import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;

public class OriginSignalButton extends BrowserOverlay {
    public OriginSignalButton(FaceView faceView) {
        super(faceView);
        ImageView originButton = new ImageView(activity);
        originButton.setImageResource(R.drawable.icon_signal_origin);

        view = originButton;
        view.setOnClickListener(v -> openMatchDetail());
    }

    @Override
    int getLayoutRes() {
        return 0;
    }

    @Override
    void initParams() {
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // 17.5dp from the left edge and 54dp up from the bottom.
        params.setMargins(ScreenUtils.dpToPx(17.5f), 0, 0, ScreenUtils.dpToPx(54));
    }

    void openMatchDetail() {
        // The guid is read at tap time, so the detail screen always matches the photo on screen.
        ActivityStarter.startActivity(MatchScoreDetailAc.newIntentForSingleImg(host.getCurrentPhoto().guid, MatchScoreDetailAc.SingleImgAnalysisType.match));
    }
}
