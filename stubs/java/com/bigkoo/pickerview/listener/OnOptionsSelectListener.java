// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): the option indexes picked when the picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
