/*
 * Represents one selectable photo in a timeline grid, with a tick icon that toggles its selection
 * and shrinks the picture while it is selected. The selection flag lives on the shared PhotoNode.
 * The set of selected nodes and the upper limit come from the caller and are only read here, to
 * refuse new picks past the limit. The model keeps the holder it is bound to, so refreshSelection
 * can restyle the visible cell when the outer screen switches mode. Unbinding clears that holder
 * and turns refreshes into no-ops. Changes are reported through OnItemListener.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;

import java.util.HashSet;

public class PhotoTimelineGridItemModel extends CementModel<PhotoTimelineGridItemModel.ViewHolder> {

    public PhotoNode photoNode;
    private OnItemListener itemListener;
    private float itemWidth;
    private float selectedItemWidth;

    public boolean selectionMode;  //是否是多选模式
    private ViewHolder boundHolder;    //绑定的holder 用于设置UI 便于UI响应外层的操作！

    private int maxSelectCount;
    private HashSet<PhotoNode> selectedNodes;    //已选择的节点！

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindImage(holder);
    }

    public PhotoTimelineGridItemModel(PhotoNode photoNode, HashSet<PhotoNode> selectedPhotoNodes, int maxSelectCount, int numColumns, boolean selectionMode) {

        this.selectionMode = selectionMode;
        this.maxSelectCount = maxSelectCount;
        this.selectedNodes = selectedPhotoNodes;
        this.photoNode = photoNode;
        // The side comes from the screen width: with 1080 px, 4 columns and a 6 px gap it is (1080
        // - 18) / 4, about 265 px. It is kept as a float and cast back to int wherever it is used.
        int gap = ScreenUtil.dpToPx(2);
        itemWidth = (ScreenUtil.getScreenWidth() - (numColumns - 1) * gap) / numColumns;
        // Selected cells draw the picture 20 dp smaller than the cell, which leaves a visible
        // margin around a picked photo.
        selectedItemWidth = itemWidth - ScreenUtil.dpToPx(20);
    }

    public void bindImage(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        // Remembered so refreshSelection can act on this cell later; releaseHolder clears it
        // again.
        boundHolder = holder;

        // Uses the small image first and falls back to the local path only when the small one is
        // null or empty, the reverse of PhotoGridItemModel's order.
        ImageLoader.load(TextUtils.isEmpty(photoNode.small) ? photoNode.localPath : photoNode.small, holder.photoView, (int) itemWidth, (int) itemWidth);
        // Applies the current mode and selection to the cell before the click handler is attached.
        refreshSelection();

        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A new pick is refused once the shared set already holds maxSelectCount nodes.
                // Unselecting is always allowed, and a null set means no limit is checked.
                if (!holder.selectIcon.isSelected() && (selectedNodes != null && selectedNodes.size() >= maxSelectCount)) {
                    //弹出提示
                    if (itemListener != null)
                        itemListener.onMaxReached();

                } else {
                    // The icon's selected flag is toggled first and then copied to the node, so
                    // both stay in step.
                    holder.selectIcon.setSelected(!holder.selectIcon.isSelected());
                    photoNode.isSelected = holder.selectIcon.isSelected();

                    // Same sizing as refreshSelection: centred and shrunk when selected, full
                    // width with the side as height when not.
                    if (photoNode.isSelected) {
                        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedItemWidth, (int) selectedItemWidth, Gravity.CENTER));
                    } else {
                        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth, Gravity.CENTER));
                    }

                    //外层的select状态改变
                    if (itemListener != null)
                        itemListener.onSelectChanged(photoNode.isSelected, photoNode);
                }

            }
        });

    }

    @Override
    @NonNull
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        releaseHolder(holder);
    }

    public void releaseHolder(@NonNull ViewHolder holder) {
        super.unbind(holder);
        // After this, refreshSelection no longer touches a holder that may now be showing another
        // model.
        boundHolder = null;
    }

    /**
     * 刷新选择状态
     */
    public void refreshSelection() {

        if (boundHolder == null)
            return;

        // In selection mode the icon shows the node's flag and the picture size follows it.
        // Outside selection mode the icon is hidden and the picture always fills the cell.
        if (selectionMode) {
            boundHolder.selectIcon.setVisibility(View.VISIBLE);
            boundHolder.selectIcon.setSelected(photoNode.isSelected);
            if (photoNode.isSelected) {
                boundHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedItemWidth, (int) selectedItemWidth, Gravity.CENTER));
            } else {
                boundHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth, Gravity.CENTER));
            }
        } else {
            boundHolder.selectIcon.setVisibility(View.GONE);

            boundHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth, Gravity.CENTER));
        }

    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }


    interface OnItemListener {

        void onSelectChanged(boolean isSelected, PhotoNode photoNode);

        void onMaxReached();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photo_choose_inner;
    }

    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;
        public ImageView selectIcon;

        public ViewHolder(View view) {
            super(view);

            parentLayout = view.findViewById(R.id.flayout_parent);
            photoView = view.findViewById(R.id.iv_photo);
            selectIcon = view.findViewById(R.id.iv_photo_select);

            // Fixes the cell height to the computed side, read from the enclosing model, while the
            // width follows the parent.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth));

        }
    }

}
