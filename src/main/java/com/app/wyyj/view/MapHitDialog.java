/*
 * A dialog showing the dialog_map_hit layout whose confirm button only closes it.
 */
package com.app.wyyj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.app.wyyj.R;

/**
 * 手机上没有可导航的地图应用时的提示
 */
public class MapHitDialog extends Dialog {

    public MapHitDialog(Context context) {
        super(context, R.style.mystyle);
        setContentView(R.layout.dialog_map_hit);
        // No callback is offered; confirming only dismisses the dialog.
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
