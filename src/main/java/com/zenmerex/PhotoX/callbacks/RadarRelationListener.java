/*
 * Receives a RadarRelationApi response together with its naMoId.
 */
package com.zenmerex.PhotoX.callbacks;

import com.zenmerex.PhotoX.bean.api.RadarRelationApi;

public interface RadarRelationListener {
  void onRelationLoaded(String naMoId, RadarRelationApi responseData);
}
