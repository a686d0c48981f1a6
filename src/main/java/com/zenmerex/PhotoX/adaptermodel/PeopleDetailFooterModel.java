/*
 * Supplies the footer row of the person detail list from the people_detail_footer_view layout.
 * Binding goes through bindFooter, which runs only the base class bind, so the row shows just what
 * the layout itself defines. Its holder keeps no view references.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class PeopleDetailFooterModel extends CementModel<PeopleDetailFooterModel.ViewHolder> {

    private static final String TAG = PeopleDetailFooterModel.class.getSimpleName();

    /**
     * Routes the base bind through bindFooter.
     */
    public void bindData(@NonNull PeopleDetailFooterModel.ViewHolder holder) {
        bindFooter(holder);
    }

    private ItemClickListener listener;

    public PeopleDetailFooterModel() {

    }

    public void bindFooter(@NonNull ViewHolder holder) {
        super.bindData(holder);


    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.people_detail_footer_view;
    }

    public static class ViewHolder extends CementViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {

    }
}
