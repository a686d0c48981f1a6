/*
 * Adapter row model that shows a time separator in the chat list, built from a TimeIM and drawn
 * from its toShowTime text. The adapter asks the model for its layout and view-holder creator. The
 * holder binds the inflated view, and bindData writes the formatted time into that binding.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.TimeItemBinding;
import com.business.chat.bean.sendbean.TimeIM;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;

public class ImItemTypeTime
        extends CementModel<ImItemTypeTime.ViewHolder> {
    TimeIM timeIm;

    public ImItemTypeTime(TimeIM timeIm) {
        this.timeIm = timeIm;
    }

    @Override
    public boolean isItemTheSame(@NonNull CementModel<?> other) {
        // Any time row counts as the same item as any other time row, so only isContentTheSame
        // tells two of them apart.
        if (!(other instanceof ImItemTypeTime))
            return false;
        return true;
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel<?> other) {
        ImItemTypeTime imItemTypeTime = (ImItemTypeTime) other;
        // Content counts as unchanged when both time fields compare equal with ==, so a different
        // time leads to a rebind that redraws the text.
        return timeIm.time == imItemTypeTime.timeIm.time;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.iten_im_type_time;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.mBinding.tvTime.setText(timeIm.toShowTime());
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public class ViewHolder extends CementViewHolder {
        public TimeItemBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Attaches the already inflated row view to its generated binding, so bindData can
            // reach tvTime.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
