/*
 * Builds the rows for the couple match type: optional distance rows, a fixed caption, then one row
 * that carries both signal items instead of text.
 */
package com.business.drifting_bottle.helper.similarity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem;
import com.business.drifting_bottle.model.SimilarityItemModel;

import java.util.ArrayList;
import java.util.List;

public class CoupleSimilarityBuilder extends AbstractSimilarityBuilder {

    public CoupleSimilarityBuilder(@NonNull SignalItem origin, @Nullable SignalItem compared) {
        super(origin, compared);
    }

    @Override
    protected List<SimilarityItemModel.DetailData> buildItems(ArrayList<SimilarityItemModel.DetailData> arrayList) {
        // A distance of -1 or below means none is known, so both distance rows are skipped.
        // compared is dereferenced without a check; the factory only builds this class with a
        // non-null compared.
        if (compared.getUser_distance() > -1f){
            arrayList.add(new SimilarityItemModel.DetailData(null,"用户实时距离 ",null,20f,"#333333", 14));
            String v = distanceFormat.format(compared.getUser_distance());
            arrayList.add(new SimilarityItemModel.DetailData(null,v + "km (24小时内有效)",null,10f,"#999999", 13));
        }
        arrayList.add(new SimilarityItemModel.DetailData(null,"哇哦～或许是天生的CP",null,10f,"#666666", 14));
        SimilarityItemModel.DetailData detailData = new SimilarityItemModel.DetailData();
        // modelType 1 and the two attached items are what set this row apart from the plain text
        // rows above.
        detailData.modelType = 1;
        detailData.comparedData = compared;
        detailData.originData = origin;
        arrayList.add(detailData);
        return arrayList;
    }
}
