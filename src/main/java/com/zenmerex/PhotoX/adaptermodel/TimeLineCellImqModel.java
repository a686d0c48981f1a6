/*
 * Shows one photo cell in a timeline grid and ties it to the activity-wide selection state.
 * Binding loads the node's local image and registers a selection observer through
 * HomePageViewModel. That observer swaps the state icon and changes the cell padding, and unbind
 * removes it. When a node is present, identity comes from node.localPath through the id, hashCode
 * and equals. isItemTheSame copies boundView onto a matching model so that model holds the
 * on-screen view.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.globalbusiness.HomePageViewModel;

public class TimeLineCellImqModel extends CementModel<TimeLineCellImqModel.ViewHolder> {
    /**
     * Handle returned by observeSelectState, kept so unbind can remove that exact observer.
     */
    Observer selectionToken;
    /**
     * Cached at bind time because unbind needs the same view model to remove the observer.
     */
    HomePageViewModel viewModel;
    @Override
    public boolean isItemTheSame(@NonNull CementModel model) {
        boolean res = super.isItemTheSame(model);
        // Runs only when the base check says both are the same item. The other model then takes
        // this model's boundView, so it can reach the view before its own bind sets it.
        if (res&&model instanceof TimeLineCellImqModel){
            ((TimeLineCellImqModel) model).boundView = boundView;
        }
        return res;
    }

    ViewHolder holder;
    public  TimeLineCellImqModel(){
        // Without a node, every instance shares the class-name hash as its id.
        super(TimeLineCellImqModel.class.getName().hashCode());
    }
    public  View boundView;
    PhotoNode node;

    public TimeLineCellImqModel(PhotoNode node){
        // node and its localPath must be non-null. The id is the path hash, so the same file gets
        // the same id whenever a model is rebuilt for it.
        super(node.localPath.hashCode());
        this.node = node;
    }

    @Override
    public  int hashCode(){
        // When node is set, the hash comes from the path, so two models whose equals compares
        // equal paths get equal hashes.
        return node == null ? super.hashCode() : node.localPath.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TimeLineCellImqModel && node != null && ((TimeLineCellImqModel) obj).node != null){
            return ((TimeLineCellImqModel) obj).node.localPath.equals(node.localPath);
        }
        return super.equals(obj);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindContent(holder);
    }

    public void bindContent(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Stored so getBoundView and the unbind log can reach the current holder.
        this.holder = holder;
        boundView = getBoundView();
        Log.e("TimeLineCellImqModel", "bindData: "+holder.toString()+"  "+this );
        // A model without a node hides both the image and the selection icon, which leaves an
        // empty cell.
        if (node == null) {
            holder.imageView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            // A light grey drawable fills the view until the local file loads.
            ImageLoader.loadWithPlaceholderDrawable(node.localPath, holder.imageView, new ColorDrawable(Color.parseColor("#cccccc")));
            // An activity-scoped lookup returns one HomePageViewModel for every cell, so selection
            // state is shared across the list. The cast requires the item view's context to be a
            // FragmentActivity.
            viewModel = ViewModelProviders.of((FragmentActivity)holder.itemView.getContext()).get(HomePageViewModel.class);
            selectionToken = viewModel.observeSelectState((FragmentActivity)holder.itemView.getContext(), this, holder.stateView,R.drawable.ic_choose_unselected,R.drawable.ic_choose_selected,new HomePageViewModel.SelectListener() {
                @Override
                public void onStateChanged(HomePageViewModel.SelectState state) {
                    // A selected cell gets 8dp padding on all sides, which shrinks the visible
                    // image. Any other state sets 2.5dp.
                    if (state== HomePageViewModel.SelectState.SELECTED){
                        int padding =ScreenUtils.dpToPx(8.0F);
                        holder.itemView.setPadding(padding,padding,padding,padding);
                    }else {
                        int padding =ScreenUtils.dpToPx(2.5f);
                        holder.itemView.setPadding(padding,padding,padding,padding);
                    }
                }
            });
        }
    }
    @Override
    public void unbind(@NonNull ViewHolder holder) {
        super.unbind(holder);
        Log.e("TimeLineCellImqModel", "unbind: "+this.holder+"  "+this );

        // Both fields are set only when a node was bound, so a cell without a node skips the
        // removal.
        if(selectionToken != null && viewModel!=null) {
            viewModel.removeStateObserver(selectionToken);
        }
    }
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }
    public View getBoundView(){
        // Null until the first bind stores a holder.
        if (holder == null) return null;
        return holder.itemView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_time_line_cell_img;
    }

    public static class ViewHolder extends CementViewHolder {
        public ImageView imageView;
        public ImageView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.time_line_ig);
            stateView = itemView.findViewById(R.id.state_iv);
        }
    }
}
