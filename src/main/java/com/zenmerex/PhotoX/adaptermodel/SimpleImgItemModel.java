/*
 * An image cell that loads a URL into an ImageView, optionally forcing a fixed pixel size, and
 * reports taps with a position fixed at construction. The holder is tracked from attachedToWindow
 * to detachedFromWindow rather than through bind. This lets getView, for ViewProvider, return the
 * image only while the cell is actually in a window, and null otherwise.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class SimpleImgItemModel extends CementModel<SimpleImgItemModel.ViewHolder> implements ViewProvider {

    private final String imageUrl;
    private final float width;
    private final float height;
    private final ItemClickListener listener;
    /**
     * Index passed back to the listener. It is fixed at construction and does not follow later
     * moves in the adapter.
     */
    private final int position;
    /**
     * Set on attach and cleared on detach, so getView returns null for a cell that is off screen.
     */
    ViewHolder holder;

    public SimpleImgItemModel(float width, float height, String imageUrl,int position, ItemClickListener listener) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void bindData(@NonNull SimpleImgItemModel.ViewHolder holder) {
        super.bindData(holder);
        // Size is forced only when both dimensions are positive. Otherwise the layout's own size
        // is kept. The float values are truncated, so 120.7 by 80.2 becomes 120 by 80 pixels.
        if (width > 0 && height > 0) {
            holder.image.setLayoutParams(new RecyclerView.LayoutParams((int) width,
                    (int) height));
        }
        // A null or empty URL skips loading, so no placeholder is set by this call either.
        if (!StringUtils.isEmpty((CharSequence) imageUrl)) {
            ImageLoader.loadUrlWithPlaceholder(imageUrl,
                    holder.image, R.drawable.bg_solid_cccccc);
        }
        // A new listener is set on every bind, replacing the one from the view's previous model.
        // The VdsAgent call runs before the null check, so it is reached even without a listener.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimpleImgItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimpleImgItemModel.ViewHolder>() {

            @NonNull
            @Override
            public SimpleImgItemModel.ViewHolder create(@NonNull View itemView) {
                return new SimpleImgItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public void attachedToWindow(@NonNull SimpleImgItemModel.ViewHolder holder) {
        super.attachedToWindow(holder);
        this.holder = holder;
    }

    @Override
    public void detachedFromWindow(@NonNull SimpleImgItemModel.ViewHolder holder) {
        super.detachedFromWindow(holder);
        this.holder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_simple_img;
    }

    @Override
    public View getView() {
        // Null whenever the cell is detached. Callers of getView must handle that.
        if (holder != null) {
            return holder.image;
        }
        return null;
    }

    public static class ViewHolder extends CementViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item_img);
        }

    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
