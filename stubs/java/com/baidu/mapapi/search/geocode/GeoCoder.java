// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option.location == null) return false;
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        // The answer is computed from the built-in city table in Places, with no request to the
        // geocoding service that the real GeoCoder queries.
        String[] area = Places.area(option.location);
        r.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        r.addressDetail.province = area[0];
        r.addressDetail.city = area[1];
        r.addressDetail.district = area[2];
        r.location = option.location;
        r.address = area[0] + area[1] + area[2];
        r.poiList = Places.near(option.location);
        if (r.poiList.isEmpty()) r.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        Places.deliver(() -> {
            if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(r);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
