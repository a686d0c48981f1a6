/*
 * Forwards clicks on the male type button to NearbyFilterPopup.onFilterTwoClicked, which checks
 * only that button and sets filterType to 2.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.view.View;

final class FilterTypeTwoListener implements View.OnClickListener {
    private final NearbyFilterPopup popup;

    FilterTypeTwoListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onFilterTwoClicked(view);
    }
}
