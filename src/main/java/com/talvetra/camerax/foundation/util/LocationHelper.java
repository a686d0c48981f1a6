/*
 * Keeps latitude, longitude, accuracy and altitude as strings in static fields backed by the
 * global preference store, and computes great-circle distances between coordinates. The string "0"
 * means not set. Each getter reloads from preferences while its cached value is "0", and each
 * setter updates both memory and preferences.
 */
package com.talvetra.camerax.foundation.util;

import com.talvetra.foundation.preference.GlobalPreferenceStore;

public class LocationHelper {
  private static String mLatitude = "0";
  private static String mLongitude = "0";

  private static String mAcc = "0";
  private static String mAlt = "0";
  /**
   * Radius in kilometres; the distance method scales its result to metres.
   */
  private static double EARTH_RADIUS = 6378.137;
  private static String speed = "0";


  public static String getmLatitude() {
    // A stored coordinate of exactly "0" cannot be told apart from unset, so it triggers a
    // preference read on every call.
    if (mLatitude.equalsIgnoreCase("0")) {
      mLatitude = GlobalPreferenceStore.loadString("llll_aaat", "0");
    }
    return mLatitude;
  }

  public static void setmLatitude(String latitude) {
    mLatitude = latitude;
    GlobalPreferenceStore.saveString("llll_aaat", mLatitude);
  }

  public static String getmLongitude() {
    if (mLongitude.equalsIgnoreCase("0")) {
      mLongitude = GlobalPreferenceStore.loadString("llll_lllg", "0");
    }
    return mLongitude;
  }

  public static void setmLongitude(String longitude) {
    mLongitude = longitude;
    GlobalPreferenceStore.saveString("llll_lllg", mLongitude);
  }

  public static boolean hasGotLocations() {
    // Reads preferences directly, ignoring the in-memory fields, and returns true only when both
    // stored values differ from "0".
    boolean emptyLng = "0".equalsIgnoreCase(GlobalPreferenceStore.loadString("llll_lllg", "0"));
    boolean emptyLat = "0".equalsIgnoreCase(GlobalPreferenceStore.loadString("llll_aaat", "0"));
    return !emptyLng && !emptyLat;
  }

  public static String getmAcc() {
    if (mAcc.equalsIgnoreCase("0")) {
      mAcc = GlobalPreferenceStore.loadString("llll_aaccc", "0");
    }
    return mAcc;
  }

  public static void setmAcc(String mAcc) {
    LocationHelper.mAcc = mAcc;
    GlobalPreferenceStore.saveString("llll_aaccc", LocationHelper.mAcc);
  }

  public static String getmAlt() {
    if (mAlt.equalsIgnoreCase("0")) {
      mAlt = GlobalPreferenceStore.loadString("llll_allllt", "0");
    }
    return mAlt;
  }

  public static void setmAlt(String mAlt) {
    LocationHelper.mAlt = mAlt;
    GlobalPreferenceStore.saveString("llll_allllt", LocationHelper.mAlt);
  }

  private static double rad(float d) {
    // Computed in float precision, so the input degrees keep only about seven significant digits.
    return d * (float) Math.PI / 180.0f;
  }

  // Haversine distance in metres, computed on kilometres rounded to four decimals
  public static double getDistanceByLocation(float sourceLatitude, float sourceLongitude, float targetLatitude, float targetLongitude) {
    double a = rad(sourceLatitude);
    double b = rad(targetLatitude);
    double c = rad(sourceLongitude) - rad(targetLongitude);
    // Example: two points 0.001 degrees of latitude apart on the same meridian are about 0.11132
    // km apart. That rounds to 0.1113 km, and the method returns 111.3 m, so results move in steps
    // of 0.1 m.
    return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((a - b) / 2.0d), 2.0d) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(c / 2.0d), 2.0d))) * 2.0d * EARTH_RADIUS * 10000.0d) / 10000.0d * 1000.0d;
  }


}
