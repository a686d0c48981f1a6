/*
 * Renders the list footer, showing or hiding its "no more" text according to the flag given at
 * construction.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class MemoryFootModel extends CementModel {
    /**
     * Fixed for the model's lifetime, since there is no setter; changing it means creating a new
     * model.
     */
    private boolean visible;

    public MemoryFootModel(boolean visible) {
        this.visible = visible;
    }

    public void bindFooter(@NonNull final MemoryFootModel.ViewHolder holder) {
        super.bindData(holder);
        // INVISIBLE rather than GONE keeps the footer's height, so the end of the list does not
        // shift when the text is hidden.
        holder.noMoreText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // Forwards to bindFooter, which calls super.bindData directly so this override is not
        // re-entered.
        bindFooter((MemoryFootModel.ViewHolder) holder);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<MemoryFootModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<MemoryFootModel.ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_foot;
    }

    public static class ViewHolder extends CementViewHolder {
        public TextView noMoreText;

        public ViewHolder(View itemView) {
            super(itemView);
            noMoreText = itemView.findViewById(R.id.tv_no_more);
        }
    }
}
