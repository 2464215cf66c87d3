// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<MarkerOptions> markers = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        listener = l;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        MapStatus s = update.status;
        if (listener != null) listener.onMapStatusChangeStart(status);
        moveTo(s.target != null ? s.target : status.target, Float.isNaN(s.zoom) ? status.zoom : s.zoom);
        if (listener != null) listener.onMapStatusChangeFinish(status);
    }

    void moveTo(LatLng target, float zoom) {
        status = new MapStatus(target, Math.max(3, Math.min(21, zoom)));
        if (listener != null) listener.onMapStatusChange(status);
        view.invalidateMap();
    }

    void dragStarted() {
        if (listener != null) listener.onMapStatusChangeStart(status);
    }

    void dragFinished() {
        if (listener != null) listener.onMapStatusChangeFinish(status);
    }

    public void addOverlay(OverlayOptions options) {
        // Only markers can be added in this stub: any other OverlayOptions type fails this cast
        // with a ClassCastException, whereas the real BaiduMap also accepts other overlay kinds
        // such as polylines and polygons.
        MarkerOptions m = (MarkerOptions) options;
        if (m.position == null) throw new IllegalArgumentException("marker's position can not be null");
        if (m.icon == null) throw new IllegalArgumentException("marker's icon can not be null");
        markers.add(m);
        view.invalidateMap();
    }

    public void clear() {
        markers.clear();
        view.invalidateMap();
    }
}
