/*
 * Header row with no data. It only names its layout and supplies a holder factory, and the holder
 * looks up no views, so binding is left entirely to the base class.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class OtherMatchedSignalsHeaderModel extends CementModel<OtherMatchedSignalsHeaderModel.ViewHolder> {

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<OtherMatchedSignalsHeaderModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_oms_header_model;
    }

    /**
     * Keeps only the item view and caches no child views.
     */
    public static class ViewHolder extends CementViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
