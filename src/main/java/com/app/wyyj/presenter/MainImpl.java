/*
 * Connects the main screen to city selection: a tap on the title location opens the city screen
 * with the current title text, and saveCity stores a chosen city in the history kept by
 * CityModelImpl.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.IMainView;
import com.app.wyyj.model.CityModelImpl;
import com.app.wyyj.presenter.pres.IMainPres;

public class MainImpl implements IMainPres {

    private Context context;
    private IMainView iMainView;
    private CityModelImpl cityModel;
    public MainImpl(Context context, IMainView iMainView) {
        this.context = context;
        this.iMainView = iMainView;
        // Built with null as its second argument.
        cityModel = new CityModelImpl(this.context,null);
    }

    @Override
    public void clickTitleLocation() {
        iMainView.openCityActivity(iMainView.getTitleLocationText());
    }

    /**
     * 保存历史选择城市
     * @param cityName 城市名称
     */
    public void saveCity(String cityName){
        cityModel.saveCityHistory(cityName);
    }
}
