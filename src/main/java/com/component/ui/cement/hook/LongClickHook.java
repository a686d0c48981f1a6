/*
 * Long-press version of ClickHook. attachHook installs a long-click listener that resolves the
 * holder's adapter position and model when the press happens, and calls onItemLongClick only when
 * both are available.
 */
package com.component.ui.cement.hook;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public abstract class LongClickHook<VH extends CementViewHolder> extends EventHook<VH> {
    public LongClickHook(@NonNull Class<VH> viewHolderType) {
        super(viewHolderType);
    }

    @Override
    public void attachHook(@NonNull View view, @NonNull final VH holder, @NonNull final CementAdapter adapter) {

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                CementModel model = adapter.getModel(position);
                // Short-circuiting returns false when there is no position or no model, so the
                // long press is not consumed; otherwise the subclass's return value decides
                // whether it is consumed.
                return position != RecyclerView.NO_POSITION &&
                        model != null &&
                        onItemLongClick(v, holder, position, model);
            }
        });
    }

    public abstract boolean onItemLongClick(@NonNull View view, @NonNull VH holder, int position, @NonNull CementModel model);
}
