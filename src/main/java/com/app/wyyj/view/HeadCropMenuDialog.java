/*
 * A bottom-anchored dialog offering album, camera or cancel; clicks go to a MenuListener, which
 * receives the dialog and decides when to dismiss it.
 */
package com.app.wyyj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.app.wyyj.R;

/**
 * 头像来源菜单: 相册 / 拍照 / 取消
 */
public class HeadCropMenuDialog extends Dialog implements View.OnClickListener {
    private MenuListener listener;

    public HeadCropMenuDialog(Context context) {
        super(context, R.style.yst_BottomDialog);
        setContentView(R.layout.dialog_head_crop_menu);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void addMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener any button just closes the dialog; with one, the dialog stays open
        // until the listener dismisses it.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.tv_album) {
            listener.clickAlbum(this);
        } else if (v.getId() == R.id.tv_camera) {
            listener.clickCamera(this);
        } else {
            // Any other view reaching here is treated as cancel; only tv_cancel is wired besides
            // the two choices.
            listener.clickCancel(this);
        }
    }

    public interface MenuListener {
        void clickAlbum(HeadCropMenuDialog dialog);

        void clickCamera(HeadCropMenuDialog dialog);

        void clickCancel(HeadCropMenuDialog dialog);
    }
}
