package com.component.ui.contract;

/**
 * Callbacks for the first and second actions of an item.
 */
public interface ItemCallbacks {
    void onFirstAction();
    void onSecondAction();
}
