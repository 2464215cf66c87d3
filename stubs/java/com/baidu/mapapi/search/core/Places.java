// Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in's small world: a few city centres (plus the device's fix city, set by the system properties
 * baidu.lat, baidu.lng, baidu.city, baidu.province, baidu.district, baidu.addr) and places computed around each.
 */
public final class Places {
    private static final String[][] CITIES = {
            {"39.915", "116.404", "北京市", "北京市", "东城区", "北京市东城区东长安街"},
            {"31.230", "121.474", "上海市", "上海市", "黄浦区", "上海市黄浦区人民大道"},
            {"23.129", "113.264", "广州市", "广东省", "越秀区", "广东省广州市越秀区府前路"},
            {"22.543", "114.058", "深圳市", "广东省", "福田区", "广东省深圳市福田区福中三路"},
            {"30.274", "120.155", "杭州市", "浙江省", "上城区", "浙江省杭州市上城区解放路"},
            {"30.572", "104.066", "成都市", "四川省", "锦江区", "四川省成都市锦江区红星路"}};
    private static final String[][] KINDS = {
            {"实验小学", "学校", "0.004", "0.003"}, {"第一中学", "学校", "-0.006", "0.002"},
            {"外国语学校", "学校", "0.002", "-0.007"}, {"人民公园", "公园", "-0.003", "-0.004"},
            {"图书馆", "文化", "0.005", "0.006"}, {"中心医院", "医院", "0.007", "-0.002"},
            {"火车站", "交通", "-0.009", "0.008"}};
    private static final String[] ROADS = {"人民路", "解放路", "中山路", "建设路", "文化路", "和平路", "光明路"};

    /** The device's fix {lat, lng, city, province, district, address}; unset parts come from the named built-in city. */
    public static String[] fix() {
        String city = System.getProperty("baidu.city", CITIES[0][2]);
        String[] d = {"", "", city, city, "", city};
        for (String[] c : CITIES) if (c[2].equals(city)) d = c;
        return new String[]{System.getProperty("baidu.lat", d[0].isEmpty() ? CITIES[0][0] : d[0]),
                System.getProperty("baidu.lng", d[1].isEmpty() ? CITIES[0][1] : d[1]), city,
                System.getProperty("baidu.province", d[3]), System.getProperty("baidu.district", d[4]),
                System.getProperty("baidu.addr", d[5])};
    }

    private static List<String[]> cities() {
        List<String[]> list = new ArrayList<>();
        String[] f = fix();
        list.add(f);
        for (String[] c : CITIES) if (!c[2].equals(f[2])) list.add(c);
        return list;
    }

    /** {province, city, district} of the city whose centre is nearest to p. */
    public static String[] area(LatLng p) {
        String[] best = null;
        for (String[] c : cities())
            if (best == null || distance(p, centre(c)) < distance(p, centre(best))) best = c;
        return new String[]{best[3], best[2], best[4]};
    }

    /** Places of the nearest city within 20 km of p, nearest first. */
    public static List<PoiInfo> near(final LatLng p) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo i : inCity(area(p)[1], null)) if (distance(p, i.location) < 20000) list.add(i);
        Collections.sort(list, (a, b) -> Double.compare(distance(p, a.location), distance(p, b.location)));
        return list;
    }

    /** Places of the named city (short names match, e.g. 北京) whose name, address or kind contains keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> list = new ArrayList<>();
        for (String[] c : cities()) {
            if (city != null && !city.isEmpty() && !c[2].startsWith(city.replace("市", ""))) continue;
            String shortName = c[2].replace("市", "");
            for (int k = 0; k < KINDS.length; k++) {
                String[] kind = KINDS[k];
                PoiInfo i = new PoiInfo();
                i.name = shortName + kind[0];
                i.city = c[2];
                i.address = (c[3].equals(c[2]) ? "" : c[3]) + c[2] + c[4] + ROADS[k] + (k * 12 + 8) + "号";
                i.location = new LatLng(Math.round((Double.parseDouble(c[0]) + Double.parseDouble(kind[2])) * 1e6) / 1e6,
                        Math.round((Double.parseDouble(c[1]) + Double.parseDouble(kind[3])) * 1e6) / 1e6);
                if (keyword == null || i.name.contains(keyword) || i.address.contains(keyword) || kind[1].contains(keyword))
                    list.add(i);
            }
        }
        return list;
    }

    /** Answers arrive later on the main thread, as from the search service. */
    public static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static LatLng centre(String[] c) {
        return new LatLng(Double.parseDouble(c[0]), Double.parseDouble(c[1]));
    }

    private static double distance(LatLng a, LatLng b) {
        double dy = Math.toRadians(a.latitude - b.latitude), dx = Math.toRadians(a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude));
        return 6371000 * Math.sqrt(dx * dx + dy * dy);
    }
}
