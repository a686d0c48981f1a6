package com.zenmerex.PhotoX.callbacks;

import android.app.Activity;

/**
 * Single method returning an Activity, as getActivity.
 */
public interface ActivityHolder {
    Activity getActivity();
}
