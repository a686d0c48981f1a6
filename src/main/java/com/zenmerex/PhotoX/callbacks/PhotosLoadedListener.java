/*
 * Receives the list of PhotoNode objects once photos are loaded.
 */
package com.zenmerex.PhotoX.callbacks;

import com.business.router.bean.PhotoNode;

import java.util.List;

public interface PhotosLoadedListener {
  void onPhotosLoaded(List<PhotoNode> photos);
}
