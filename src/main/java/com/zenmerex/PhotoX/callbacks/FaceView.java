/*
 * Photo pager contract for face data: exposes the current photo, the photo list, the index, the
 * pager and the host activity, reports visibility and lock state, and switches loading on or off.
 * Face results are read and stored per face URL as a pair of a face list and an integer.
 */
package com.zenmerex.PhotoX.callbacks;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.business.router.bean.FaceInfoData;
import com.business.router.bean.PhotoItem;

import java.util.List;

public interface FaceView {
  PhotoItem getCurrentPhoto();

  List<PhotoItem> getPhotoList();

  int getPhotoIndex();

  ViewPager getPhotoPager();

  boolean isPageVisible();

  Pair<List<FaceInfoData>, Integer> getFaceData(String faceUrl);

  void setFaceData(String faceUrl, Pair<List<FaceInfoData>, Integer> result);

  AppCompatActivity getHostActivity();

  void setLoading(boolean loading);;

  boolean isPageLocked();
}
