// Stand-in for uCrop (not served by any registry): only the members this app calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * There is no crop screen: start() crops the centre of the source to the aspect ratio, scales it down to the
 * maximum size and writes it as JPEG to the destination, then starts the crop intent for REQUEST_CROP, whose
 * result (RESULT_OK = the user kept the crop) the host answers. A failure goes into the intent as EXTRA_ERROR.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String ACTION_CROP = "com.yalantis.ucrop.CROP";
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    private final Uri source, destination;
    private float ratioX, ratioY;
    private int maxWidth, maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(ACTION_CROP, source).putExtra(EXTRA_OUTPUT_URI, destination);
        try {
            crop(activity);
        } catch (IOException | RuntimeException e) {
            intent.putExtra(EXTRA_ERROR, e);
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private void crop(Activity activity) throws IOException {
        Bitmap src;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            src = BitmapFactory.decodeStream(in);
        }
        if (src == null) throw new IOException("cannot decode " + source);
        int w = src.getWidth(), h = src.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (w * ratioY > h * ratioX) w = Math.round(h * ratioX / ratioY);
            else h = Math.round(w * ratioY / ratioX);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        float scale = 1;
        if (maxWidth > 0 && maxHeight > 0) scale = Math.min(1, Math.min((float) maxWidth / w, (float) maxHeight / h));
        if (scale < 1) out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        try (OutputStream os = "file".equals(destination.getScheme()) ? new FileOutputStream(destination.getPath())
                : activity.getContentResolver().openOutputStream(destination)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
