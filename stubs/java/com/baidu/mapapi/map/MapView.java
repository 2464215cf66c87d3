// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

/** A flat Web-Mercator canvas: child 0 draws the markers, child 1 is the zoom control, child 2 the scale. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Surface surface;
    private final TextView scale;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ZoomControls zoom = new ZoomControls(context);
        zoom.setOnZoomInClickListener(v -> zoomBy(1));
        zoom.setOnZoomOutClickListener(v -> zoomBy(-1));
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        scale = new TextView(context);
        scale.setTextColor(0xFF333333);
        scale.setTextSize(11);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        updateScale();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Does nothing in this stub, whereas calling onResume and onPause on the real MapView resumes
     * and pauses its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Only drops the markers in this stub; the real onDestroy releases the map view's
        // resources.
        map.clear();
    }

    void invalidateMap() {
        surface.postInvalidate();
        post(this::updateScale);
    }

    private void zoomBy(int d) {
        if (isEnabled() && map.getUiSettings().zoom)
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(map.getMapStatus().zoom + d).build()));
    }

    private void updateScale() {
        MapStatus s = map.getMapStatus();
        long metres = Math.round(100 * getResources().getDisplayMetrics().density * 156543.03
                * Math.cos(Math.toRadians(s.target.latitude)) / Math.pow(2, s.zoom));
        scale.setText(metres >= 1000 ? metres / 1000 + "公里" : metres + "米");
    }

    private static double pxPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    private static double mercator(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    private static double latitudeOf(double mercator) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercator))) - Math.PI / 2);
    }

    private class Surface extends View {
        private final Paint paint = new Paint();
        private float lastX, lastY;

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws only a flat background, a 64-pixel grid and the marker icons, whereas the real
            // MapView renders map tiles.
            canvas.drawColor(0xFFF2EFE9);
            MapStatus s = map.getMapStatus();
            double k = pxPerDegree(s.zoom);
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            paint.setColor(0xFFDAD6CE);
            float ox = (float) ((-s.target.longitude * k) % 64), oy = (float) ((mercator(s.target.latitude) * k) % 64);
            for (float x = ox; x < getWidth(); x += 64) canvas.drawLine(x, 0, x, getHeight(), paint);
            for (float y = oy; y < getHeight(); y += 64) canvas.drawLine(0, y, getWidth(), y, paint);
            for (MarkerOptions m : map.markers) {
                float x = cx + (float) ((m.position.longitude - s.target.longitude) * k);
                float y = cy - (float) ((mercator(m.position.latitude) - mercator(s.target.latitude)) * k);
                Bitmap b = m.icon.bitmap;
                canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Only one-finger drags pan the map here; unlike the real MapView, there is no pinch
            // zoom, rotation or tilt gesture, and zooming works only through the buttons.
            if (!MapView.this.isEnabled() || !map.getUiSettings().scroll) return false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    map.dragStarted();
                    break;
                case MotionEvent.ACTION_MOVE:
                    MapStatus s = map.getMapStatus();
                    double k = pxPerDegree(s.zoom);
                    map.moveTo(new LatLng(latitudeOf(mercator(s.target.latitude) + (e.getY() - lastY) / k),
                            s.target.longitude - (e.getX() - lastX) / k), s.zoom);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    map.dragFinished();
                    break;
            }
            lastX = e.getX();
            lastY = e.getY();
            return true;
        }
    }
}
