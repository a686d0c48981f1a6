package com.zenmerex.PhotoX.callbacks;

/**
 * Receives position changes, the switch into select mode and the showing of the more button.
 */
public interface PageActionView {

    void onPositionChanged(int position);

    void enterSelectMode();

    void showMoreButton();
}
