/*
 * Forwards clicks on the "all" type button to NearbyFilterPopup.onFilterOneClicked, which checks
 * only that button and sets filterType to 1.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.view.View;

final class FilterTypeOneListener implements View.OnClickListener {
    private final NearbyFilterPopup popup;

    FilterTypeOneListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onFilterOneClicked(view);
    }
}
