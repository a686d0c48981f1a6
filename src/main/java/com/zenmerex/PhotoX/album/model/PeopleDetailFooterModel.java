/*
 * Cement-adapter list footer that inflates people_detail_footer_view and binds nothing beyond the
 * base model's own binding. It also keeps an item-click listener whose interface declares no
 * methods.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class PeopleDetailFooterModel extends CementModel<PeopleDetailFooterModel.ViewHolder> {
    private static final String TAG = "PeopleDetailFooterModel";
    private ItemClickListener itemClickListener;



    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View holderView) {
                return new ViewHolder(holderView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.people_detail_footer_view;
    }


    /**
     * Routes binding through bindHolder, which only calls the base implementation.
     */
    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
    }

    /**
     * Declares no methods, so the stored listener offers no callbacks.
     */
    public interface ItemClickListener {

    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Static and holds no view references; it only wraps the inflated footer view.
     */
    public static class ViewHolder extends CementViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
