/*
 * Fills one group's grid with square photo cells sized from the screen width. A tap on a cell's
 * select icon flips the shared PhotoNode.isSelected, shrinks or restores the photo, and reports to
 * OnNodeSelectListener. A tap elsewhere on the cell opens the image browser over the whole group,
 * starting from that cell and its on-screen bounds.
 */
package com.zenmerex.PhotoX.sharephotos.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.utils.DisplayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.gui.activity.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class SharePhotosChooseInnerAdapter extends RecyclerView.Adapter {
    private List<PhotoNode> nodes = new ArrayList<>();
    private boolean isRecommend;
    private int itemSize;
    private int selectedSize;
    private OnNodeSelectListener itemListener;

    public SharePhotosChooseInnerAdapter(Context context, boolean isRecommend) {
        this.isRecommend = isRecommend;
        // The screen width minus three 2dp gaps, divided by 4 with integer division. On a 1080px
        // screen at 3x density this is (1080 - 18) / 4 = 265, and selectedSize becomes 265 - 48 =
        // 217.
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(2.0F) * 3) / 4;
        selectedSize = itemSize - DisplayUtils.dpToPx(16.0F);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder(((MyHolder) viewHolder), position);
    }

    @NonNull
    public MyHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_photo_choose_inner, viewGroup, false);
        return new MyHolder(view);
    }

    public void bindHolder(@NonNull final MyHolder holder, final int position) {
        final PhotoNode node = nodes.get(position);
        holder.selectView.setSelected(node.isSelected);
        // The image is always requested at the full cell size, whatever its selection state, so
        // only the view size changes on selection.
        ImageLoader.load(holder.itemView.getContext(), node.localPath, holder.photoView, itemSize, itemSize);
        if (node.isSelected) {
            // Binding edits the existing layout params, which shrink or restore the photo inside a
            // parent cell that stays square.
            holder.photoView.getLayoutParams().width = selectedSize;
            holder.photoView.getLayoutParams().height = selectedSize;
        } else {
            holder.photoView.getLayoutParams().width = itemSize;
            holder.photoView.getLayoutParams().height = itemSize;
        }
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The node's flag is set before the listener is called, because the outer
                // adapter's allSelected reads node.isSelected inside that callback.
                holder.selectView.setSelected(!holder.selectView.isSelected());
                node.isSelected = holder.selectView.isSelected();
                if (node.isSelected) {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(selectedSize, selectedSize, Gravity.CENTER));
                } else {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize, Gravity.CENTER));
                }
                if (itemListener != null) {
                    itemListener.onNodeSelected(node.isSelected, node);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the group's whole list with the tapped position and one rectangle for the
                // tapped cell.
                ImageBrowserActivity.launchWithBounds(v.getContext(), ImageItem.transPhotoList(nodes), getItemRects(holder.itemView), position);
            }
        });
    }

    /**
     * Returns null for a null view. Otherwise it returns a one-element array holding the view's
     * screen-space bounds, built from getLocationOnScreen plus its width and height.
     */
    private Rect[] getItemRects(View view) {
        if (view == null) {
            return null;
        } else {
            int[] point = new int[2];
            view.getLocationOnScreen(point);
            int x = point[0];
            int x2 = point[0] + view.getWidth();
            int y = point[1];
            int y2 = point[1] + view.getHeight();
            Rect rect = new Rect(x, y, x2, y2);
            return new Rect[]{rect};
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public void setNodes(List<PhotoNode> nodes) {
        this.nodes.clear();
        // The list is copied, but the node objects are shared, so isSelected flags changed here
        // are seen by the outer adapter's groups.
        this.nodes.addAll(nodes);
        notifyDataSetChanged();
    }

    /**
     * Writes the flag into every shared node and redraws all cells so their icons and sizes match.
     */
    public void selectAll(boolean isSlectAll) {
        for (PhotoNode _node : nodes) {
            _node.isSelected = isSlectAll;
        }
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private FrameLayout parentLayout;
        private ImageView photoView;
        private ImageView selectView;

        public MyHolder(View view) {
            super(view);
            this.parentLayout = ((FrameLayout) view.findViewById(R.id.flayout_parent));
            this.photoView = ((ImageView) view.findViewById(R.id.iv_photo));
            this.selectView = ((ImageView) view.findViewById(R.id.iv_photo_select));
            // Fixes each cell's parent at itemSize by itemSize, so selection resizes only the
            // inner photo.
            parentLayout.getLayoutParams().width = itemSize;
            parentLayout.getLayoutParams().height = itemSize;
        }
    }

    public void setOnItemListener(OnNodeSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Package-private, implemented by SharePhotosChooseAdapter for its rows.
     */
    interface OnNodeSelectListener {
        void onNodeSelected(boolean isSelect, PhotoNode node);
    }
}
