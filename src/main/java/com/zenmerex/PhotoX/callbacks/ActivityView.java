package com.zenmerex.PhotoX.callbacks;

import android.app.Activity;

import com.component.ui.contract.ItemCallbacks;

/**
 * Adds loading, name and count display to ItemCallbacks; getActivity returns the Activity.
 */
public interface ActivityView extends ItemCallbacks {
    void setLoading(boolean loading);
    void showName(String name);
    void showCount(int count);
    Activity getActivity();
}
