/*
 * Builds rows for an origin item that has no match, describing only origin: its take time, its
 * place and its labels. Each section has a heading row followed by value rows, and "未知" stands in
 * where the time or place section has nothing to show.
 */
package com.business.drifting_bottle.helper.similarity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem;
import com.business.drifting_bottle.model.SimilarityItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnknownSimilarityBuilder extends AbstractSimilarityBuilder {
    private final String unknownText = "未知";

    public UnknownSimilarityBuilder(@NonNull SignalItem origin, @Nullable SignalItem compared) {
        super(origin, compared);
    }

    @Override
    protected List<SimilarityItemModel.DetailData> buildItems(ArrayList<SimilarityItemModel.DetailData> arrayList) {
        arrayList.add(new SimilarityItemModel.DetailData(null,"拍摄时间",null,20f,"#333333", 14));
        // Zero or negative take_time means unknown; otherwise the seconds value is scaled to
        // milliseconds and formatted.
        String localText = origin.getTake_time() <= 0 ? unknownText : dateFormat.format(new Date(origin.getTake_time() * 1000L));
        SimilarityItemModel.DetailData detailData = new SimilarityItemModel.DetailData(null,localText,null,10f,"#999999", 13);
        arrayList.add(detailData);

        arrayList.add(new SimilarityItemModel.DetailData(null,"拍摄地点 ",null,20f,"#333333", 14));
        boolean hasData = false;
        // Coordinates count as present unless both are exactly 0.
        if (0 != origin.getLng() || 0 != origin.getLat()){
            localText = distanceFormat.format(origin.getLng()) + "," + distanceFormat.format(origin.getLat());
            hasData = true;
        }else {
            localText = unknownText;
        }
        // localText equals the placeholder exactly when the coordinates were absent, so the
        // coordinate row is added in the same case where hasData was set above.
        if (!localText.equalsIgnoreCase(unknownText)){
            detailData = new SimilarityItemModel.DetailData(null,localText,null,10f,"#999999", 13);
            arrayList.add(detailData);
            hasData = true;
        }
        // POI, city and country each add their own row when non-empty, independent of each other
        // and of the coordinates.
        if (!TextUtils.isEmpty(origin.getPoi())){
            detailData = new SimilarityItemModel.DetailData(null,origin.getPoi(),null,10f,"#999999", 13);
            arrayList.add(detailData);
            hasData = true;
        }if (!TextUtils.isEmpty(origin.getImageCity())){
            detailData = new SimilarityItemModel.DetailData(null,origin.getImageCity(),null,10f,"#999999", 13);
            arrayList.add(detailData);
            hasData = true;
        }if (!TextUtils.isEmpty(origin.getImageCountry())){
            detailData = new SimilarityItemModel.DetailData(null,origin.getImageCountry(),null,10f,"#999999", 13);
            arrayList.add(detailData);
            hasData = true;
        }
        // A single placeholder row appears only when neither coordinates nor any place name was
        // found.
        if (!hasData){
            detailData = new SimilarityItemModel.DetailData(null,unknownText,null,10f,"#999999", 13);
            arrayList.add(detailData);
        }

        arrayList.add(new SimilarityItemModel.DetailData(null,"印记内容",null,20f,"#333333", 14));
        List<String> labels = origin.getAlllabel();
        if (labels == null)
            labels = new ArrayList<>();

        // Each label becomes its own row in the center text slot, with both side slots cleared; a
        // null or empty list adds no rows under the heading.
        for (int i = 0; i < labels.size(); i++) {
            detailData = new SimilarityItemModel.DetailData();
            detailData.centerText = labels.get(i);
            detailData.leftText = null;
            detailData.rightText = null;
            detailData.textSize = 13;
            detailData.colorStr = "#999999";
            detailData.paddingTop = 10f;
            arrayList.add(detailData);
        }

        return arrayList;
    }
}
