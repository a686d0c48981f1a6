/*
 * Callback UniverseFeedManager invokes when an infinite-match event asks for a refresh.
 */
package com.business.drifting_bottle.fragment.universefragment;

public interface RefreshListener {
    void onRefresh();
}
