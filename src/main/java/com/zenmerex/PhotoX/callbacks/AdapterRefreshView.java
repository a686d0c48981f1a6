/*
 * Supplies a grid adapter and reacts to query changes and grid refresh requests.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;

public interface AdapterRefreshView {
    SimpleCementAdapter getGridAdapter();
    void onQueryChanged(String query);;
    void refreshGrid();
}
