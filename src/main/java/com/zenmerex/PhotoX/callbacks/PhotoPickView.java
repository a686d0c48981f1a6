/*
 * Gives a Context, shows the picker, progress, an index or text, and switches enabled state and
 * header visibility.
 */
package com.zenmerex.PhotoX.callbacks;

import android.content.Context;

public interface PhotoPickView {
    Context getContext();
    void showPicker();
    void setEnabled(boolean enabled);
    void setHeaderVisible(boolean visible);
    void showIndex(int index);
    void showText(String text);
    void onItemChanged(int index);

    void showProgress();
}
