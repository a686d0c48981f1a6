package com.component.ui.swipeback;

import android.app.Activity;
import android.support.v4.widget.SlidingPaneLayout;

/**
 * The sliding pane an activity's content is wrapped in: swiping the content right uncovers the
 * empty pane beneath it, and the helper's listener finishes the activity when it is fully open.
 */
public class SwipeBackLayout extends SlidingPaneLayout {

    public SwipeBackLayout(Activity activity) {
        super(activity);
    }
}
