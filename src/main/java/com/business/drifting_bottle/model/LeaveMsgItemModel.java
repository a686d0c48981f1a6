/*
 * Models one cell of a comment-image strip in one of two modes, chosen by the constructor. In
 * thumbnail mode it shows a comment's small image and reports taps to the listener with its
 * position and comment. In count mode it shows a number of further commenters, capped at "99+".
 * Either mode can force the cell container to a given pixel size. unbindHolder clears the image,
 * the text and the click listener, so a reused holder carries nothing into its next cell.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.CommentTopApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class LeaveMsgItemModel extends CementModel {

    private CommentTopApi.CommentTopData.SingleComment info;
    /**
     * latPx and lngPx become the container's width and height in pixels, in that order, through
     * RecyclerView.LayoutParams. Either one at 0 or below keeps the inflated size.
     */
    private float latPx;
    private float lngPx;
    private ItemClickListener listener;
    /**
     * Passed back to the listener on tap. The count constructor leaves it at 0.
     */
    private int position;
    private CommentTopApi.CommentMore count;//多出来的留言人数字段加在这里面

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        this.bindHolder((ViewHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder viewHolder) {
        this.unbindHolder((ViewHolder) viewHolder);
    }

    /**
     * Thumbnail mode: count stays null, which is what bindHolder checks to pick this mode.
     */
    public LeaveMsgItemModel(float latPx, float lngPx, CommentTopApi.CommentTopData.SingleComment info
            , int position, ItemClickListener listener) {
        this.latPx = latPx;
        this.lngPx = lngPx;
        this.info = info;
        this.listener = listener;
        this.position = position;
    }

    /**
     * Count mode: the int sizes widen to float, and info stays null. This mode never sets an image
     * click listener.
     */
    public LeaveMsgItemModel(int latPx, int lngPx, CommentTopApi.CommentMore count,ItemClickListener listener) {
        this.latPx = latPx;
        this.lngPx = lngPx;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_leave_msg_img;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public void bindHolder(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);

        // Both values must be positive. The cast truncates, so 120.7f becomes 120 px.
        if (latPx > 0 && lngPx > 0) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) latPx, (int) lngPx);
            viewHolder.container.setLayoutParams(params);
        }

        // A non-null count selects count mode over thumbnail mode, even if info were also set.
        if (count != null) {
            String numStr = count.getNum() + "";
            // Worked cases: 99 shows "99", and 100 or more shows "99+".
            if (count.getNum() > 99) {
                numStr = "99+";
            }

            viewHolder.moreStatus.setVisibility(View.VISIBLE);
            viewHolder.moreStatus.setText(numStr);

        } else {
            viewHolder.moreStatus.setVisibility(View.GONE);
            // With null info the image is left empty, and the click listener is still set, passing
            // a null comment.
            if (info != null) {
                ImageLoader.loadUrlWithDefaultsPlaceholder(info.getImg_url_s(), viewHolder.image, R.drawable.bg_solid_circle_cccccc);
            }

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked when the tap happens, so a model built with a null
                    // listener ignores taps.
                    if (listener != null) {
                        listener.onItemClick(view, position, info);
                    }
                }
            });
        }

    }



    public void unbindHolder(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        // Clears the image, the count text and the click handler so the next model bound to this
        // holder starts blank.
        viewHolder.image.setImageDrawable(null);
        viewHolder.moreStatus.setText("");
        viewHolder.image.setOnClickListener(null);
    }

    public static class ViewHolder extends CementViewHolder {

        public ImageView image;
        public RelativeLayout container;
        public TextView moreStatus;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_item_img);
            container = view.findViewById(R.id.item_container);
            moreStatus = view.findViewById(R.id.tv_more_status);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, CommentTopApi.CommentTopData.SingleComment singleComment);
    }

}
