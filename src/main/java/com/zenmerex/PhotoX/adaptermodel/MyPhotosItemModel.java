/*
 * Adapter row model for a photo entry with a 70 dp cover, a name and an arrow. On bind it loads
 * the cover from the stored path and switches the row between an enabled and a disabled look based
 * on the public disabled flag. disabled is read only in bindData, so it must be set before the row
 * is bound.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoadHelper;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class MyPhotosItemModel extends CementModel<MyPhotosItemModel.ViewHolder> {

    public boolean disabled;
    private String path;

    public MyPhotosItemModel(String path) {
        this.path = path;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_my_photos;
    }

    /**
     * Returns the raw ViewHolderCreator type; the creator inside still builds this model's
     * ViewHolder.
     */
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Loads the cover at 70x70 dp, matching its size in the row.
        ImageLoadHelper.loadResized(holder.itemView.getContext(), path, holder.coverView, DisplayUtils.dpToPx(70f), DisplayUtils.dpToPx(70f));


        // Setting a click listener makes the view clickable, so the setClickable call below must
        // come after it for disabled rows to stay unclickable. The listener itself only reports
        // the click to VdsAgent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        // Disabled rows take no clicks, have a half-transparent cover, hide the arrow while
        // keeping its space, and use the other name color resource. Both branches set every
        // property, so a recycled row never keeps the other look.
        if (disabled) {
            holder.itemView.setClickable(false);
            holder.coverView.setAlpha(0.5f);
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_7f333333));
        } else {
            holder.itemView.setClickable(true);
            holder.coverView.setAlpha(1f);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        }
    }

    static public class ViewHolder extends CementViewHolder {

        public ImageView coverView;
        /**
         * Private, yet still readable from the outer model's bindData because that model encloses
         * this class.
         */
        private TextView nameText;
        private View arrowView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.civ_page);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            arrowView = itemView.findViewById(R.id.iv_next);
        }
    }
}
