/*
 * Supplies an adapter, shows load text, and is told when loading starts and ends.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;

public interface AdapterLoadView {
    SimpleCementAdapter getLoadAdapter();
    void setLoadText(String loadText);
    void onLoadStart();
    void onLoadEnd();
}
