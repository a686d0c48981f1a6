/*
 * Holds the given view and runs an empty init step when constructed; it has no other behavior.
 */
package com.zenmerex.PhotoX.activity.presenter;

import com.zenmerex.PhotoX.callbacks.PhotoActionMarker;

public class EmptyPresenter {
    private PhotoActionMarker view;

    public EmptyPresenter(PhotoActionMarker view) {
        this.view = view;
        init();
    }

    private void init() {
    }
}
