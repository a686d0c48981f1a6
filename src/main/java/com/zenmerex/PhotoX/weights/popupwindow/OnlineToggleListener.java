/*
 * Relays check changes to NearbyFilterPopup.onOnlineToggled, which stores 1 or 0 in onlineOnly;
 * the popup attaches it to verifySwitch, whose state the auth result also sets.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

final class OnlineToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final NearbyFilterPopup popup;

    OnlineToggleListener(NearbyFilterPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        popup.onOnlineToggled(buttonView, isChecked);
    }
}
