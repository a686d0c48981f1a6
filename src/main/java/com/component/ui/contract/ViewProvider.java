package com.component.ui.contract;

import android.view.View;

/**
 * Exposes a single view through getView.
 */
public interface ViewProvider {
    /**
     * Gets the view.
     *
     * @return the provided view
     */
    View getView();

}
