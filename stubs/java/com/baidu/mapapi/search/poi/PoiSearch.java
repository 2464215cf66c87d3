// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.List;

public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    /** Pages count from 1 here (page 0 is taken as the first page too). */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed) return false;
        List<PoiInfo> all = Places.inCity(option.city, option.keyword);
        int from = Math.max(0, option.pageNum - 1) * PAGE_CAPACITY;
        final PoiResult r = new PoiResult();
        if (from < all.size()) r.pois = all.subList(from, Math.min(all.size(), from + PAGE_CAPACITY));
        else r.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        Places.deliver(() -> {
            if (!destroyed && listener != null) listener.onGetPoiResult(r);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
