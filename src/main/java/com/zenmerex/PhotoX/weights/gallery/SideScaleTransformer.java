/*
 * Scales each gallery item's avatar by its distance from center, using the same curve as
 * AlphaScaleTransformer. It shifts items sideways by only 5dp per unit and does no fading or ring
 * handling.
 */
package com.zenmerex.PhotoX.weights.gallery;

import android.view.View;
import android.widget.ImageView;

import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;

public class SideScaleTransformer implements GalleryLayoutManager.PageTransformer {
    private static final String TAG = "a";
    private int translationAmount = ScreenUtils.dpToPx(5.0F);
    private int itemSize = ScreenUtils.dpToPx(20.0F);

    @Override
    public void transform(GalleryLayoutManager galleryLayoutManager, View view, float fraction, int direction) {
        view.setPivotX(view.getWidth() / 2f);
        // The pivot sits half of itemSize, 10dp in pixels, below the top.
        view.setPivotY(itemSize / 2f);
        float scale = 1.459854F - Math.abs(fraction) * 0.5839416F;

        view.setTranslationX(translationAmount * fraction);

        ImageView iv = view.findViewById(R.id.iv_user_avatar);
        iv.setScaleX(scale);
        iv.setScaleY(scale);
        MDLog.i(TAG, "fraction : " + fraction + "|| scale :" + scale);
    }
}
