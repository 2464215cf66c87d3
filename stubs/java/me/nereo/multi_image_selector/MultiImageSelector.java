// Stand-in for MultiImageSelector (not served by any registry): only the members this app calls.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * There is no gallery screen: start() asks for images with an ACTION_PICK image intent carrying the choices;
 * the answer carries the chosen paths as the string list extra "select_result".
 */
public class MultiImageSelector {
    private boolean showCamera = true;
    private int count = 9;
    private int mode = 1;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector single() {
        mode = 0;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*")
                .putExtra("show_camera", showCamera).putExtra("max_select_count", count)
                .putExtra("select_count_mode", mode), requestCode);
    }
}
