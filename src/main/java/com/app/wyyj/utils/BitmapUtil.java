/*
 * Two static helpers for square and round avatar images; neither one recycles its input.
 */
package com.app.wyyj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 头像图片处理: 裁成圆形, 居中裁剪正方形
 */
public class BitmapUtil {

    /**
     * 以短边为直径裁成圆形, 圆外透明
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the source so its centre sits under the circle. A 200×100 bitmap gives size 100
        // and a shift of -50 on x and 0 on y, so the middle 100×100 is drawn.
        matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only the circle is painted; the rest of the new ARGB_8888 bitmap keeps its initial
        // transparent pixels.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * 按短边缩放到 edgeLength 后居中裁出 edgeLength × edgeLength 的正方形
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shortEdge = Math.min(width, height);
        int scaledWidth = width * edgeLength / shortEdge;
        int scaledHeight = height * edgeLength / shortEdge;
        // For 400×300 and edgeLength 150: shortEdge is 300, the bitmap is scaled to 200×150, and x
        // = 25, y = 0 crops the middle 150×150. Math.max keeps each side at least edgeLength when
        // integer division rounds down.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(edgeLength, scaledWidth), Math.max(edgeLength, scaledHeight), true);
        int x = (scaled.getWidth() - edgeLength) / 2;
        int y = (scaled.getHeight() - edgeLength) / 2;
        return Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
    }
}
