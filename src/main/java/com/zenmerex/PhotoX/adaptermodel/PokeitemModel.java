/*
 * Shows one detected face from a photo in a fixed-height cell with a poke button, and exposes the
 * currently displayed image view through ViewProvider. The FaceNode supplies the image path, face
 * rectangle and rotation for loading, and the path and rectangle again for the poke request, which
 * also carries the uid passed to the constructor. The attach and detach callbacks keep
 * currentHolder pointing at the holder on screen, so getView returns a view only between them.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.protocol.IImageBrowserSubscriber;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.component.ui.util.ImageLoadHelper;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.FaceNode;
import com.zenmerex.PhotoX.R;

public class PokeitemModel extends CementModel<PokeitemModel.ViewHolder> implements ViewProvider {
    private float itemWidth;
    private float itemHeight;
    public FaceNode faceNode;
    /**
     * Set in attachHolder and cleared in detachHolder; null while the item is off screen.
     */
    ViewHolder currentHolder;
    private String uid;

    @Override
    public void attachedToWindow(@NonNull ViewHolder holder) {
        attachHolder(holder);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        detachHolder(holder);
    }

    public PokeitemModel(FaceNode faceNode, int spanCount, int px, String uid) {
        this.faceNode = faceNode;
        this.itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(2.0F) * (spanCount - 1)) / spanCount;
        // The px argument sets the cell height. It is stored as a float and cast back to int
        // wherever a layout height is needed.
        this.itemHeight = px;
        this.uid = uid;
    }


    public void bindHolder(@NonNull PokeitemModel.ViewHolder holder) {
        super.bindData(holder);
        // Passes the face rectangle and rotation along with the path; the two zero floats and the
        // null last argument are passed unchanged.
        ImageLoadHelper.loadImage(
                faceNode.getPath(),
                faceNode.getFaceRect(),
                faceNode.getRotationDegree(),
                0.0f,
                0.0f,
                holder.photoView,
                null);
        // New layout params on every bind replace whatever the view had, stretching it to full
        // width at itemHeight and centering it, which needs a FrameLayout parent.
        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)itemHeight, Gravity.CENTER));
        holder.pokeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String memberId = "";
                // The subscriber is looked up at tap time, not at bind time. The poke sends the
                // constructor's uid, the face path and rectangle, an empty member id and the
                // remaining fixed arguments.
                IImageBrowserSubscriber iImageBrowserSubscriber = ObserverFacade.get(IImageBrowserSubscriber.class);
                iImageBrowserSubscriber.doPokeByUid(uid, faceNode.getPath(), faceNode.getFaceRect(), 1, memberId, "", true, "");
            }
        });
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public PokeitemModel.ViewHolder create(@NonNull View cellView) {
                return new PokeitemModel.ViewHolder(cellView);
            }
        };
    }

    public void attachHolder(@NonNull PokeitemModel.ViewHolder holder) {
        super.attachedToWindow(holder);
        currentHolder = holder;
    }

    public void detachHolder(@NonNull PokeitemModel.ViewHolder holder) {
        super.detachedFromWindow(holder);
        currentHolder = null;
    }

    @Override
    public View getView() {
        // ViewProvider callers get null when the item is detached, so they must check before using
        // the view.
        if (currentHolder != null) {
            return currentHolder.photoView;
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_layout_poke;
    }

    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;
        public ImageView pokeView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.flayout_parent);
            photoView = itemView.findViewById(R.id.iv_photo);
            pokeView = itemView.findViewById(R.id.iv_photo_poke);
            // Reads itemHeight from the model that created this holder, so the outer layout height
            // is fixed when the holder is built, while the image height is reapplied on each bind.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight));
        }
    }
}
