/*
 * Chooses how to start map navigation. If a default map app is set, its entry is opened directly.
 * Otherwise the list of installed map apps is offered in a picker, or a hint is shown when there
 * are none.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.DataManager;
import com.app.wyyj.activity.view.IShowAddrView;
import com.app.wyyj.bean.MapPickerBean;
import com.app.wyyj.model.ShowAddrModel;
import com.app.wyyj.presenter.pres.IShowAddrPres;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class ShowAddrDetailsPres implements IShowAddrPres {

    private Context context;
    private IShowAddrView mView;
    private ShowAddrModel model;
    private DataManager dataManager;

    public ShowAddrDetailsPres(Context context, IShowAddrView mView) {
        this.context = context;
        this.mView = mView;
        model = new ShowAddrModel();
        dataManager = new DataManager();
    }

    @Override
    public void checkNviMap() {

        // The flatMap returns ObservableSource<?>, so the subscriber receives Object and must tell
        // the two kinds of result apart by type.
        dataManager.isSetDefaultMap(context)
                .flatMap(new Function<Boolean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Boolean isSetDefault) throws Exception {

                        return isSetDefault ?
                                dataManager.getDefaultMap(context) :
                                model.getInstallMapApp();

                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object data) throws Exception {
                        // A single MapPickerBean is the default map and starts at once. Any other
                        // value is cast to a list of installed apps, and a null or empty list
                        // shows the no-map hint.
                        if (data instanceof MapPickerBean) {
                            mView.startMap((MapPickerBean) data);
                        } else {
                            List<MapPickerBean> datas = (List<MapPickerBean>) data;
                            if (datas == null || datas.size() == 0) {
                                mView.showNoMapHint();
                            } else {
                                mView.setMapPickerData(datas);
                                mView.showMapPicker();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors are only printed; the view gets no feedback.
                        throwable.printStackTrace();
                    }
                });

    }

    @Override
    public void startNviMap(String latitude, String longitude) {

    }
}
