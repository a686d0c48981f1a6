/*
 * Section row that shows a fixed title, backed by one static placeholder record shared by every
 * instance.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;

import com.zenmerex.PhotoX.dao.PhotoPoiRecord;

public class TextSectionModel extends PhotoMyFootSageSectionModel {
    static PhotoPoiRecord EMPTY_RECORD = new PhotoPoiRecord() {
        @Override
        public String fetchGeoGroupCode() {
            return "";
        }
    };
    private String title;

    public TextSectionModel(String title) {
        super(EMPTY_RECORD);
        this.title = title;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        // Only the title is set here; the parent's bindData is not called, so nothing from the
        // record is bound.
        holder.dateView.setText(title);
    }
}
