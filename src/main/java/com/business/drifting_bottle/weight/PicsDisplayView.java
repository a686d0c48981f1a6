/*
 * Fills a circular frame with a 125dp radius with 0 to 4 image URLs, then lays a translucent black
 * mask on top. setPics returns early when the URLs match the last call. Otherwise it clears all
 * children and builds nested LinearLayouts: one full image, two stacked halves, a two-image top
 * row over one wide image, or a 2x2 grid. Thin gap views separate the tiles.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.drifting_bottle.R;
import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.CircleFrameLayout;

/**
 * 圆形区域内显示1~4张图片的view；
 */
public class PicsDisplayView extends CircleFrameLayout {

    /**
     * The last array accepted by setPics, which picsChanged compares against.
     */
    private String[] pics;

    private int radius2 = ScreenUtils.dpToPx(125);

    /**
     * Divider thickness. When it rounds to 0px, addDivider adds nothing and the tiles touch.
     */
    public int dividerSize = ScreenUtils.dpToPx(0.5f);

    public PicsDisplayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setmRadius(radius2);
    }

    public PicsDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public PicsDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPics(String... pics){
        requestFocus();
        // A null array never counts as unchanged, so passing null rebuilds the view each time.
        if(!picsChanged(pics)){
            return;
        }
        this.pics = pics;
        removeAllViews();
        // No URLs, or a single empty URL, leaves only the mask.
        if(pics == null || pics.length == 0 || (pics.length == 1 && TextUtils.isEmpty(pics[0]))){
            // 没有图片时只添加遮罩
        }else if(pics.length == 1){
            addView(createImageView(pics[0]), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }else if(pics.length == 2){
            // Passing true here stacks the two images vertically, as top and bottom halves.
            addView(createPairLayout(pics[0], pics[1], true), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }else if(pics.length == 3){
            LinearLayout parent = createLinearLayout(true);
            LinearLayout child1 = createPairLayout(pics[0], pics[1], false);
            ImageView child2 = createImageView(pics[2]);

            parent.addView(child1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            addDivider(parent, true);
            parent.addView(child2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }else{
            LinearLayout parent = createLinearLayout(true);
            LinearLayout child1 = createPairLayout(pics[0], pics[1], false);
            LinearLayout child2 = createPairLayout(pics[2], pics[3], false);

            parent.addView(child1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            addDivider(parent, true);
            parent.addView(child2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // The mask is added last so it draws above every image.
        addMaskView();
    }

    private boolean picsChanged(String[] pics2){
        if(pics == null || pics2 == null || pics.length != pics2.length){
            return true;
        }
        for (int i = 0; i < pics2.length; i++) {
            // TextUtils.equals counts two nulls as equal, so identical arrays containing nulls
            // still skip the rebuild.
            if(!TextUtils.equals(pics[i], pics2[i])){
                return true;
            }
        }
        return false;
    }

    private void addMaskView(){
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#33000000"));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private LinearLayout createPairLayout(String url1, String url2, boolean maskView){
        // true gives a VERTICAL layout whose children get height 0 with weight 1; false gives a
        // HORIZONTAL layout whose children get width 0 with weight 1, splitting the space evenly.
        LinearLayout pairLayout = createLinearLayout(maskView);

        ImageView child1 = createImageView(url1);
        ImageView child2 = createImageView(url2);
        pairLayout.addView(child1, maskView ?
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1) :
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        addDivider(pairLayout, maskView);

        pairLayout.addView(child2, maskView ?
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1) :
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        return pairLayout;
    }

    private void addDivider(LinearLayout parentLayout, boolean horizontal){
        if(dividerSize > 0){
            if(horizontal){
                // The divider has no background, so it shows as a transparent gap the full width
                // of a vertical stack.
                View view = new View(getContext());
                parentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerSize));
            }else{
                View view = new View(getContext());
                parentLayout.addView(view, new LinearLayout.LayoutParams(dividerSize, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
    private ImageView createImageView(String url){
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadUrlWithPlaceholderAndError(url, imageView, R.color.color_eeeeee);
        return imageView;
    }

    private LinearLayout createLinearLayout(boolean horizontal){
        LinearLayout linearLayout = new LinearLayout(getContext());
        // true yields VERTICAL orientation; the flag matches the direction of the dividers placed
        // between the children.
        if(horizontal) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        return linearLayout;
    }
}
