// Stand-in for bigkoo Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
