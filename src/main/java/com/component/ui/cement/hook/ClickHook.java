/*
 * Turns taps on RecyclerView item views into item-level callbacks. attachHook installs a click
 * listener that, on each tap, looks up the holder's current adapter position and the model at that
 * position, and calls onItemClick only when the position is valid and the model is non-null.
 */
package com.component.ui.cement.hook;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class ClickHook<VH extends CementViewHolder> extends EventHook<VH> {

    public ClickHook(@NonNull Class<VH> viewHolderType) {
        super(viewHolderType);
    }

    @Override
    public void attachHook(@NonNull View view, @NonNull final VH holder, @NonNull final CementAdapter adapter) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The position is read when the tap happens, not when the hook is attached, so it
                // reflects inserts, removals and moves made since binding.
                int posotion =  holder.getAdapterPosition();
                CementModel model = adapter.getModel(posotion);
                if(posotion!=RecyclerView.NO_POSITION&& model !=null){
                    onItemClick(v,holder,posotion, model);
                }
            }
        });
    }

    public abstract void onItemClick(@NonNull View view, @NonNull VH holder, int position,
                                     @NonNull CementModel model);
}
