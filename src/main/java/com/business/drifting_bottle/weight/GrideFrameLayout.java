/*
 * Shows up to 21 commenter avatars in a fixed 7-column grid without re-inflating anything on each
 * update. The constructor inflates every cell once, hides it, and places it with absolute margins.
 * setCommenters then walks those cells in order, binding or hiding each one. bindCommenter
 * switches a cell between an avatar look and a "more" look, and it picks the "more" look when it
 * gets null.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;

import java.util.List;

/**
 * 评论用户头像墙，每行7个，按固定位置摆放。
 * 最多显示21个，超过21个时最后一个位置显示为更多。
 */
public class GrideFrameLayout extends FrameLayout {
    private int itemCount = 21;
    private int columnCount = 7;
    private int verticalGap = ScreenUtils.dpToPx(5);

    private int itemSize = ScreenUtils.dpToPx(29);
    /**
     * Screen width, minus 124dp of outer space, minus seven item widths, split across 6 gaps using
     * integer division. For example, with 3px per dp on a 1080px screen: (1080 - 372 - 609) / 6 =
     * 16px.
     */
    private int horizontalGap = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(124) - itemSize * columnCount) / (columnCount - 1);

    public GrideFrameLayout(Context context) {
        this(context, null);
    }

    public GrideFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cells are created here, so setCommenters can rely on getChildCount() equalling
        // itemCount.
        addItemViews();
    }

    /**
     * 添加所有item view，默认为gone；
     */
    private void addItemViews(){
        for (int i = 0; i < itemCount; i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_commenter1, null);
            itemView.setVisibility(GONE);
            LayoutParams layoutParams = new LayoutParams(itemSize, itemSize);
            // The row comes from integer division and the column from the modulo. For example, i=9
            // gives row 1 and column 2, so topMargin is 34dp and leftMargin is 2 * (gap + 29dp).
            layoutParams.topMargin = i/columnCount * (verticalGap + itemSize);
            layoutParams.leftMargin = i%columnCount * (horizontalGap + itemSize);
            addView(itemView, layoutParams);
        }
    }

    /**
     * 绑定评论用户头像
     */
    public void setCommenters(List<SignalMatchResultApi.BubbleUser> commenters){
        // Expects a non-null list. With 25 commenters, indexes 0..19 get avatars and index 20
        // shows "more". With exactly 21, index 20 shows the 21st avatar.
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if(i < commenters.size()){
                if(i == getChildCount() - 1 && commenters.size() > itemCount){
                    //绑定最后一个，显示为更多
                    bindCommenter(null, itemView);
                }else{
                    bindCommenter(commenters.get(i), itemView);
                }
                // Visibility is written only when it actually changes, so cells that are already
                // visible or already gone are left alone.
                if(itemView.getVisibility() == GONE){
                    itemView.setVisibility(VISIBLE);
                }
            }else{
                if(itemView.getVisibility() == VISIBLE){
                    itemView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 绑定头像，如果是null，显示更多
     */
    private void bindCommenter(SignalMatchResultApi.BubbleUser commenter, View itemView){
        ImageView headView = itemView.findViewById(R.id.iv_head);
        View commentIconView = itemView.findViewById(R.id.iv_commenter);
        View grayIconView = itemView.findViewById(R.id.flayout_more);
        if(commenter != null){
            //头像
            grayIconView.setVisibility(GONE);
            headView.setVisibility(VISIBLE);
            ImageLoader.loadResizedPlaceholder(commenter.avatar, headView, ScreenUtils.dpToPx(28), ScreenUtils.dpToPx(28), R.color.color_eeeeee);

            // When is_bubble is 1 the comment badge is hidden; any other value shows it.
            commentIconView.setVisibility(commenter.is_bubble == 1 ? GONE : VISIBLE);
        }else{
            headView.setVisibility(GONE);
            commentIconView.setVisibility(GONE);
            grayIconView.setVisibility(VISIBLE);
        }
    }
}
