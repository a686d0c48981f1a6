/*
 * Supplies a list adapter and receives start, stop and view-destroy calls.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;

public interface AdapterListView {
    SimpleCementAdapter getListAdapter();
    void onStart();
    void onStop();
    void onDestroyView();
}
