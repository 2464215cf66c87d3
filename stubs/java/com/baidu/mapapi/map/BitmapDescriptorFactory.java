// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        Bitmap b = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId);
        return b == null ? null : new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromBitmap(Bitmap b) {
        return b == null ? null : new BitmapDescriptor(b);
    }
}
