/*
 * Finds which of nine hard-coded navigation app packages are installed. getInstallMapApp returns a
 * cold Observable: on each subscription it probes every package on the io scheduler and builds one
 * MapPickerBean per installed app, holding its package name, display name and TypeMap constant. It
 * then emits that list once and completes, with delivery on the main thread. The list keeps the
 * fixed probing order and is empty when no package resolves.
 */
package com.app.wyyj.model;

import android.content.Intent;

import com.app.wyyj.MyApplication;
import com.app.wyyj.bean.MapPickerBean;
import com.app.wyyj.enmu.TypeMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShowAddrModel {

    /**
     * Nothing runs until a caller subscribes; each subscription repeats the probe, so the result
     * reflects what is installed at subscription time.
     */
    public Observable<List<MapPickerBean>> getInstallMapApp() {
        return Observable.create(new ObservableOnSubscribe<List<MapPickerBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<MapPickerBean>> e) throws Exception {
                // A fresh list per subscription, so repeated subscribers never share or accumulate
                // entries.
                List<MapPickerBean> list = new ArrayList<>();
                //百度
                Intent intentBaiDu = new Intent().setPackage("com.baidu.BaiduMap");
                // A non-null resolveActivity result for an intent limited to this package counts
                // as installed; null skips the entry. The application context from MyApplication
                // is used, so no Activity is needed.
                if (intentBaiDu.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    // The package name is stored so a caller can target this app later; the
                    // display name and TypeMap tag travel with it.
                    mapPickerBean.setPkgName("com.baidu.BaiduMap");
                    mapPickerBean.setName("百度地图");
                    mapPickerBean.setTypeMap(TypeMap.baidu);
                    list.add(mapPickerBean);
                }
                //高德
                Intent intentGaoDe = new Intent().setPackage("com.autonavi.minimap");
                // The second probe follows the same pattern; every block is independent, so any
                // subset of the nine apps can appear in the list.
                if (intentGaoDe.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("com.autonavi.minimap");
                    mapPickerBean.setName("高德地图");
                    mapPickerBean.setTypeMap(TypeMap.gaode);
                    list.add(mapPickerBean);
                }
                //谷歌
                Intent intentGuGe = new Intent().setPackage("com.google.android.apps.maps");
                // Each block's TypeMap constant differs from every other block's, so callers can
                // tell entries apart without comparing package strings.
                if (intentGuGe.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("com.google.android.apps.maps");
                    mapPickerBean.setName("谷歌地图");
                    mapPickerBean.setTypeMap(TypeMap.google);
                    list.add(mapPickerBean);
                }
                //腾讯
                Intent intentTengXun = new Intent().setPackage("com.tencent.map");
                // The order of these blocks is the order of the emitted list; moving a block moves
                // its entry.
                if (intentTengXun.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("com.tencent.map");
                    mapPickerBean.setName("腾讯地图");
                    mapPickerBean.setTypeMap(TypeMap.tengxun);
                    list.add(mapPickerBean);
                }
                //搜狗
                Intent intentSouGou = new Intent().setPackage("com.sogou.map.android.maps");
                // The probes run one after another on the io thread, and subscribeOn keeps these
                // package manager queries off the main thread.
                if (intentSouGou.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("com.sogou.map.android.maps");
                    mapPickerBean.setName("搜狗地图");
                    mapPickerBean.setTypeMap(TypeMap.sougou);
                    list.add(mapPickerBean);
                }
                //凯立德
                Intent intentKaiLiDe = new Intent().setPackage("cld.navi.mainframe");
                if (intentKaiLiDe.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("cld.navi.mainframe");
                    mapPickerBean.setName("凯立德导航");
                    mapPickerBean.setTypeMap(TypeMap.kailide);
                    list.add(mapPickerBean);
                }
                //图吧
                Intent intentTuBa = new Intent().setPackage("com.mapbar.android.mapbarmap");
                if (intentTuBa.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("com.mapbar.android.mapbarmap");
                    mapPickerBean.setName("图吧导航");
                    mapPickerBean.setTypeMap(TypeMap.tuba);
                    list.add(mapPickerBean);
                }
                //悠悠
                Intent intentYouYou = new Intent().setPackage("com.uu.uunavi");
                if (intentYouYou.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("com.uu.uunavi");
                    mapPickerBean.setName("悠悠导航");
                    mapPickerBean.setTypeMap(TypeMap.youyou);
                    list.add(mapPickerBean);
                }
                //导航犬
                Intent intentDogNav = new Intent().setPackage("cn.com.tiros.android.navidog");
                if (intentDogNav.resolveActivity(MyApplication.getContext().getPackageManager()) != null) {
                    MapPickerBean mapPickerBean = new MapPickerBean();
                    mapPickerBean.setPkgName("cn.com.tiros.android.navidog");
                    mapPickerBean.setName("导航犬");
                    mapPickerBean.setTypeMap(TypeMap.dog);
                    list.add(mapPickerBean);
                }
                // Exactly one onNext, possibly with an empty list, then onComplete; onError is
                // reached only if a probe throws.
                e.onNext(list);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread());
    }


}
