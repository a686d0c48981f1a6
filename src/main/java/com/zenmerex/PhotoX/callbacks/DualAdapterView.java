/*
 * Supplies a primary and a secondary adapter, shows a hint, and receives onFirstLoad and
 * onDualReady calls.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;

public interface DualAdapterView {
    SimpleCementAdapter getPrimaryAdapter();
    SimpleCementAdapter getSecondaryAdapter();
    void setHint(String hint);
    void onFirstLoad();
    void onDualReady();
}
