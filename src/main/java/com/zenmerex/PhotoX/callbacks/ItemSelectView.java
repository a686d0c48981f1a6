package com.zenmerex.PhotoX.callbacks;

/**
 * Reports the selection and removal of items by index, and the end of each load.
 */
public interface ItemSelectView {
    void onSelect(int index);
    void onLoadFinished();
    void onItemRemoved(int index);
}
