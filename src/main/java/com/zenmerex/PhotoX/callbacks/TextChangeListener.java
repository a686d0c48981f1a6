/*
 * Receives the new text as a String on each change.
 */
package com.zenmerex.PhotoX.callbacks;

public interface TextChangeListener {
    void onTextChanged(String s);
}
