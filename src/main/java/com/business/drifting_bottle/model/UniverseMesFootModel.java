/*
 * A list item model for the footer row of the universe message list, with its own layout and no
 * bound data.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class UniverseMesFootModel extends CementModel {
    @Override
    public int getLayoutRes() {
        return R.layout.item_universe_mes_foot;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @NonNull
            @Override
            public CementViewHolder create(@NonNull View itemView) {
                // The row is wrapped in the holder type declared by LeaveMsgFooterModel rather
                // than a holder defined here.
                return new LeaveMsgFooterModel.ViewHolder(itemView);
            }
        };
    }
}
