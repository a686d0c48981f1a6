/*
 * Shows the placeholder row of an empty signal list, with two messages picked by the boolean
 * passed at construction. When the flag is true, content1 prompts the user to send a signal and
 * content2 becomes an underlined link that opens SelectPhotoActivity. When it is false, content1
 * says the other person has not sent one yet and content2 is hidden.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.SelectPhotoActivity;
import com.zenmerex.PhotoX.databinding.TextPairBinding;

public class OtherSignalEmptyModel extends CementModel<OtherSignalEmptyModel.ViewHolder> {
    @Override
    public void bindData(@NonNull OtherSignalEmptyModel.ViewHolder holder) {
        bindEmptyView(holder);
    }

    /**
     * Picks which message set bindEmptyView shows; nothing in this class changes it after
     * construction.
     */
    private boolean hasSentSignal;

    public OtherSignalEmptyModel(boolean hasSentSignal) {
        this.hasSentSignal = hasSentSignal;
    }

    public void bindEmptyView(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Both branches set the visibility of content2, so a recycled holder never keeps a link
        // shown by an earlier bind.
        if(hasSentSignal){
            holder.binding.content1.setText("你还没有发送过信号，去发个信号吧～");
            holder.binding.content2.setVisibility(View.VISIBLE);
            // setFlags replaces the whole flag set of this paint, so the current flags are kept and the underline flag is added.
            holder.binding.content2.getPaint().setFlags(holder.binding.content2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.binding.content2.setText("发送信号");
            holder.binding.content2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens photo selection with no data taken from this row.
                    ActivityStarter.startActivity(SelectPhotoActivity.newIntent());
                }
            });
        }else{
            holder.binding.content1.setText("TA暂时还没发过信号哦~");
            holder.binding.content2.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<OtherSignalEmptyModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<OtherSignalEmptyModel.ViewHolder>() {
            @NonNull
            @Override
            public OtherSignalEmptyModel.ViewHolder create(@NonNull View itemView) {
                return new OtherSignalEmptyModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_other_signal_empty_model;
    }


    public static class ViewHolder extends CementViewHolder {
        public final TextPairBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Bound once per item view; bindEmptyView reuses this binding on each bind.
            this.binding = (TextPairBinding)DataBindingUtil.bind(itemView);
        }
    }
}
