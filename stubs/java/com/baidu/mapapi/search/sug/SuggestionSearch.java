// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    /** Places of the option's city matching the keyword; places of any city when that city has none. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option.keyword == null) return false;
        List<PoiInfo> found = Places.inCity(option.city, option.keyword);
        if (found.isEmpty()) found = Places.inCity(null, option.keyword);
        final SuggestionResult r = new SuggestionResult();
        if (found.isEmpty()) r.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
        else r.suggestions = new ArrayList<>();
        for (PoiInfo p : found) {
            SuggestionResult.SuggestionInfo i = new SuggestionResult.SuggestionInfo();
            i.key = p.name;
            i.city = p.city;
            i.district = Places.area(p.location)[2];
            i.pt = p.location;
            r.suggestions.add(i);
        }
        Places.deliver(() -> {
            if (!destroyed && listener != null) listener.onGetSuggestionResult(r);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
