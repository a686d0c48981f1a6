/*
 * Owns a SimpleCementAdapter and is told to refresh or load more.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;

/**
 * 包含一给adapter
 */
public interface AdapterHost {
    SimpleCementAdapter getAdapter();
    void onRefresh();;
    void onLoadMore();
}
