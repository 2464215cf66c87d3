/*
 * A one-button dialog whose style and layout the caller supplies; the layout must contain the
 * title, message and confirm ids, or the casts and listener setup fail on null.
 */
package com.app.wyyj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.R;

/**
 * An information dialog: a title, a text and a button that closes it.
 */
public class OpenClassDialog extends Dialog {

    public OpenClassDialog(Context context, int style, int layout, String title, String msg) {
        super(context, style);
        setContentView(layout);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(msg);
        // Confirm only dismisses; no result reaches the caller.
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
