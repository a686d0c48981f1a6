/*
 * Renders a square tile in a Cement list that opens the match-select screen when tapped. The
 * constructor sizes the tile from the screen width, and the inner view holder applies that size to
 * the picture. The model keeps a reference to its bound holder so that a dim change arriving at
 * any time reaches the visible row. While dimmed, the tile is drawn at reduced opacity and taps do
 * nothing.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.callback.BooleanCallback;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AddGalleryModel extends CementModel implements BooleanCallback {

    /**
     * Set in bindHolder and cleared in unbindHolder, so it is non-null only while this model is on
     * screen; refreshAlpha skips view work while it is null.
     */
    private ViewHolder holder;
    /**
     * Written by invoke; starts false, so the tile is opaque and clickable until told otherwise.
     */
    private boolean dimmed;
    private int itemSize;


    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindHolder((ViewHolder) holder);
    }

    public AddGalleryModel(int columnsCount) {
        // Splits the screen width into columnsCount squares after removing columnsCount + 1 gaps
        // of 4 dp, one on each outer edge and one between neighbours. With three columns, a width
        // of 1080 and dpToPx(16) returning 48, each side is (1080 - 48) / 3 = 344. columnsCount
        // must be positive, because zero divides by zero.
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx((columnsCount + 1) * 4)) / columnsCount;
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Read at click time, so dimming after bind blocks taps without a rebind.
                if (!dimmed) {
                    MeetRouter.fetchRouter(GotoActivityProvider.class).toMatchSelectActivity();
                }
            }
        });
        // Applies any dim state that was set before this holder was bound.
        refreshAlpha();
    }


    public void unbindHolder(@NonNull final ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }

    public void refreshAlpha() {
        if (holder != null) {
            holder.itemView.setAlpha(dimmed ? 0.6F : 1F);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_add_gallery;
    }

    /**
     * Stores the flag even while unbound; a bound row is redrawn at once, and a later bind picks
     * the flag up through refreshAlpha.
     */
    @Override
    public void invoke(boolean value) {
        dimmed = value;
        refreshAlpha();
    }

    /**
     * Inner rather than static, so it reads itemSize from the model whose creator built it.
     */
    public class ViewHolder extends CementViewHolder {

        public ImageView picView;

        public ViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            // These are FrameLayout parameters, so the picture's parent in the layout has to be a
            // FrameLayout.
            picView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        }

    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return newViewHolder(itemView);
            }

            @NonNull
            private ViewHolder newViewHolder(View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }
}
