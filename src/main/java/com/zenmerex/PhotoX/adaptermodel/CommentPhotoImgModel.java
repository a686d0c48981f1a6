/*
 * Draws one square photo cell in a multi-column grid and handles its selection toggle. The
 * constructor derives the cell sizes from the screen width and column count. Binding loads the
 * thumbnail, applies the current state through refreshView, and wires click, long-click and select
 * listeners that report to an ItemSelectListener, such as the one CommentPhotoHeadModel sets.
 * Selecting writes straight to photoNode.isSelected and shrinks the photo inside the cell. Two
 * holder references are kept: the bound one for redraws and the window-attached one returned by
 * getView. createLayoutManager builds a grid in which only these cells take a single span.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

import java.util.HashSet;

public class CommentPhotoImgModel extends CementModel implements ViewProvider {

    /**
     * Set only while attached to the window; getView returns null otherwise.
     */
    private ViewHolder attachedHolder;

    /**
     * Index within the group, used for image clicks and the last-column margin rule.
     */
    public int position;
    /**
     * Margins are applied in refreshView only when this is set.
     */
    public CommentPhotoHeadModel headModel;

    private ItemSelectListener itemListener;
    private int maxSelect;

    public PhotoNode photoNode;
    private HashSet<PhotoNode> selectedNodes;
    public boolean selectMode;

    /**
     * Set only while bound; getBoundHolder hands it to the header for redraws.
     */
    private ViewHolder boundHolder;

    private int columnCount;
    private float itemHeight;
    private float selectedSize;

    public class ViewHolder extends CementViewHolder {
        public ImageView photoView;
        public ImageView selectView;
        public FrameLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            parentLayout = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectView = (ImageView) itemView.findViewById(R.id.iv_photo_select);

            // An inner class so it can read itemHeight; every cell gets full width and that
            // height.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, (int)itemHeight));
        }
    }

    public CommentPhotoImgModel(PhotoNode photoNode, HashSet<PhotoNode> selectedNodes,
                         int maxSelectCount, int columnCount, boolean selectMode) {
        this.selectMode = selectMode;
        this.maxSelect = maxSelectCount;
        this.selectedNodes = selectedNodes;

        this.columnCount = columnCount;
        this.photoNode = photoNode;

        // Reserves 2 dp per column. With 4 columns on a 1080 px screen at 3 px per dp, that gives
        // (1080 - 24) / 4 = 264, and selectedSize becomes 264 - 60 = 204, the size of a selected
        // photo. columnCount must be positive.
        itemHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(2.0F) * columnCount) /
                columnCount;

        selectedSize = itemHeight - ScreenUtils.dipToPx(20.0F);

        // The id is the small image when present, else the local path, the same choice the loader
        // makes below.
        id(TextUtils.isEmpty(photoNode.small) ? photoNode.localPath : photoNode.small);
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindViewHolder((ViewHolder) holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photo_choose_inner;
    }

    public void bindViewHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        boundHolder = holder;

        ImageLoader.loadResized(TextUtils.isEmpty(photoNode.small) ? photoNode.localPath
                : photoNode.small,
                holder.photoView,
                (int)itemHeight,
                (int)itemHeight);

        refreshView(holder);

        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Only selecting is limited; clearing always goes through. The set is not changed
                // here, so its size reflects only what the listener records.
                if (!holder.selectView.isSelected() && (selectedNodes != null) && (selectedNodes
                        .size() >= maxSelect)) {
                    if (itemListener != null) {
                        itemListener.onLimitReached();
                    }
                    return;
                }
                // The view's state is toggled first and then copied to the node, so the two match
                // after every click.
                holder.selectView.setSelected(!holder.selectView.isSelected());
                photoNode.isSelected = holder.selectView.isSelected();

                // Same sizing as refreshView: a selected photo shrinks to selectedSize, centred in
                // the cell.
                if (photoNode.isSelected) {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int)
                            selectedSize, (int)selectedSize, Gravity.CENTER));
                } else {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup
                            .LayoutParams.MATCH_PARENT, (int)itemHeight, Gravity.CENTER));
                }

                if (itemListener != null)
                    itemListener.onSelectChanged(photoNode.isSelected, photoNode);
            }
        });

        //宫格显示的时候 点击图片回调
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemListener != null)
                    itemListener.onImageClick(v, position);
            }
        });

        holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null)
                    itemListener.onLongClick2(position);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindViewHolder((ViewHolder) holder);
    }

    public void unbindViewHolder(@NonNull ViewHolder holder) {
        super.unbind(holder);

        boundHolder = null;
    }

    @Override
    public void attachedToWindow(@NonNull CementViewHolder holder) {
        attachHolder((ViewHolder) holder);
    }

    /**
     * Attach and detach events can differ from bind and unbind, so this tracks the view that is
     * actually on screen.
     */
    public void attachHolder(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        attachedHolder = holder;
    }

    @Override
    public void detachedFromWindow(@NonNull CementViewHolder holder) {
        detachHolder((ViewHolder) holder);
    }

    public void detachHolder(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);

        attachedHolder = null;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return createHolder(itemView);
            }

            @NonNull
            public ViewHolder createHolder(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Accepts null so callers can pass getBoundHolder() for cells that are not bound. Downloaded
     * photos get a different selector drawable on the select icon.
     */
    public void refreshView(ViewHolder holder) {
        if (holder == null)
            return;

        //显示选择图标
        if (selectMode) {
            holder.selectView.setVisibility(View.VISIBLE);

            if (photoNode.isSelected) {
                holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int)
                        selectedSize, (int)selectedSize, Gravity.CENTER));
            } else {
                holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, (int)itemHeight, Gravity.CENTER));
            }

            if (photoNode.isDownloaded) {
                holder.selectView.setImageResource(R.drawable.selector_choose2);
            } else {
                holder.selectView.setImageResource(R.drawable.selector_choose1);
            }
            holder.selectView.setSelected(photoNode.isSelected);


        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, (int)itemHeight, Gravity.CENTER));
        }

        // Every cell gets a 2 dp bottom margin, plus a 2 dp right margin except in the last
        // column: with 4 columns, positions 3, 7 and 11 get 0. The cast relies on RecyclerView's
        // item layout params being margin params.
        if (headModel != null) {
            ViewGroup.MarginLayoutParams layoutParams;
            layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dipToPx(2.0F);
            if ((position + 1) % columnCount != 0) {  //若position不是一行的最后一个，设置右Margin
                layoutParams.rightMargin = ScreenUtils.dipToPx(2.0F);
            } else {  //否则右Margin为0
                layoutParams.rightMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Gives the photo view of the visible cell, or null when it is not attached.
     */
    @Override
    public View getView() {
        return attachedHolder != null ? attachedHolder.photoView : null;
    }

    public ViewHolder getBoundHolder() {
        return boundHolder;
    }

    public void setOnItemListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }

    /**
     * Cells whose view type matches this model's layout take one span; every other row, such as a
     * header, spans the full width. The result is a GridLayoutManager returned as its
     * LinearLayoutManager supertype.
     */
    public static LinearLayoutManager createLayoutManager(Context context,
                                                          final RecyclerView.Adapter adapter,
                                                          final int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == hashInt(R.layout
                        .item_share_photo_choose_inner)) {
                    return 1;
                } else {
                    return spanCount;
                }
            }
        });

        return layoutManager;
    }

    /**
     * Package-private; CommentPhotoHeadModel sets one per cell it creates.
     */
    interface ItemSelectListener {
        public void onSelectChanged(boolean isChecked, PhotoNode node);

        public void onImageClick(View view, int position);

        public void onLongClick2(int position);

        public void onLimitReached();
    }
}
