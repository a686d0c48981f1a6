/*
 * Renders a location section header in a list: a "#place#" tag built from a PhotoPoiRecord, an
 * optional thumb icon and an optional "more" entry. The record comes in through the constructor
 * and also supplies the model id. setPoiList and setMoreClickListener must be called before
 * binding for the "more" entry to appear and respond. bindData routes to bindHolder, which hides
 * the "more" views and then decides again on every bind whether to show them.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;

import java.util.List;

public class PhotoMyFootSageSectionModel extends CementModel<PhotoMyFootSageSectionModel.ViewHolder> {

    /**
     * Source of the tag text and of the thumb rule; its geo group code is passed to id() in the
     * constructor.
     */
    private PhotoPoiRecord poiRecord;
    private List<PhotoPoiRecord> poiList;
    private View.OnClickListener moreClickListener;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public PhotoMyFootSageSectionModel(PhotoPoiRecord poiRecord) {
        this.poiRecord = poiRecord;
        id(poiRecord.fetchGeoGroupCode());
    }

    public void setPoiList(List<PhotoPoiRecord> poiList) {
        this.poiList = poiList;
    }

    public void bindHolder(@NonNull PhotoMyFootSageSectionModel.ViewHolder holder) {
        super.bindData(holder);
        if (poiRecord == null) {
            return;
        }
        // Both "more" views are hidden first because the holder may be reused from a header that
        // showed them; they are turned back on only further down.
        holder.itemView.findViewById(R.id.imageView4).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.textView5).setVisibility(View.GONE);
        // The thumb shows only at weight 10 or more: weight 9 hides it and weight 10 shows it.
        holder.thumbView.setVisibility(poiRecord.weight >= 10 ? View.VISIBLE : View.GONE);
        // Falls back to the city when poi is null or empty: poi "Lake" gives "#Lake#", while an
        // empty poi with city "Paris" gives "#Paris#".
        String content = TextUtils.isEmpty(poiRecord.poi) ? poiRecord.city : poiRecord.poi;
        holder.dateView.setText("#" + content + "#");
        if (poiList == null) {
            return;
        }
        // the "more" entry is only shown when there are more than three records
        if (poiList.size() <= 3) {
            return;
        }
        // A list of 4 reaches this point and shows both views; a list of 3 or a null list returned
        // above with them still hidden. Both views share one listener, which is null if
        // setMoreClickListener was never called.
        holder.itemView.findViewById(R.id.textView5).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.textView5).setOnClickListener(moreClickListener);
        holder.itemView.findViewById(R.id.imageView4).setOnClickListener(moreClickListener);

    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View cellView) {
                return new ViewHolder(cellView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_myfoot_photo_sage_section;
    }

    public class ViewHolder extends CementViewHolder {
        public TextView dateView;
        public ImageView thumbView;

        public ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.photo_date_tv);
            thumbView = itemView.findViewById(R.id.imageView);
        }
    }
}
