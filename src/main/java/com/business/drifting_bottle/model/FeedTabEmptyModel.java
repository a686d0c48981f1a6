/*
 * Provides a list row that can be collapsed or shown on demand through setVisible. The flag lives
 * in the model and is pushed to the row's root view whenever it changes or a holder is bound. A
 * call made before binding therefore takes effect once the row appears.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class FeedTabEmptyModel extends CementModel {

    /**
     * Held only between bind and unbind; refreshVisibility skips view work while it is null.
     */
    private ViewHolder holder;
    /**
     * Defaults to false, so the root view is GONE until setVisible(true) is called.
     */
    private boolean visible;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindHolder((ViewHolder) holder);
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        refreshVisibility();
    }

    private void refreshVisibility() {
        if (holder != null) {
            // Toggles the inner root view found in the layout, not the item view itself.
            holder.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refreshVisibility();
    }


    public void unbindHolder(@NonNull final ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_feedtab_empty;
    }

    public class ViewHolder extends CementViewHolder {

        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.flayout_root);
        }
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<FeedTabEmptyModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<FeedTabEmptyModel.ViewHolder>() {
            @NonNull
            @Override
            public FeedTabEmptyModel.ViewHolder create(@NonNull View itemView) {
                return newViewHolder(itemView);
            }

            @NonNull
            private FeedTabEmptyModel.ViewHolder newViewHolder(View itemView) {
                return new FeedTabEmptyModel.ViewHolder(itemView);
            }
        };
    }
}
