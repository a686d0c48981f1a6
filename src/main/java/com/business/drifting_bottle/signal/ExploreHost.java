package com.business.drifting_bottle.signal;

import android.support.v7.app.AppCompatActivity;

/**
 * Gives the pages both their activity and the explore mode they branch on.
 */
public interface ExploreHost {
    // Explore mode that selects the search flow of the pages.
    int getMode();

    // Activity the pages are inflated in.
    AppCompatActivity getActivity();
}
