// Stand-in for Android-PickerView (com.bigkoo.pickerview, not on Maven Central): an option item that names its own text in the picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
