/*
 * Base for the similarity builders: it holds the origin and compared signal items plus shared
 * number and date formats. build() passes a fresh empty list to the subclass's buildItems, which
 * appends display rows in order and returns that list. Subclasses read origin and compared
 * directly.
 */
package com.business.drifting_bottle.helper.similarity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem;
import com.business.drifting_bottle.model.SimilarityItemModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 相似度内容：抽象建造器
 */
public abstract class AbstractSimilarityBuilder implements SimilarityProvider {
    /**
     * Two fixed decimals, used for distances and coordinates; 3.14159 formats as "3.14".
     */
    protected DecimalFormat distanceFormat = new DecimalFormat("0.00");
    protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected final SignalItem origin;
    protected final SignalItem compared;

    public AbstractSimilarityBuilder(@NonNull SignalItem origin, @Nullable SignalItem compared) {
        this.origin = origin;
        this.compared = compared;
    }

    @Override
    public List<SimilarityItemModel.DetailData> build() {
        return buildItems(new ArrayList<SimilarityItemModel.DetailData>());
    }

    protected abstract List<SimilarityItemModel.DetailData> buildItems(ArrayList<SimilarityItemModel.DetailData> arrayList);

}
