/*
 * Converts between dp and px and reads screen sizes, always fetching the current DisplayMetrics
 * from the context held by AppContextHolder instead of storing them. getRealScreenHeight calls
 * Display.getRealMetrics through reflection and falls back to getScreenHeight when that fails.
 */
package com.zenmerex.PhotoX.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.zenmerex.PhotoX.base.AppContextHolder;

import java.lang.reflect.Method;

/**
 * 这些方法用来适配具体view
 */
@Deprecated
public class DisplayUtils {
  public static Float cachedWidth;
  public static Float cachedHeight;
  
  public static int getScreenWidth() {
    return getDisplayMetrics().widthPixels;
  }
  
  public static int getScreenHeight() {
    return getDisplayMetrics().heightPixels;
  }
  
  public static Resources getResources() {
    return AppContextHolder.getContext().getResources();
  }
  
  public static DisplayMetrics getDisplayMetrics() {
    return getResources().getDisplayMetrics();
  }
  
  /**
   * applyDimension multiplies dpValue by density before rounding, so 10 dp at density 2.75 gives
   * 27.5, which rounds to 28 px.
   */
  public static int dpToPx(float dpValue) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics()));
  }
  
  /**
   * Negative input returns 0; for example 100 px at density 3 gives 33.33 + 0.5, which truncates
   * to 33 dp.
   */
  public static int pxToDp(float pxValue) {
    int dp = 0;
    if (pxValue >= 0) {
      // 先根据DisplayMetrics求出density，再用px值除以density，得出的值加0.5再取整获得对应的dp值
      final float scale = getDisplayMetrics().density;
      dp = (int) (pxValue / scale + 0.5f);
    }
    return dp;
  }
  
  /**
   * getRealMetrics reports the full display size without subtracting system decorations, so this
   * can exceed getScreenHeight.
   */
  public static int getRealScreenHeight() {
    // Holds a pixel height, not a density; it stays 0 if the reflective call throws, which
    // triggers the fallback below.
    int dpi = 0;
    Display display = ((WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    @SuppressWarnings("rawtypes") Class c;
    try {
      c = Class.forName("android.view.Display");
      @SuppressWarnings("unchecked") Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
      method.invoke(display, dm);
      dpi = dm.heightPixels;
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // 异常情况取正常全屏高
    if (dpi <= 0) {
      dpi = getScreenHeight();
    }
    
    return dpi;
  }
  
}
