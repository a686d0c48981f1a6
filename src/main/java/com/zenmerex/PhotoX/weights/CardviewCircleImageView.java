package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round picture: a CardView whose corner radius is half its shorter side, holding one
 * centre-cropped ImageView.
 */
public class CardviewCircleImageView extends CardView {

    private ImageView imageView;

    public CardviewCircleImageView(Context context) {
        this(context, null);
    }

    public CardviewCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRadius(Math.min(w, h) / 2f);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
