/*
 * Model contract for loading city data; CityImpl receives the results through ICityModelListener.
 */
package com.app.wyyj.model.pres;

public interface ICityModelPres {
    void getCityListData();
}
