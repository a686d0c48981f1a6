/*
 * Relays check changes to NearbyFilterPopup.onVerifiedToggled, which stores 1 or 0 in
 * verifiedOnly; the popup attaches it to newsSwitch, whose state the signal check also sets.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

final class VerifiedToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final NearbyFilterPopup popup;

    VerifiedToggleListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        popup.onVerifiedToggled(buttonView, isChecked);
    }
}
