/*
 * Builds the rows for match type 1: the optional distance rows, a caption worded by the origin
 * user's gender, and, unless origin.previousType is 1, one row carrying both items with modelType
 * 2.
 */
package com.business.drifting_bottle.helper.similarity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem;
import com.business.drifting_bottle.model.SimilarityItemModel;

import java.util.ArrayList;
import java.util.List;

public class LostPhotoSimilarityBuilder extends AbstractSimilarityBuilder {

    public LostPhotoSimilarityBuilder(@NonNull SignalItem origin, @Nullable SignalItem compared) {
        super(origin, compared);
    }

    @Override
    protected List<SimilarityItemModel.DetailData> buildItems(ArrayList<SimilarityItemModel.DetailData> arrayList) {
        // Same rule as the couple builder: a distance of -1 or less hides the distance heading and
        // value.
        if (compared.getUser_distance() > -1f) {
            arrayList.add(new SimilarityItemModel.DetailData(null, "用户实时距离 ", null, 20f, "#333333", 14));
            String v = distanceFormat.format(compared.getUser_distance());
            arrayList.add(new SimilarityItemModel.DetailData(null, v + "km (24小时内有效)", null, 10f, "#999999", 13));
        }
        if (origin != null) {
            // Only "M" in any letter case picks the first wording; any other value, null included,
            // picks the second.
            String originGender = "M".equalsIgnoreCase(origin.getGender()) ? "兄弟" : "姐妹";
            SimilarityItemModel.DetailData detailData = new SimilarityItemModel.DetailData(null,"是你遗落的照片，还是失散多年的" + originGender + "..",null,10f,"#666666", 14);
            arrayList.add(detailData);
        }

        // With previousType 1 the list ends after the caption.
        if (origin.previousType != 1){
            SimilarityItemModel.DetailData detailData = new SimilarityItemModel.DetailData();
            detailData.modelType = 2;
            detailData.comparedData = compared;
            detailData.originData = origin;
            arrayList.add(detailData);
        }

        return arrayList;
    }
}
