// Stand-in for bigkoo Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A bottom dialog: a bar with the cancel text, the title and the submit text, above a row of wheels
 * (NumberPickers). Submit hands the chosen values on (returnData) and closes the dialog.
 */
public abstract class BasePickerView {
    private final Dialog dialog;
    final LinearLayout columns;
    final TextView submitView;
    private OnDismissListener dismissListener;

    BasePickerView(PickerOptions<?> o) {
        dialog = new Dialog(o.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(o.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(o.bg);
        LinearLayout bar = new LinearLayout(o.context);
        bar.setBackgroundColor(o.titleBg);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(o, o.cancel, o.cancelColor, o.subCalSize);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = text(o, o.title, o.titleColor, o.titleSize);
        title.setGravity(Gravity.CENTER);
        submitView = text(o, o.submit, o.submitColor, o.subCalSize);
        submitView.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        root.addView(bar);
        // Unlike the real library, where a custom layout replaces the default content and must
        // hold the wheels itself, this stub keeps its own bar and wheels and adds the custom view
        // between them.
        if (o.customListener != null && o.layoutRes != 0) {
            View custom = LayoutInflater.from(o.context).inflate(o.layoutRes, root, false);
            root.addView(custom);
            o.customListener.customLayout(custom);
        }
        columns = new LinearLayout(o.context);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) dismissListener.onDismiss(this);
        });
    }

    private static TextView text(PickerOptions<?> o, String s, int color, int sp) {
        TextView t = new TextView(o.context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(sp);
        int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    /** Adds a wheel, followed by its label when the label is not empty. */
    NumberPicker addColumn(String label) {
        // Wheels here are platform NumberPickers with wrapping turned off, not the library's own
        // WheelView.
        NumberPicker p = new NumberPicker(columns.getContext());
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        columns.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && !label.isEmpty()) {
            TextView t = new TextView(columns.getContext());
            t.setText(label);
            columns.addView(t);
        }
        return p;
    }

    static void setItems(NumberPicker p, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] v = new String[Math.max(1, n)];
        v[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            v[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(v.length - 1);
        p.setDisplayedValues(v);
    }

    /** Hands the current choice to the select listener, as the submit text does. */
    public abstract void returnData();

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener l) {
        dismissListener = l;
    }
}
