/*
 * Told when the grid is ready and when its column count or spacing changes.
 */
package com.zenmerex.PhotoX.callbacks;

public interface GridView {
    void onGridReady();
    void onGridChanged(int columnCount, int spacing);
}
