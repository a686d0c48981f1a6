/*
 * Shows a summary row with the number of newly recognised photos and opens TxtPhotosActivity when
 * the row is tapped. The count comes from the TxtItemInfo given at construction. Each bind
 * rewrites the text and replaces the container's click listener.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.TxtPhotosActivity;

import java.io.Serializable;

public class TxtItemModel extends CementModel<TxtItemModel.TxtItemViewHolder> {
    private TxtItemInfo info;

    public TxtItemModel(TxtItemInfo info) {
        this.info = info;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<TxtItemViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<TxtItemViewHolder>() {

            @NonNull
            @Override
            public TxtItemViewHolder create(@NonNull View v) {
                return new TxtItemViewHolder(v);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_scan_txt;
    }

    @Override
    public void bindData(@NonNull TxtItemViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull TxtItemViewHolder holder) {
        super.bindData(holder);
        // info must be non-null. The count goes between two fixed text pieces, so photoCount 3
        // puts "3" in the middle of the sentence.
        holder.contentView.setText("新识别到"+info.photoCount+"张照片");
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before opening the screen.
                VdsAgent.onClick(this, v);
                // Opens the screen from the container's context. Nothing from info is passed
                // along.
                TxtPhotosActivity.launch(holder.container.getContext());
            }
        });
    }


    /**
     * Serializable so the info can be stored in an Intent or Bundle. The fixed serialVersionUID
     * keeps serialized forms compatible as long as the field layout stays compatible.
     */
    public static class TxtItemInfo implements Serializable{
        private static final long serialVersionUID = 5840771483158412004L;
        public int photoCount;
    }
    public static class TxtItemViewHolder extends CementViewHolder {
        public RelativeLayout container;
        public TextView contentView;

        public TxtItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            contentView = itemView.findViewById(R.id.tv_item_content);
        }
    }
}
