/*
 * Overlay band across the bottom of the browser carrying a MatchPoolAddView, which is fed the
 * current photo's URL and guid. Once the view reports an added album, the activity finishes.
 * onShow refreshes the path and is also called from the constructor, so the first photo is set
 * before attach.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.business.drifting_bottle.weight.MatchPoolAddView;
import com.business.router.bean.PhotoItem;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.callbacks.FaceView;

public class PoolAddOverlay extends BrowserOverlay {

    private final MatchPoolAddView addView;

    public PoolAddOverlay(FaceView host) {
        super(host);
        FrameLayout root = new FrameLayout(activity);
        // Semi-transparent black backdrop for the whole band.
        root.setBackgroundColor(Color.parseColor("#cc000000"));

        addView = new MatchPoolAddView(activity);
        addView.resizeViews();
        addView.setClickListener(new MatchPoolAddView.OnPathAddedListener() {
            @Override
            public void onAdded(String albumId) {
                activity.finish();
            }
        });
        // Inner placement: bottom-right inside the band, 10.5dp from the right and 47dp from the
        // bottom.
        FrameLayout.LayoutParams addParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        addParams.rightMargin = ScreenUtils.dpToPx(10.5f);
        addParams.bottomMargin = ScreenUtils.dpToPx(47f);
        root.addView(addView,addParams);

        view = root;
        onShow();
    }

    @Override
    void initParams() {
        // The band fills the width and is 98dp tall at the bottom of the container; gravity BOTTOM
        // replaces the base RIGHT|BOTTOM.
        this.params.gravity = Gravity.BOTTOM;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtils.dpToPx(98);
    }

    @Override
    public void onShow() {
        super.onShow();
        PhotoItem photoItem = host.getCurrentPhoto();
        // With a null or empty guid only the URL is passed; otherwise the guid goes along as the
        // extra.
        if (TextUtils.isEmpty(photoItem.guid)) {
            addView.setPath(photoItem.originUrl);
        }else {
            addView.setPathWithExtra(photoItem.originUrl, photoItem.guid);
        }
    }

    @Override
    int getLayoutRes() {
        return 0;
    }
}
