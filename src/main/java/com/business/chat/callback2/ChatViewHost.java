package com.business.chat.callback2;

import android.app.Activity;
import android.view.View;

/**
 * Host screen contract: messages, swapping two views, loading flag, activity.
 */
public interface ChatViewHost {
    void showMessageRes(int resId);

    void showMessage(int code, String message);

    void swapViews(View hide, View show);

    void setLoading(boolean b);

    Activity getActivity();
}
