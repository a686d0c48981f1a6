package com.zenmerex.PhotoX.callbacks;

/**
 * Reports the selection and removal of items by index, and hides progress.
 */
public interface ItemSelectView {
    void onSelect(int index);
    void hideProgress();
    void onItemRemoved(int index);
}
