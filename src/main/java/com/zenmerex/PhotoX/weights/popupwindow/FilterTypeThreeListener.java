/*
 * Forwards clicks on the female type button to NearbyFilterPopup.onFilterThreeClicked, which
 * checks only that button and sets filterType to 3.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.view.View;

final class FilterTypeThreeListener implements View.OnClickListener {
    private final NearbyFilterPopup popup;

    FilterTypeThreeListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onFilterThreeClicked(view);
    }
}
