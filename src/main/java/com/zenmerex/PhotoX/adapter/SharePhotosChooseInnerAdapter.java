/*
 * Shows a four-column strip of photos. Tapping the select icon toggles a photo's isSelected,
 * shrinks or restores it, and reports it to an optional listener. Tapping the cell opens the whole
 * list in the image viewer at that position.
 */
package com.zenmerex.PhotoX.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.DisplayUtils;
import com.component.network.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SharePhotosChooseInnerAdapter extends RecyclerView.Adapter{

    private List<PhotoNode> photos = new ArrayList<>();

    private int normalSize;// 普通状态的宽高
    private int selectedSize;// 选中状态的宽高

    private ItemSelectListener listener;

    public SharePhotosChooseInnerAdapter() {

        // Four cells with three 2dp gaps across the screen; a selected photo is 16dp smaller.
        normalSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(2.0F) * 3) / 4;
        // For example, on a 1080px-wide screen where 2dp is 6px: (1080 - 18) / 4 = 265px normal.
        // With 16dp at 48px, the selected size is 217px.
        selectedSize = normalSize - DisplayUtils.dpToPx(16.0F);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder only makes MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @NonNull
    public MyHolder createHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_photo_choose_inner, parent, false);
        return new MyHolder(view);
    }

    public void bindHolder(@NonNull final MyHolder holder, int position) {

        // Selection is kept on the node itself, so it survives view recycling and rebinding.
        final PhotoNode node = photos.get(position); // 图片对象
        holder.selectView.setSelected(node.isSelected);
        // The image is always decoded at normal size, even when it is shown at the smaller
        // selected size.
        ImageLoader.loadResized(node.localPath, holder.photoView, normalSize, normalSize);
        if (node.isSelected){

            // Both branches set the size, because a recycled holder may still carry the other
            // state's dimensions.
            holder.photoView.getLayoutParams().width = selectedSize;
            holder.photoView.getLayoutParams().height = selectedSize;
        }else {

            holder.photoView.getLayoutParams().width = normalSize;
            holder.photoView.getLayoutParams().height = normalSize;
        }

        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {

                VdsAgent.onClick(this, v);
                // Flips the view's state first, then copies it to the node, so the two stay in
                // step.
                holder.selectView.setSelected(!holder.selectView.isSelected());
                node.isSelected = holder.selectView.isSelected();
                if (node.isSelected){

                    // New FrameLayout params centre the smaller photo inside the container, which
                    // stays at normalSize.
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(selectedSize, selectedSize, Gravity.CENTER));
                }else {

                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(normalSize, normalSize, Gravity.CENTER));
                }
                if (listener != null){

                    listener.onItemSelected(node.isSelected, node);
                }
            }
        });

        // 点击看整图
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {

                VdsAgent.onClick(this, v);
                // Passes the whole list with the position as it was when this holder was bound.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShare(PhotoItem.transPhotoList(photos), position);
            }
        });
    }

    @Override
    public int getItemCount() {

        return photos.size();
    }

    public void setPhotos(List<PhotoNode> photos){

        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // it until setPhotos is called again.
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setOnItemListener(ItemSelectListener listener){

        this.listener = listener;
    }

    interface ItemSelectListener {

        void onItemSelected(boolean isSelected, PhotoNode node);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;// 父布局
        private ImageView photoView; // 图片视图
        private ImageView selectView;// 选择状态

        public MyHolder(View itemView) {

            super(itemView);
            container = itemView.findViewById(R.id.flayout_parent);
            photoView = itemView.findViewById(R.id.iv_photo);
            selectView = itemView.findViewById(R.id.iv_photo_select);
            // The container is fixed at normalSize, so selecting a photo shrinks only the image
            // and never the cell.
            container.getLayoutParams().width = normalSize;
            container.getLayoutParams().height = normalSize;
        }
    }
}
