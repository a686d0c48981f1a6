/*
 * The single operation every builder provides: produce the ordered list of display rows.
 */
package com.business.drifting_bottle.helper.similarity;

import com.business.drifting_bottle.model.SimilarityItemModel;

import java.util.List;

public interface SimilarityProvider {
    List<SimilarityItemModel.DetailData> build();
}
