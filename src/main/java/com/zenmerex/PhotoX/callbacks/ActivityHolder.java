package com.zenmerex.PhotoX.callbacks;

import android.app.Activity;

/**
 * Single method returning an Activity, under the name onClose.
 */
public interface ActivityHolder {
    Activity onClose();
}
