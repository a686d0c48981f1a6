/*
 * A header item showing a line of text, with an optional bottom margin under it. The margin is set
 * once when the ViewHolder is built, not at each bind, because the inner ViewHolder reads the
 * enclosing model's bottomMargin.
 */
package com.component.ui.emptymodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;

public class HeadInfoModel extends CementModel {
    private String text;   //头的内容
    /**
     * Zero or a negative value leaves the margin from the layout.
     */
    private int bottomMargin;   //文字的底部外边距

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        this.bindView((ViewHolder) holder);
    }

    public HeadInfoModel(String text) {
        this.text = text;
    }

    public HeadInfoModel(String text, int bottomMargin) {
        this.text = text;
        this.bottomMargin = bottomMargin;
    }


    public void bindView(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.textView.setText(text);
    }
    @Override
    public int getLayoutRes() {
        return R.layout.item_head_info;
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


    /**
     * Non-static, so it reads bottomMargin from the model whose creator built it. A holder reused
     * for another HeadInfoModel keeps the first model's margin.
     */
    public class ViewHolder extends CementViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_point);
            if (bottomMargin > 0) {
                // The cast requires tv_point to sit directly inside a FrameLayout; any other
                // parent throws ClassCastException.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                params.bottomMargin = bottomMargin;
                textView.setLayoutParams(params);
            }
        }
    }
}
