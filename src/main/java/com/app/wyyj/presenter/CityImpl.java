/*
 * Presenter that forwards the view's request for city data to a CityModelImpl it creates, and
 * hands the model's single callback back to the view. It is both the presenter and the model's
 * listener, so it passes itself to the model.
 */
package com.app.wyyj.presenter;

import android.content.Context;

import com.app.wyyj.activity.view.ICityView;
import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.model.CityModelImpl;
import com.app.wyyj.model.listener.ICityModelListener;
import com.app.wyyj.model.pres.ICityModelPres;
import com.app.wyyj.presenter.pres.ICityPres;
import com.app.wyyj.view.cityCheckView.City;

import java.util.List;

public class CityImpl implements ICityPres, ICityModelListener {
    private Context context;
    private ICityView iCityView;
    private ICityModelPres iCityModelPres;

    public CityImpl(Context context, ICityView cityView){
        this.context=context;
        this.iCityView=cityView;
        init();
    }

    private void init() {
        // Passing this as the listener is what lets modelCityListData reach the view. The
        // constructor runs it, so it happens before any getCityListData call.
        iCityModelPres=new CityModelImpl(context,this);
    }

    @Override
    public void getCityListData() {
        iCityModelPres.getCityListData();
    }

    /**
     * 获取后台城市数据
     */
    @Override
    public void modelCityListData(LocationTypeBean typeBean, List<String> hotCity, List<String> history, List<City> cityList) {
        // History is passed before hotCity, the reverse of the order in which they arrive, so any
        // change to either signature must keep the two lists matched.
        iCityView.setAdapter(typeBean,history,hotCity,cityList);
    }
}
