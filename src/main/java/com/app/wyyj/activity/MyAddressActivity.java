/*
 * Lists the user's saved addresses and makes a tapped one the default. The current default's id
 * comes from a sticky DefaultAddressBean and is passed to the adapter. getMyaddrs fills mData,
 * which the adapter shares, and setDefaultAddress sends the chosen id and closes the screen on
 * success. ChangeAddrEvent hands one entry to ShippingAddressActivity for editing.
 * ChangeMyAddrEvent clears the list and loads it again.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.MyAddrssAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.AddressListbean;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.DefaultAddressBean;
import com.app.wyyj.event.ChangeAddrEvent;
import com.app.wyyj.event.ChangeMyAddrEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.FullyLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class  MyAddressActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    private MyAddrssAdapter mAdapter;
    /**
     * The adapter holds this same list instance. It must be changed in place and then notified;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<AddressListbean> mData = new ArrayList<>();
    /**
     * Null when no sticky DefaultAddressBean was posted before this screen opened.
     */
    private DefaultAddressBean addressBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addrss);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        EventBus.getDefault().register(this);
        tvTitle.setText("我的地址");
        // Reading a sticky event leaves it in place, so later screens can still read it.
        addressBean = EventBus.getDefault().getStickyEvent(DefaultAddressBean.class);
        if (addressBean == null) {
            // With no default known, the adapter gets an empty id.
            mAdapter = new MyAddrssAdapter(this, mData,"");

        } else {
            mAdapter = new MyAddrssAdapter(this, mData,addressBean.getId());

        }

        rcView.setAdapter(mAdapter);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(22);
        rcView.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh and load-more are off, so the list changes only through getMyaddrs and
        // the ChangeMyAddrEvent reload.
        rcView.setPullRefreshEnabled(false);
        rcView.setLoadingMoreEnabled(false);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
              // The clicked position is used directly as an index into mData.
              setDefaultAddress(mData.get(position).getId());

            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {


            }
        });
        getMyaddrs();
    }
    //选择默认地址
    private void setDefaultAddress(String id) {
        // Both the success and error callbacks dismiss this dialog.
        showProgressDialog("正在选择地址...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this,"id","").toString());
        map.put("token", SPUtils.get(this,"token","").toString());
        map.put("address_id", id);
        RetrofitClient.getInstance().getApiService().setDefaultAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        // Only a state of 1 closes the screen; any other state leaves it open
                        // without a message.
                        if (baseBean.getState() == 1) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();

                    }
                });

    }
    private void getMyaddrs() {
        showProgressDialog("正在获取地址...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this,"id","").toString());
        map.put("token", SPUtils.get(this,"token","").toString());
        RetrofitClient.getInstance().getApiService().getAddressList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<AddressListbean>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<AddressListbean>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        if (listBaseBean.getState() == 1) {
                            // Appends rather than replaces, so a reload must clear mData first or
                            // entries appear twice.
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showShort(MyAddressActivity.this, listBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(MyAddressActivity.this, "获取地址失败");
                    }
                });
    }
    @OnClick({R.id.iv_back, R.id.tv_addr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_addr:
                Intent intent = new Intent(this, ShippingAddressActivity.class);
                // The "key" extra tells ShippingAddressActivity how it was opened: this button
                // sends "1" and the edit path sends "2".
                intent.putExtra("key", "1");
                startActivity(intent);
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeAddrEvent changeAddrEvent) {
        //启动修改地址
        AddressListbean addressListbean = mData.get(changeAddrEvent.getPosition());
        // Posted sticky so ShippingAddressActivity can read the entry after it starts. The event's
        // position must be a valid index into mData.
        EventBus.getDefault().postSticky(addressListbean);
        Intent intent = new Intent(this, ShippingAddressActivity.class);
        intent.putExtra("key", "2");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMyAddrEvent changeMyAddrEvent) {
        // Clearing first is required because getMyaddrs appends to mData.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        getMyaddrs();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
    }
}
