/*
 * Shows the message thread for one order and lets the user post a new message with an optional
 * study address. init takes the order id from a sticky LeaveMsgEvent; if there is none, the screen
 * shows a toast and closes. LeaveMsgPres is built with this view: the getters below expose the
 * form, and the presenter reports back through setLeaveMsgRecord, leaveMsgSucess, showText and the
 * progress methods. The address and its coordinates come in as StuAddrCallBack events, received
 * while the activity is registered between onCreate and onDestroy.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.ILeaveMsgView;
import com.app.wyyj.adapter.LeaveMsgRecordAdapter;
import com.app.wyyj.bean.LeaveMsgRecordBean;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.event.StuAddrCallBack;
import com.app.wyyj.presenter.LeaveMsgPres;
import com.app.wyyj.utils.KeyBoardUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.UniversalItemDecoration;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveMsgActivity extends BaseActivity implements ILeaveMsgView {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.edtLeaveMsg)
    EditText edtLeaveMsg;
    @BindView(R.id.tvStuAddr)
    TextView tvStuAddr;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Empty until init copies the id from the sticky event; getOrderID returns it.
     */
    private String orderID="";
    private LeaveMsgPres pres;
    private LeaveMsgEvent leaveMsgEvent;
    /**
     * Null until the first StuAddrCallBack arrives, so getLongitude and getLatitude return null
     * when no address has been picked.
     */
    private StuAddrCallBack callBack;//保存经纬度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_leavemsg);
        ButterKnife.bind(this);
        init();
        EventBus.getDefault().register(this);
    }

    private void init() {
        tvTitle.setText("留言");
        leaveMsgEvent = EventBus.getDefault().getStickyEvent(LeaveMsgEvent.class);
        if (leaveMsgEvent == null) {
            showText("请传入 LeaveMsgEvent");
            // finish does not stop onCreate, so the EventBus registration after init still runs
            // and is undone in onDestroy.
            finish();
        } else {
            orderID = leaveMsgEvent.getOrderID();
            // Removing the sticky event after reading it keeps a later launch from picking up this
            // order's id.
            EventBus.getDefault().removeStickyEvent(LeaveMsgEvent.class);
            recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
            // Each row gets a bottom offset of 1, drawn in color_list_line.
            recyclerview.addItemDecoration(new UniversalItemDecoration() {
                @Override
                public Decoration getItemOffsets(int position) {
                    ColorDecoration decoration = new ColorDecoration();
                    decoration.bottom = 1;
                    decoration.decorationColor = getResources().getColor(R.color.color_list_line);
                    return decoration;
                }
            });
            pres = new LeaveMsgPres(this, this);
            // Loads the existing messages as soon as the presenter exists; they come back through
            // setLeaveMsgRecord.
            pres.getRecord();
        }
    }

    /**
     * Runs on the main thread because it writes to tvStuAddr. A later event replaces the earlier
     * address and coordinates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStuAddrCallBack(StuAddrCallBack callBack) {
        this.callBack = callBack;
        tvStuAddr.setText(callBack.getAddr());
    }


    @OnClick({R.id.btnLeaveMsg, R.id.tvStuAddr,R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvStuAddr:
                startActivity(new Intent(mContext, StudyAddrActivity.class));
                break;
            case R.id.btnLeaveMsg:
                // Closes the soft keyboard for edtLeaveMsg before the presenter sends the fields
                // exposed by the getters below.
                KeyBoardUtils.closeKeybord(edtLeaveMsg, this);
                pres.leaveMsg();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    public String getOrderID() {
        return orderID;
    }

    @Override
    public String getLeaveMsg() {
        return edtLeaveMsg.getText().toString().trim();
    }

    @Override
    public String getLeaveAddr() {
        return tvStuAddr.getText().toString().trim();
    }

    @Override
    public String getLongitude() {
        // String.valueOf turns the double into text, so a longitude of 116.4 is returned as
        // "116.4".
        return callBack == null ? null : String.valueOf(callBack.getLatLng().longitude);
    }

    @Override
    public String getLatitude() {
        return callBack == null ? null : String.valueOf(callBack.getLatLng().latitude);
    }


    @Override
    public void setLeaveMsgRecord(List<LeaveMsgRecordBean> listData) {
        // A null list keeps the current adapter. Otherwise each call builds a fresh adapter and
        // replaces the old one.
        if (listData != null) {
            LeaveMsgRecordAdapter adapter = new LeaveMsgRecordAdapter(listData);
            adapter.setonAddrClickListener(new LeaveMsgRecordAdapter.OnAddrClickListener() {
                @Override
                public void addrClicked(LeaveMsgRecordBean bean) {
                    // The record's latitude and longitude strings are parsed to doubles and posted
                    // as a sticky event, which ShowAddrDetailsActivity can read after it starts.
                    EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(bean.getLatitude()),
                            Double.parseDouble(bean.getLongitude())), bean.getAddress()));
                    startActivity(new Intent(mContext, ShowAddrDetailsActivity.class));
                }
            });
            recyclerview.setAdapter(adapter);
            // With 5 records this scrolls to position 4.
            recyclerview.scrollToPosition(listData.size() - 1);//滚动到最后面
        }
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(mContext, text);
    }

    @Override
    public void leaveMsgSucess() {
        // Clearing both inputs also empties getLeaveAddr. The record is then reloaded so the new
        // message appears.
        edtLeaveMsg.setText("");
        tvStuAddr.setText("");
        pres.getRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        showProgressDialog("加载中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

}
