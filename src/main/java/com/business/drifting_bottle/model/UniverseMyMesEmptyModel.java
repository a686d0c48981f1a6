/*
 * Placeholder row for an empty message list. It inflates a fixed layout and binds no data.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class UniverseMyMesEmptyModel extends CementModel {
    @Override
    public int getLayoutRes() {
        return R.layout.item_universe_my_mes_empty;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @NonNull
            @Override
            public CementViewHolder create(@NonNull View itemView) {
                // A plain CementViewHolder is enough because nothing is bound into this layout.
                return new CementViewHolder(itemView);
            }
        };
    }
}
