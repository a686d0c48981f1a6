/*
 * Adapter row model that shows one picture: bindData loads the stored URL into the holder's
 * ImageView through ImageLoader.loadUrl. The adapter inflates the layout from getLayoutRes and
 * wraps it through getViewHolderCreator, which also writes an info log line each time it creates a
 * holder.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.Logger;
import com.zenmerex.PhotoX.R;

public class MySignalModel extends CementModel<MySignalModel.ViewHolder> {

    private String url;

    public MySignalModel(String url) {
        this.url = url;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_my_signal;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        ImageLoader.loadUrl(url, holder.picView);

    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                // Runs once per created holder, not once per bind, so recycled rows do not log
                // again.
                Logger.logInfo("afsfqwewerqwww");

                return new ViewHolder(v);
            }
        };
    }

    /**
     * Non-static inner class; picView is package-private and read only by bindData.
     */
    public class ViewHolder extends CementViewHolder {
        ImageView picView;
        public ViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
        }
    }

}
