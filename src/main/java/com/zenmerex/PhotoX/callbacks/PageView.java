package com.zenmerex.PhotoX.callbacks;

import android.app.Activity;

/**
 * Pager view contract covering page display, selection, the capture tip and item count.
 */
public interface PageView {

    void showPage(int position);

    void setPageSelected(int position, boolean selected);

    void hideCaptureTip();

    void setItemCount(int count);

    Activity getHostActivity();
}
