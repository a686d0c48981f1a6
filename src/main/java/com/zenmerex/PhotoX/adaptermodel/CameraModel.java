/*
 * Shows a square take-photo tile in a grid and forwards the photo that comes back to
 * SignalSendActivity. The constructor sizes the tile from the column count and registers
 * takePhotoCallBack with ObserverFacade. A click on the bound tile asks the router to open the
 * camera screen with this instance's request code. When a result with that code arrives while a
 * holder is bound, its path and the holder's Activity go to
 * SignalSendActivity.checkGuidAndNavigate. The owner must call clearCallback to end the
 * registration.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.TakePhotoCallBack;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

import java.util.UUID;

public class CameraModel extends CementModel {
    private int itemSize;
    /**
     * Random per instance, so takePhotoResult only acts on results for photos this model asked
     * for.
     */
    private int photoRequestCode = UUID.randomUUID().toString().hashCode();
    /**
     * Set while a holder is bound and cleared on unbind; the callback needs it to reach an
     * Activity and drops any result that arrives while it is null.
     */
    private ViewHolder boundHolder;

    /**
     * An inner class so it can read itemSize; the cast below requires iv_pic to sit directly
     * inside a FrameLayout in item_camera.
     */
    public class ViewHolder extends CementViewHolder {
        public ImageView photoView;

        public ViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.iv_pic);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView
                    .getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            photoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * columnCount must be positive. The tile leaves 4 dp gaps around and between columns. With 3
     * columns that is (3 + 1) * 4 = 16 dp; on a 1080 px screen at 3 px per dp, each side is (1080
     * - 48) / 3 = 344 px.
     */
    public CameraModel(int columnCount) {
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx((columnCount + 1) * 4)) /
                columnCount;

        // The registration lasts until clearCallback is called; until then the observer keeps a
        // reference to this model.
        ObserverFacade.register(takePhotoCallBack);
    }

    TakePhotoCallBack takePhotoCallBack = new TakePhotoCallBack() {
        @Override
        public void takePhotoResult(int requestCode, String photoPath) {
            if (requestCode == photoRequestCode) {
                // 拍照返回
                if (boundHolder != null) {
                    // The bound holder's context must be an Activity for this cast to succeed.
                    Activity activity = (Activity) boundHolder.itemView.getContext();
                    // 走漂流瓶的逻辑
                    SignalSendActivity.checkGuidAndNavigate(photoPath, activity, null, true);

                }
            }
        }
    };

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindViewHolder((ViewHolder) holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_camera;
    }

    public void bindViewHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        boundHolder = holder;
        // Rebinding replaces the listener, so each click opens the camera for the holder currently
        // shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MeetRouter.fetchRouter(GotoActivityProvider.class)
                        .toTakePhotoAc(holder.itemView.getContext(), photoRequestCode);
            }
        });
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindViewHolder((ViewHolder) holder);
    }

    public void unbindViewHolder(@NonNull ViewHolder holder) {
        super.unbind(holder);
        // Once cleared, a photo result that arrives after the tile is recycled is not forwarded.
        boundHolder = null;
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
     * Counterpart of the registration in the constructor; call it once the owning screen stops
     * using this model.
     */
    public void clearCallback() {
        ObserverFacade.unregister(takePhotoCallBack);
    }
}
