/*
 * Grid cell for one match image, sized to fit span columns across the screen. Invalid items
 * (status above zero) show a blurred image, an overlay and a notice dialog on tap. Valid items
 * open the image viewer. The delete button's visibility is pushed in from outside through invoke.
 * The model remembers the holder it is currently bound to, so the button can be refreshed without
 * a rebind. The flag also applies at the next bind.
 */
package com.business.drifting_bottle.model;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.MatchsIndexApi;
import com.business.drifting_bottle.callback.BooleanCallback;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.popup.PointDialog;
import com.component.ui.webview.ScreenUtils;

public class UnlimitedItemModel extends CementModel implements BooleanCallback {

    /**
     * Set on bind and cleared on unbind. Non-null only while this model is attached to a holder.
     */
    private ViewHolder boundHolder;
    public MatchsIndexApi.MatchItem data;
    private OnDeleteListener deleteListener;

    private int itemSize;
    /**
     * Set through invoke. It is kept across unbinds so the next bind shows the button in the right
     * state.
     */
    private boolean showDelete;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindItem((ViewHolder) holder);
    }

    public UnlimitedItemModel(MatchsIndexApi.MatchItem data, int span) {
        this.data = data;
        // Fits span square cells with span + 1 gaps of 4dp. For example, with span 3, if 16dp is
        // 48px on a 1080px screen, the cell is (1080 - 48) / 3 = 344px. span must be positive;
        // zero throws an ArithmeticException from the integer division.
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(4 * (span + 1))) / span;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_unlimited;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @Override
            @NonNull
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);
        boundHolder = holder;

        if (isInvalid()) {
            // Invalid images are blurred with radius 5 rather than resized.
            ImageLoader.loadBlurredBitmap(data.getImgurl_s(), holder.picView, 5.0F);
        } else {
            ImageLoader.loadResized(data.getImgurl_s(), holder.picView, itemSize, itemSize);
        }
        holder.invalidView.setVisibility(isInvalid() ? View.VISIBLE : View.GONE);
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInvalid()) {
                    String msg = "亲爱的“" + AccountUtils.getUserName() + "”，恭喜你已成功完成新手引导，你的新手引导图也将随之失效，请更换新的图片。\n\n祝你在MEET玩得开心...";

                    // The item view's context must be an Activity for the dialog.
                    PointDialog dialog = new PointDialog((Activity) holder.itemView.getContext());
                    dialog.setTitleAndContent("温馨提示", msg, "确认", "");
                    dialog.show();
                } else {
                    // Hands the viewer the full URL, the small URL as thumbnail and the guid.
                    PhotoItem photoItem = new PhotoItem(data.getImgurl());
                    photoItem.thumbUrl = data.getImgurl_s();
                    photoItem.guid = data.getGuid();
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgMatch(photoItem, v);
                }
            }
        });
        // Applies the current showDelete value, which may have been set while no holder was bound.
        refreshDeleteButton();
    }

    private boolean isInvalid() {
        return data.getStatus() > 0;
    }

    public void unbindItem(@NonNull ViewHolder holder) {
        super.unbind(holder);
        boundHolder = null;
    }

    public void refreshDeleteButton() {
        // When unbound, the change is only remembered in showDelete and is applied by the next
        // bindItem.
        if (boundHolder == null) {
            return;
        }
        boundHolder.deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The listener is re-attached on every refresh and reports this model, so the owner knows
        // which item to remove. Taps are ignored while no listener is set.
        boundHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(UnlimitedItemModel.this);
                }
            }
        });
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void invoke(boolean showDelete) {
        this.showDelete = showDelete;
        refreshDeleteButton();
    }

    public interface OnDeleteListener {
        void onDeleteClick(UnlimitedItemModel model);
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView picView;
        public ImageView deleteView;
        public View invalidView;

        public ViewHolder(View view) {
            super(view);
            picView = view.findViewById(R.id.iv_pic);
            deleteView = view.findViewById(R.id.iv_delete);
            invalidView = view.findViewById(R.id.tv_invalid);

            // Holders are inner instances, so a holder takes the itemSize of the model whose
            // creator built it and keeps that size when reused.
            picView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            invalidView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        }
    }

}
