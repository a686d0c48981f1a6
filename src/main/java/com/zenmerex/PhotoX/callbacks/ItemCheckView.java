/*
 * Sets the checked state of an item keyed by photo path, and clears.
 */
package com.zenmerex.PhotoX.callbacks;

public interface ItemCheckView {
    void setItemChecked(String photoPath, boolean isChecked);
    void onClear();;
}
