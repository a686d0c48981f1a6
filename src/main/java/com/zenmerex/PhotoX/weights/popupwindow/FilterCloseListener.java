/*
 * Forwards clicks on the filter popup's close icon to NearbyFilterPopup.onCloseClicked, which
 * hides the panel without reporting any filter.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.view.View;

final class FilterCloseListener implements View.OnClickListener {
    private final NearbyFilterPopup popup;

    FilterCloseListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onCloseClicked(view);
    }
}
