/*
 * Adds (extra key "1") or edits (key "2", the sticky AddressListbean) a delivery address: name,
 * mobile, province and city then district picked from province.json, and the street address; on
 * success the address list reloads through ChangeMyAddrEvent.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.AddressListbean;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.event.ChangeMyAddrEvent;
import com.app.wyyj.utils.FormValidationUtil;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.pickerView.GetJsonDataUtil;
import com.app.wyyj.view.pickerView.JsonBean;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only setArea writes the province, city and area fields, so the text in tvArea and the values
 * sent by save stay in step. save then chooses the add or change request by whether
 * addressListbean was loaded.
 */
public class ShippingAddressActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.et_address)
    EditText etAddress;

    /**
     * The address being edited, or null when adding one.
     */
    private AddressListbean addressListbean;
    /**
     * These start as empty strings, not null, so save can test province with equals and fill the
     * form without null values. area stays empty when the chosen city has no district list.
     */
    private String province = "", city = "", area = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        ButterKnife.bind(this);
        // Only the exact extra "2" selects edit mode. A missing key or "1" falls through to adding
        // a new address.
        if ("2".equals(getIntent().getStringExtra("key"))) {
            tvTitle.setText("修改收货地址");
            // The address comes from a sticky event. When none is present there is nothing to
            // edit, so the screen closes and returns before touching any field.
            addressListbean = EventBus.getDefault().getStickyEvent(AddressListbean.class);
            if (addressListbean == null) {
                finish();
                return;
            }
            etName.setText(addressListbean.getName());
            etMobile.setText(addressListbean.getMobile());
            // This goes through setArea so the fields read by save hold the stored region even if
            // the user never opens the picker.
            setArea(addressListbean.getProvince(), addressListbean.getCity(), addressListbean.getArea());
            etAddress.setText(addressListbean.getAddress());
        } else {
            tvTitle.setText("新增收货地址");
        }
    }

    private void setArea(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        // The three parts are joined by single spaces. For example, province P, city C and an
        // empty area give "P C " with a trailing space.
        tvArea.setText(province + " " + city + " " + area);
    }

    @OnClick({R.id.iv_back, R.id.tv_area, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_area:
                showAreaPicker();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    /**
     * province.json is parsed again on every tap. A second list holds each province's city names
     * in the same order, because the picker pairs the two lists by index.
     */
    private void showAreaPicker() {
        final List<JsonBean> provinces = new Gson().fromJson(new GetJsonDataUtil().getJson(this, "province.json"),
                new TypeToken<List<JsonBean>>() {
                }.getType());
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        for (JsonBean p : provinces) {
            ArrayList<String> names = new ArrayList<>();
            for (JsonBean.CityBean c : p.getCityList()) names.add(c.getName());
            cities.add(names);
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 and options2 index the province list and that province's city list.
                // options3 goes unused because only two lists were passed to setPicker.
                JsonBean.CityBean city = provinces.get(options1).getCityList().get(options2);
                // The city's own area list feeds a second picker, so the region is chosen in two
                // steps.
                showDistrictPicker(provinces.get(options1).getPickerViewText(), city.getName(), city.getArea());
            }
        }).setTitleText("所在地区").build();
        picker.setPicker(provinces, cities);
        picker.show();
    }

    private void showDistrictPicker(final String province, final String city, final List<String> districts) {
        // A city with no districts is stored at once with an empty area, and save still accepts
        // it.
        if (districts == null || districts.isEmpty()) {
            setArea(province, city, "");
            return;
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into districts, the only list given to this picker.
                setArea(province, city, districts.get(options1));
            }
        }).setTitleText(city).build();
        picker.setPicker(districts);
        picker.show();
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // The fields are checked in a fixed order, and the first failure stops with its own toast.
        // Nothing is sent until all four checks pass.
        if (name.equals("")) {
            ToastUtil.showShort(this, "请输入收货人姓名");
            return;
        }
        if (!FormValidationUtil.isMobile(mobile)) {
            ToastUtil.showShort(this, "请输入正确的手机号码");
            return;
        }
        // Only province is tested. city and area are set on the same setArea path, and area may be
        // empty.
        if (province.equals("")) {
            ToastUtil.showShort(this, "请选择所在地区");
            return;
        }
        if (address.equals("")) {
            ToastUtil.showShort(this, "请输入详细地址");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // id and token come from SPUtils and fall back to empty strings when absent.
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("address", address);
        Observable<BaseBean> request;
        // With no loaded address the form goes to setAddAddress. Otherwise the loaded id is added
        // as address_id and changeAddress is called.
        if (addressListbean == null) {
            request = RetrofitClient.getInstance().getApiService().setAddAddress(map);
        } else {
            map.put("address_id", addressListbean.getId());
            request = RetrofitClient.getInstance().getApiService().changeAddress(map);
        }
        // The dialog is shown before subscribing, and both the success and the error consumer
        // dismiss it.
        showProgressDialog("正在保存地址...");
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        // The server message is shown whatever the state. Only state 1 posts
                        // ChangeMyAddrEvent and closes; any other state leaves the form open with
                        // its input.
                        ToastUtil.showShort(ShippingAddressActivity.this, baseBean.getMsg());
                        if (baseBean.getState() == 1) {
                            EventBus.getDefault().post(new ChangeMyAddrEvent());
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // On a request error the screen and its input stay as they are, so
                        // pressing save sends the same form again.
                        ToastUtil.showShort(ShippingAddressActivity.this, "保存地址失败请重试");
                    }
                });
    }
}
