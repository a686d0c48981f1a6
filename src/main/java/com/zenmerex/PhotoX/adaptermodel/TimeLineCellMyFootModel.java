/*
 * Shows a footprint entry cell that opens the footprint picker on tap and reacts to what is
 * picked. Each instance draws a random footprintId. A click launches MyFootprintAc with that id
 * and registers footprintListener tied to the hosting activity's lifecycle, and unbind unregisters
 * it. A pick result passes the photo to PicTransferEvent only when it carries the same id, a
 * non-null last photo and a live activity. The path goes to tagMatch.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.PicTransferEvent;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.pickphoto.IdGenerator;
import com.zenmerex.PhotoX.activity.pickphoto.MyFootprintAc;

import java.lang.ref.WeakReference;
import java.util.List;

public class TimeLineCellMyFootModel extends CementModel<TimeLineCellMyFootModel.ViewHolder> {
    /**
     * Tags this cell's picker launches, so results tagged with any other id are ignored by this
     * cell's listener.
     */
    int footprintId = IdGenerator.randomId();
    public TimeLineCellMyFootModel() {
        // The id is the class name, so all footprint cells share one id.
        id(TimeLineCellMyFootModel.class.getName());
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before acting on it.
                VdsAgent.onClick(this, v);
                MyFootprintAc.launch(holder.itemView.getContext(),footprintId);
                // Registration is bound to the activity hosting the cell, so the item view's
                // context must be a LifecycleOwner or the cast throws. Each click registers the
                // listener again.
                ObserverFacade.registerWithLifecycle((android.arch.lifecycle.LifecycleOwner) holder.itemView.getContext(),footprintListener);
            }
        });
    }
    @Override
    public void unbind(@NonNull ViewHolder holder) {
        super.unbind(holder);
        ObserverFacade.unregister(footprintListener);
    }
    private MyFootprintAc.PhotoPickListener footprintListener = new MyFootprintAc.PhotoPickListener() {
        @Override
        public void onPhotoPicked(int id, List<PhotoNode> selectList, PhotoNode last, WeakReference<Activity> weakRef) {
            // Drops picks that were launched with any other id.
            if (id == TimeLineCellMyFootModel.this.footprintId){
                // Requires a last photo and an activity that has not yet been collected.
                if (last!=null&&weakRef!=null&&weakRef.get()!=null){
                    ObserverFacade.get(PicTransferEvent.class).tagMatch(last.localPath);
                }
            }
        }
    };
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @NonNull
            @Override
            public CementViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_time_line_cell_foot;
    }

    public static class ViewHolder extends CementViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
