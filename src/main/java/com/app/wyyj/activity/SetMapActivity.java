/*
 * Lets the user pick which installed map app is the default. On start it reads the saved default
 * from DataManager and shows its name. It also asks ShowAddrModel for the installed map apps and
 * builds a single-column picker from them. Tapping the default-map row opens that picker when one
 * was built, and otherwise shows MapHitDialog, so the hint dialog is what appears when no map apps
 * came back.
 */
package com.app.wyyj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.DataManager;
import com.app.wyyj.R;
import com.app.wyyj.bean.MapPickerBean;
import com.app.wyyj.model.ShowAddrModel;
import com.app.wyyj.view.MapHitDialog;
import com.bigkoo.pickerview.OptionsPickerView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SetMapActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_defaultMap)
    TextView tvDefaultMap;
    private MapHitDialog mapHitDialog;
    /**
     * Stays null until setMapPickerData runs with a non-empty list; onViewClicked uses that null
     * to choose between the picker and the hint dialog.
     */
    private OptionsPickerView<MapPickerBean> pickerMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_map_set);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Created up front so the click handler can always show it, whether or not a picker
        // exists.
        mapHitDialog = new MapHitDialog(this);
        new DataManager().getDefaultMap(this).subscribe(new Consumer<MapPickerBean>() {
            @Override
            public void accept(@NonNull MapPickerBean mapPickerBean) throws Exception {
                // An empty saved name leaves the label with its layout text rather than blanking
                // it.
                if (!TextUtils.isEmpty(mapPickerBean.getName()))
                    tvDefaultMap.setText(mapPickerBean.getName());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        new ShowAddrModel().getInstallMapApp().subscribe(new Consumer<List<MapPickerBean>>() {
            @Override
            public void accept(@NonNull List<MapPickerBean> mapPickerBeen) throws Exception {
                // A null or empty list returns early, so pickerMap stays null and a tap shows the
                // hint dialog.
                if (mapPickerBeen == null || mapPickerBeen.size() <= 0) {
                    return;
                } else {
                    setMapPickerData(mapPickerBeen);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.ll_defaultMap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_defaultMap:
                // The picker exists only if the installed-apps list had entries. For example, with
                // two apps found, the picker shows two rows; with none found, mapHitDialog is
                // shown.
                if (pickerMap != null) {
                    pickerMap.show();
                } else {
                    mapHitDialog.show();
                }
                break;
        }
    }

    /**
     * The list is captured as final because the selection callback indexes into it later.
     */
    public void setMapPickerData(final List<MapPickerBean> list) {
        pickerMap = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // With one-level data only options1 matters; it is the index into list, so
                // choosing the second row saves list.get(1) and shows its name.
                new DataManager().setDefaultMap(mContext, list.get(options1));
                tvDefaultMap.setText(list.get(options1).getName());
            }
        })
                .setCancelText("取消")
                .setCancelColor(Color.parseColor("#000000"))
                .setSubmitText("确认")
                .setSubmitColor(Color.parseColor("#000000"))
                .setSubCalSize(13)
                .setTitleText("提示")
                .setTitleBgColor(Color.WHITE)
                .setTitleSize(15)
                .setTitleColor(Color.parseColor("#ff9200"))
                .setLayoutRes(R.layout.pickerview_options_map, null)
                .build();
        // Loading the list is what fills the picker's rows, one per MapPickerBean, in list order.
        pickerMap.setPicker(list);
    }

}
