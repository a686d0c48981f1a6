package com.zenmerex.PhotoX.callbacks;

/**
 * View contract with one send-message callback and one empty-state callback.
 */
public interface LoadingView {
    void onSendMessage();
    void showEmpty();
}
