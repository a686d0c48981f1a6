/*
 * Supplies a text adapter and shows a single value, a pair of values or a total count.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;

public interface AdapterTextView {
    SimpleCementAdapter getTextAdapter();
    void setTextValue(String textValue);
    void setTextPair(String textValue, String secondValue);
    void setTextCount(int totalCount);
}
