/*
 * Binds a plain text title into one TextView. The constructor's title is written on each bind, and
 * no id is set here.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class TitleModel extends CementModel<TitleModel.ViewHolder> {
    private String title;

    public TitleModel(String title) {
        this.title = title;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // A null title leaves the view empty, since TextView shows null as empty text.
        holder.titleView.setText(title);
    }
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }
    @Override
    public int getLayoutRes() {
        return R.layout.item_title;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the model instance that
     * created it.
     */
    public class ViewHolder extends CementViewHolder {
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
