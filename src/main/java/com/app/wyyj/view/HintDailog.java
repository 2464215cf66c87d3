/*
 * A dialog from dialog_hint whose title, message and button texts are set through chained setters
 * after construction, and whose two buttons report to a single listener that gets the dialog
 * itself. No button dismisses it by itself, so the listener is responsible for closing it.
 */
package com.app.wyyj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.R;

/**
 * A two-button hint dialog; the caller decides what each button does.
 */
public class HintDailog extends Dialog {

    private final TextView tvTitle, tvContent, tvCancel, tvConfirm;
    private OnClickListener listener;

    public HintDailog(Context context) {
        super(context, R.style.mystyle);
        setContentView(R.layout.dialog_hint);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvContent = (TextView) findViewById(R.id.tv_dialog_msg);
        tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_dialog_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, button taps do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onCancelClick(HintDailog.this);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(HintDailog.this);
                }
            }
        });
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * into the layout's title view, which is also made visible.
     */
    public HintDailog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public HintDailog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public HintDailog setContentTextCOlor(int color) {
        tvContent.setTextColor(color);
        return this;
    }

    public HintDailog setCancelBtnText(String text) {
        tvCancel.setText(text);
        return this;
    }

    public HintDailog setConfirmBtnText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    /**
     * Replaces any earlier listener; both buttons read the field at click time, so it can be set
     * before or after show().
     */
    public HintDailog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onCancelClick(HintDailog dialog);

        void onConfirmClick(HintDailog dialog);
    }
}
