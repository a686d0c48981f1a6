/*
 * Shows one cluster node as a tappable cover image in a scrolling header row. The shared
 * ClusterNodeCache draws the cover, and a tap opens the people detail screen for that node's
 * cluster id. The holder looks up only the single image view.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;

public class NewPersonHeadModel extends CementModel<NewPersonHeadModel.ViewHolder> {
    private ClusterNode clusterNode;

    public NewPersonHeadModel(ClusterNode clusterNode) {
        this.clusterNode = clusterNode;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Cover loading is handed to the cache singleton, which gets the target view directly.
        ClusterNodeCache.getInstance().showNodeCover(clusterNode, holder.photo);
        // The listener is replaced on every bind, so a recycled holder opens the cluster of the
        // model bound to it last.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The context comes from the item view. The two trailing nulls are passed as is to
                // PeopleDetailActivity.start.
                PeopleDetailActivity.start(holder.itemView.getContext(), clusterNode.getClusterId(),
                        null, null);
            }
        });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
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
        return R.layout.layout_item_scroll_head;
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
        }
    }
}
