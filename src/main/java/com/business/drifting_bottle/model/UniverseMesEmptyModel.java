/*
 * A list item model for the empty state of the universe message list. It supplies the row layout
 * and wraps each inflated row in a plain holder, with no data to bind.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class UniverseMesEmptyModel extends CementModel {

    public UniverseMesEmptyModel() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_universe_mes_empty;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @NonNull
            @Override
            public CementViewHolder create(@NonNull View itemView) {

                // The base holder is enough, since nothing in this row is bound.
                return new CementViewHolder(itemView);
            }
        };
    }
}
