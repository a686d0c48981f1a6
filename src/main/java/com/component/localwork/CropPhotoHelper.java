/*
 * Starts CropResultActivity to crop the image at a file path. The overloads chain down to the
 * six-argument version, which defaults to a 300x300 maximum and request code 0. Each overload puts
 * the path under "input" and launches with FLAG_ACTIVITY_NEW_TASK. The longer overloads first
 * install the given CroupCondition into the static UCrop.clipCondition, where it stays for later
 * crops. The one-argument overload sends no size or request code, so the activity falls back to -1
 * sizes and code 0, and it keeps any earlier condition.
 */
package com.component.localwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.component.util.UiUtils;
import com.yalantis.ucrop.UCrop;

public class CropPhotoHelper {

    /**
     * 开始裁剪
     */
    public static void startCroup(String sorucePath) {
        // Uses the application context, which works only because generateCroupIntent sets
        // FLAG_ACTIVITY_NEW_TASK.
        Context acivtiy = UiUtils.getApp();
        Intent intent = generateCroupIntent(acivtiy, sorucePath);
        acivtiy.startActivity(intent);
    }


    /**
     * 开始裁剪
     */
    public static void startCroup(Context mContext, String sorucePath, CroupCondition croupCondition) {
        startCroup(mContext, sorucePath, 300, 300, croupCondition);
    }


    /**
     * 开始裁剪
     */
    public static void startCroup(Context mContext, String sorucePath, int maxWidth, int maxHeight, CroupCondition croupCondition) {
        startCroup(mContext, 0, sorucePath, maxWidth, maxHeight, croupCondition);
    }


    /**
     * 开始裁剪
     */
    public static void startCroup(Context mContext, int reqcode, String sorucePath, int maxWidth, int maxHeight, CroupCondition croupCondition) {
        // Installed before the activity starts, so UCrop sees this condition during the crop.
        setCroupCondition(croupCondition);

        Intent intent = generateCroupIntent(mContext, sorucePath);
        intent.putExtra(CropResultActivity.KEY_MAX_WIDTH, maxWidth);
        intent.putExtra(CropResultActivity.KEY_MAX_HEIGHT, maxHeight);
        // Echoed back unchanged through CropPhotoListener2.complete, so callers can tell
        // concurrent crops apart.
        intent.putExtra(CropResultActivity.KEY_REQUEST_CODE, reqcode);
        mContext.startActivity(intent);
    }

    @NonNull
    public static Intent generateCroupIntent(Context mContext, String sorucePath) {

        Intent intent = new Intent();
        intent.setClass(mContext, CropResultActivity.class);
        // setFlags replaces any existing flags rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("input", sorucePath);
        return intent;
    }

    public interface CroupCondition {
        boolean hasClipPass(String filePath, Activity activity);
    }


    public static void setCroupCondition(CroupCondition croupCondition) {
        // Overwrites the static UCrop.clipCondition. The captured condition is asked again on each hasPassClip
        // call.
        UCrop.clipCondition = new UCrop.ClipCondition() {
            @Override
            public boolean hasPassClip(String messageId, Activity activity) {
                return croupCondition.hasClipPass(messageId, activity);
            }
        };
    }
}
