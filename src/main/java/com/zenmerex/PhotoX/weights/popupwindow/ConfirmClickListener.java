/*
 * Forwards clicks on the filter popup's confirm text to NearbyFilterPopup.onConfirmClicked, which
 * hides the panel and reports the chosen filter.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final NearbyFilterPopup popup;

    ConfirmClickListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.onConfirmClicked(view);
    }
}
