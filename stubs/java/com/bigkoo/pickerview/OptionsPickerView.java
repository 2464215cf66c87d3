// Stand-in for bigkoo Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/** One to three wheels: with setPicker each wheel lists what is linked to the choices before it; setNPicker gives three independent ones. */
public class OptionsPickerView<T> extends BasePickerView {
    private final Builder builder;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;

    public OptionsPickerView(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends PickerOptions<Builder> {
        final OnOptionsSelectListener listener;
        String[] labels = {"", "", ""};

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        /** The wheels here show each label once beside the wheel, whichever way this is set. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked2 = options2;
        linked3 = options2 == null ? null : options3;
        wheels(options2 == null ? 1 : options3 == null ? 2 : 3);
        setItems(wheels[0], options1);
        follow(0);
        wheels[0].setOnValueChangedListener((p, old, now) -> follow(0));
        if (wheels[1] != null) wheels[1].setOnValueChangedListener((p, old, now) -> follow(1));
    }

    /** Refills the wheels after the given one from the lists linked to its choice. */
    private void follow(int from) {
        int a = wheels[0].getValue();
        if (from == 0 && linked2 != null) setItems(wheels[1], a < linked2.size() ? linked2.get(a) : null);
        if (linked3 != null) {
            List<List<T>> l = a < linked3.size() ? linked3.get(a) : null;
            int b = wheels[1].getValue();
            setItems(wheels[2], l != null && b < l.size() ? l.get(b) : null);
        }
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked2 = null;
        linked3 = null;
        wheels(3);
        setItems(wheels[0], options1);
        setItems(wheels[1], options2);
        setItems(wheels[2], options3);
    }

    private void wheels(int n) {
        columns.removeAllViews();
        for (int i = 0; i < 3; i++) wheels[i] = i < n ? addColumn(builder.labels[i]) : null;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] v = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            if (wheels[i] == null) continue;
            wheels[i].setValue(v[i]);
            if (i < 2) follow(i);
        }
    }

    public int[] getCurrentItems() {
        int[] v = new int[3];
        for (int i = 0; i < 3; i++) v[i] = wheels[i] == null ? 0 : wheels[i].getValue();
        return v;
    }

    @Override
    public void returnData() {
        int[] v = getCurrentItems();
        if (builder.listener != null) builder.listener.onOptionsSelect(v[0], v[1], v[2], submitView);
    }
}
