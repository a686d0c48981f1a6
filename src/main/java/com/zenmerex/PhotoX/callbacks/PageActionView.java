package com.zenmerex.PhotoX.callbacks;

/**
 * Receives position changes, close requests and send-message requests.
 */
public interface PageActionView {

    void onPositionChanged(int position);

    void onClose();

    void onSendMessage();
}
