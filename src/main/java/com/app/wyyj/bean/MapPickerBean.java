/*
 * One navigation map entry for a picker: the picker shows name through getPickerViewText, while
 * typeMap tells the entries apart.
 */
package com.app.wyyj.bean;

import com.app.wyyj.enmu.TypeMap;
import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 已安装的导航地图: 包名, 名称, 类型
 */
public class MapPickerBean implements IPickerViewData {
    private String pkgName;
    private String name;
    private TypeMap typeMap;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TypeMap getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(TypeMap typeMap) {
        this.typeMap = typeMap;
    }

    /**
     * Returns name itself, so an unset name gives the picker null.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
