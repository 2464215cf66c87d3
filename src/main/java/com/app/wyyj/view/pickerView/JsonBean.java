/*
 * A province entry for a picker: the name it displays, plus a list of cities, each holding a name
 * and a list of area names.
 */
package com.app.wyyj.view.pickerView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * province.json 的一个省: 名称和城市 (城市下有区县)
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * The picker uses the province name as this entry's label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
