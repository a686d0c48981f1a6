/*
 * Transforms each gallery item from its offset, treating fraction 0 as the centered item. That
 * item is drawn largest, fully opaque and with its ring visible, while items further off shrink,
 * fade and shift sideways. Only the avatar and ring images are scaled; the item root is only
 * translated.
 */
package com.zenmerex.PhotoX.weights.gallery;

import android.view.View;
import android.widget.ImageView;

import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;

public class AlphaScaleTransformer implements GalleryLayoutManager.PageTransformer {
    private static final String TAG = "b";
    private int translationAmount = ScreenUtils.dpToPx(15.0F);
    private int itemSize = ScreenUtils.dpToPx(20.0F);

    @Override
    public void transform(GalleryLayoutManager galleryLayoutManager, View view, float fraction, int direction) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(120.0F);
        // Scale falls linearly with distance: 1.459854 at fraction 0, 1.1678832 at ±0.5 and
        // 0.8759124 at ±1, which is 60% of the centered size.
        float scale = 1.459854F - Math.abs(fraction) * 0.5839416F;

        view.setTranslationX(translationAmount * fraction);


        ImageView iv = view.findViewById(R.id.iv_user_avatar);
        iv.setScaleX(scale);
        iv.setScaleY(scale);

        // The ring is only shown around the centered item
        ImageView ringIv = view.findViewById(R.id.iv_avatar_ring);
        if (ringIv != null) {
            ringIv.setScaleX(scale);
            ringIv.setScaleY(scale);
            // This is an exact float comparison, so the ring hides as soon as the item moves off
            // center at all.
            if (fraction == 0) {
                ringIv.setVisibility(View.VISIBLE);
            } else {
                ringIv.setVisibility(View.GONE);
            }

        }
        // Opacity drops with the fourth power of distance, e.g. 0.9375 at ±0.5, and is floored at
        // 0.33 from just past ±0.9; the log prints the unfloored value.
        float alpha = (float) (1 - Math.pow(Math.abs(fraction), 4));
        iv.setAlpha(Math.max(alpha, 0.33F));
        MDLog.i(TAG, "fraction : " + fraction + "|| scale :" + scale + "||alpha:" + alpha);
    }
}
