// Stand-in for bigkoo Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** Year, month and day wheels kept inside the range; the chosen day keeps the time of day of setDate (default now). */
public class TimePickerView extends BasePickerView {
    private final Builder builder;
    private final NumberPicker year, month, day;
    private final Calendar start, end;
    private Calendar date = Calendar.getInstance();

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends PickerOptions<Builder> {
        final OnTimeSelectListener listener;
        Type type = Type.YEAR_MONTH_DAY;
        String[] labels = {"年", "月", "日"};
        Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /**
         * The type is stored but never read: this stub always builds year, month and day wheels,
         * whereas the library chooses its wheels from the type.
         */
        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * The hours, minutes and seconds labels are ignored because this stub has no time wheels,
         * while the library applies all six labels.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day};
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    public TimePickerView(Builder b) {
        super(b);
        builder = b;
        start = b.start != null ? b.start : new Calendar.Builder().setDate(1900, 0, 1).build();
        end = b.end != null ? b.end : new Calendar.Builder().setDate(2100, 11, 31).build();
        year = addColumn(b.labels[0]);
        month = addColumn(b.labels[1]);
        day = addColumn(b.labels[2]);
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener limits = (p, old, now) -> limit();
        year.setOnValueChangedListener(limits);
        month.setOnValueChangedListener(limits);
        setDate(date);
    }

    /** Month and day wheels only offer what lies inside the range for the chosen year and month. */
    private void limit() {
        int y = year.getValue();
        boolean first = y == start.get(Calendar.YEAR), last = y == end.get(Calendar.YEAR);
        month.setMinValue(first ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(last ? end.get(Calendar.MONTH) + 1 : 12);
        int m = month.getValue();
        Calendar c = new Calendar.Builder().setDate(y, m - 1, 1).build();
        day.setMinValue(first && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(last && m == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setDate(Calendar c) {
        date = (Calendar) c.clone();
        year.setValue(c.get(Calendar.YEAR));
        limit();
        month.setValue(c.get(Calendar.MONTH) + 1);
        limit();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        c.set(year.getValue(), month.getValue() - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, day.getValue());
        if (builder.listener != null) builder.listener.onTimeSelect(c.getTime(), submitView);
    }
}
