/*
 * Provides a back-to-top button for a RecyclerView. The button starts hidden. Once a list is
 * attached, a click smooth-scrolls that list to position 0, and a scroll listener shows the button
 * only while the user scrolls up far enough from the top.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class GotoTopView extends AppCompatImageView {
    public GotoTopView(@NonNull Context context) {
        this(context,null);
    }

    public GotoTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GotoTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Hidden until the scroll listener decides otherwise.
        setVisibility(GONE);
        setImageResource(R.drawable.icon_goto_top);
    }

    public void setRecycleview(final RecyclerView recyclerView) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        // The layout manager is captured once, so one set on the list later is not seen by the
        // listener.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position stays 0 for layout managers that are not LinearLayoutManager
                // (GridLayoutManager is one), so the button never shows for them. It is -1 when no
                // item is completely visible, which also keeps it hidden. It shows only on an
                // upward scroll (dy < 0) with the first completely visible item at index 6 or
                // more; any downward scroll, or being near the top, hides it.
                int mFirstVisibleItemPosition = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    mFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                            .findFirstCompletelyVisibleItemPosition();
                }
                //如果是隐藏状态又往上滑，则显示回到顶部
                if (dy < 0 && mFirstVisibleItemPosition >= 6) {
                    if (getVisibility() == GONE) {
                        setVisibility(VISIBLE);
                    }
                } else {
                    //否则隐藏回到顶部按钮
                    if (getVisibility() == VISIBLE) {
                        setVisibility(GONE);
                    }
                }
            }
        });
    }
}
