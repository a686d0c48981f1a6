/*
 * A single shared, stateless click listener that delegates to NearbyFilterPopup.onNoOpClick; the
 * popup attaches it to its loading overlay.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public void onClick(View view) {
        NearbyFilterPopup.onNoOpClick(view);
    }
}
