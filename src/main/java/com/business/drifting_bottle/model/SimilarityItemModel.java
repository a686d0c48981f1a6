/*
 * Binds one text row of the similarity detail list from a DetailData: optional left, centre and
 * right text, two divider lines and an optional wrapping row of labels. bindData first applies the
 * top margin, then the text size and colour, to every text view it fills. It then sets texts,
 * dividers and labels. Every view's state is written on each bind, including the empty cases, so a
 * reused holder never shows a previous row's content. DetailData also carries originData and
 * comparedData, which the save-image and say-hi rows read.
 */
package com.business.drifting_bottle.model;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.io.Serializable;
import java.util.List;

public class SimilarityItemModel extends CementModel<SimilarityItemModel.ViewHolder> {

    private DetailData data;

    public SimilarityItemModel(DetailData data) {
        this.data = data;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_similarity_detail;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimilarityItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimilarityItemModel.ViewHolder>() {
            @NonNull
            @Override
            public SimilarityItemModel.ViewHolder create(@NonNull View itemView) {
                return new SimilarityItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull SimilarityItemModel.ViewHolder holder) {
        super.bindData(holder);

        // The root's params are cast to RecyclerView.LayoutParams to set the top margin; new
        // params are created only when the view has none. paddingTop is in dp, so 12f becomes 12
        // dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = holder.rootContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((RecyclerView.LayoutParams) layoutParams).topMargin = ScreenUtils.dpToPx(data.paddingTop);
        holder.rootContainer.setLayoutParams(layoutParams);

        // setTextSize(float) treats textSize as sp. colorStr must hold a string Color.parseColor
        // accepts, such as "#RRGGBB", before binding. The no-arg DetailData constructor leaves it
        // null.
        holder.centerAnchorView.setTextSize(data.textSize);
        holder.centerAnchorView.setTextColor(Color.parseColor(data.colorStr));

        holder.leftTextView.setTextSize(data.textSize);
        holder.leftTextView.setTextColor(Color.parseColor(data.colorStr));

        holder.rightTextView.setTextSize(data.textSize);
        holder.rightTextView.setTextColor(Color.parseColor(data.colorStr));

        // An empty centre keeps a placeholder character in an INVISIBLE view, so the view still
        // reserves the space of one character. GONE would give that space up.
        if (TextUtils.isEmpty(data.centerText)) {
            holder.centerAnchorView.setText("&");
            holder.centerAnchorView.setVisibility(View.INVISIBLE);
        } else {
            holder.centerAnchorView.setText(data.centerText);
            holder.centerAnchorView.setVisibility(View.VISIBLE);
        }

        // Null or empty side texts become "", which clears whatever the holder showed before.
        holder.leftTextView.setText(TextUtils.isEmpty(data.leftText) ? "" : data.leftText);

        holder.rightTextView.setText(TextUtils.isEmpty(data.rightText) ? "" : data.rightText);

        // Both dividers follow the single hasDivider flag.
        if (data.hasDivider) {
            holder.leftDivider.setVisibility(View.VISIBLE);
            holder.rightDivider.setVisibility(View.VISIBLE);
        } else {
            holder.leftDivider.setVisibility(View.GONE);
            holder.rightDivider.setVisibility(View.GONE);
        }

        // The labels are rebuilt from scratch: removeAllViews runs first, so a row never keeps
        // labels from an earlier binding. Empty entries are skipped, so ["a", "", "b"] yields two
        // label views, each styled like the row text.
        if (data.labelList != null && data.labelList.size() > 0) {
            holder.labelContainer.setVisibility(View.VISIBLE);
            holder.labelContainer.removeAllViews();
            // 5 dp of padding on the left, top and right of each label and none at the bottom.
            int paddingAll = ScreenUtils.dpToPx(5f);
            for (int i = 0; i < data.labelList.size(); i++) {
                String label = data.labelList.get(i);
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                TextView item = new TextView(holder.labelContainer.getContext());
                item.setTextSize(data.textSize);
                item.setTextColor(Color.parseColor(data.colorStr));
                item.setText(label);
                item.setPadding(paddingAll, paddingAll, paddingAll, 0);

                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.labelContainer.addView(item, params);
            }
        } else {
            // A null or empty list both hides the container and empties it.
            holder.labelContainer.setVisibility(View.GONE);
            holder.labelContainer.removeAllViews();
        }
    }

    public static class ViewHolder extends CementViewHolder {

        public TextView leftTextView;
        public TextView centerAnchorView;
        public TextView rightTextView;
        public View rootContainer;
        public FlexboxLayout labelContainer;
        public View leftDivider;
        public View rightDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            centerAnchorView = itemView.findViewById(R.id.tv_center_anchor);
            leftTextView = itemView.findViewById(R.id.tv_left_view);
            rightTextView = itemView.findViewById(R.id.tv_right_view);
            rootContainer = itemView.findViewById(R.id.rl_root_container);
            labelContainer = itemView.findViewById(R.id.label_container);
            leftDivider = itemView.findViewById(R.id.left_divider);
            rightDivider = itemView.findViewById(R.id.right_divider);
        }
    }

    /**
     * Plain data for one detail row with public mutable fields, Serializable through Java
     * serialization. The six-argument constructor covers only texts, colour, size and margin.
     * modelType, originData, comparedData, hasDivider and labelList must be assigned directly.
     */
    public static class DetailData implements Serializable {
        private static final long serialVersionUID = -7720108995957769578L;
        /**
         * Values for modelType.
         */
        public static final int TYPE_OF_TEXT = 0;
        public static final int TYPE_OF_SAY_HI = 1;
        public static final int TYPE_OF_SAVE_IMG = 2;
        public int modelType;
        public String leftText;
        public String centerText;
        public String rightText;
        public String colorStr;
        public int textSize;
        public float paddingTop;
        public SignalMatchResultApi.SignalItem originData;
        public SignalMatchResultApi.SignalItem comparedData;
        public boolean hasDivider;
        public List<String> labelList;

        /**
         * Leaves every field at its default: null strings, data and list, textSize 0, paddingTop 0
         * and no divider.
         */
        public DetailData() {
        }

        public DetailData(String leftText, String centerText, String rightText, float paddingTop, String colorStr, int textSize) {
            this.leftText = leftText;
            this.centerText = centerText;
            this.rightText = rightText;
            this.paddingTop = paddingTop;
            this.colorStr = colorStr;
            this.textSize = textSize;
        }
    }
}
