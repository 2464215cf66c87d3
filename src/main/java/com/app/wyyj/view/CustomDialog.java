package com.app.wyyj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.R;
import com.app.wyyj.utils.FirstEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A confirm dialog: "确定" posts a FirstEvent to whichever screen asked, "取消" just closes it; a
 * layout with tv_dialog_keep (customdialog2) also offers a button that posts FirstEvent("finish").
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public CustomDialog(Context context, int style, int layout, String title, String msg) {
        super(context, style);
        setContentView(layout);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(msg);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        View keep = findViewById(R.id.tv_dialog_keep);
        if (keep != null) keep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_confirm) {
            EventBus.getDefault().post(new FirstEvent("confirm"));
        } else if (v.getId() == R.id.tv_dialog_keep) {
            EventBus.getDefault().post(new FirstEvent("finish"));
        }
        dismiss();
    }
}
