/*
 * Stores the Context passed to its constructor and declares OnGeocoderListener, a single-method
 * callback that receives a GeocoderBean.
 */
package com.app.wyyj.model;

import android.content.Context;

import com.app.wyyj.bean.GeocoderBean;

public class StudyAddrModelImpl{
    private Context context;

    public   StudyAddrModelImpl(Context context){
        this.context = context;
    }

    public interface OnGeocoderListener{
         void result(GeocoderBean bean);
    }
}
