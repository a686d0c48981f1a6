/*
 * Static helpers that launch activities from wherever a caller sits, preferring the activity
 * UiUtils.getTopActivity returns and reporting through a boolean whether a launch was made.
 */
package com.component.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ActivityStarter {

    public static boolean startActivity(Intent intent) {
        if (intent == null) return false;
        Activity activity = UiUtils.getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
            return true;
        } else if (UiUtils.getContext() != null) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the fallback adds it to the caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
            return true;
        }
        return false;
    }
    public static boolean start(Intent intent) {
        return startActivity(intent);
    }

    /**
     * Returns false without a top activity, since a result can only be delivered to an activity;
     * there is no context fallback here.
     */
    public static boolean startActivityForResult(Intent intent, int requestCode) {
        if (intent == null) return false;
        Activity activity = UiUtils.getTopActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }



    public static void startActivityWithData(@NonNull Activity activity,
                                             @NonNull Class targetClass,
                                             @Nullable Bundle data,
                                             @NonNull Class destinationClass,
                                             @NonNull Bundle destinationPageData) {
        Intent intent = new Intent(activity, targetClass);

        if (data != null) {
            intent.putExtras(data);
        }

        // The destination class name and its bundle travel under fixed extra keys, next to the
        // optional data extras.
        if (destinationClass != null && destinationPageData != null) {
            intent.putExtra("key_of_destination_page", destinationClass.getName());
            intent.putExtra("key_of_destination_data", destinationPageData);
        }
        activity.startActivity(intent);
    }
}
