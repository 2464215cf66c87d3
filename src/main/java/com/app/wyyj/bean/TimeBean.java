/*
 * Date item for a picker list: the picker shows textFormat through getPickerViewText, while year,
 * month and dayOfMonth are public fields that are assigned directly, with no setters.
 */
package com.app.wyyj.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class TimeBean implements IPickerViewData{
    public String textFormat;
    public String year;
    public String month;
    public String dayOfMonth;

    @Override
    public String toString() {
        return "TimeBean{" +
                "textFormat='" + textFormat + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", dayOfMonth='" + dayOfMonth + '\'' +
                '}';
    }

    @Override
    public String getPickerViewText() {
        return textFormat;
    }
}
