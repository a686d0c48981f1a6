package com.component.ui.contract;

/**
 * Shows and hides the screen's loading overlay.
 */
public interface ItemCallbacks {
    void showLoadingOverlay();
    void hideLoadingOverlay();
}
