// Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * After start() the fix is delivered on the main thread to the registered listeners: once, or every scanSpan
 * ms when scanSpan >= 1000, until stop(). The position (bd09ll) comes from the system properties baidu.lat,
 * baidu.lng, baidu.city, baidu.province, baidu.district, baidu.addr (default 北京市 39.915,116.404; for a
 * built-in city such as 上海市, 广州市, 深圳市, 杭州市, 成都市 baidu.city alone is enough).
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation l = locate();
            for (BDLocationListener x : listeners) x.onReceiveLocation(l);
            if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void unRegisterLocationListener(BDLocationListener l) {
        listeners.remove(l);
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(deliver);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        String[] f = Places.fix();
        BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(f[0]);
        l.longitude = Double.parseDouble(f[1]);
        if ("gcj02".equalsIgnoreCase(option.coorType)) {
            double x = l.longitude - 0.0065, y = l.latitude - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
            double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
            l.longitude = z * Math.cos(t);
            l.latitude = z * Math.sin(t);
        }
        if (option.needAddress) {
            l.city = f[2];
            l.province = f[3];
            l.district = f[4];
            l.addrStr = f[5];
        }
        l.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return l;
    }
}
