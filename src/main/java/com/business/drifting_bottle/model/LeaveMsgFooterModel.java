/*
 * A data-free footer row. It supplies only the item_leave_msg_footer layout and a holder that
 * looks up no views, so binding adds nothing beyond the base CementModel behavior.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class LeaveMsgFooterModel extends CementModel<LeaveMsgFooterModel.ViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.item_leave_msg_footer;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public static class ViewHolder extends CementViewHolder {

        /**
         * The holder keeps no view references because nothing in this row is ever updated.
         */
        public ViewHolder(View view) {
            super(view);

        }
    }
}
