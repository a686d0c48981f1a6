package com.business.chat.callback2;

import android.app.Activity;
import android.view.View;

/**
 * Host screen contract: photo chooser, chat status, the stranger bar's views, bottom input, activity.
 */
public interface ChatViewHost {
    void choosePhotos(int selectType);

    void setChatStatus(int status, String greetId);

    void addStrangerViews(View pointView, View inputView);

    void showBottomInput(boolean show);

    Activity getActivity();
}
