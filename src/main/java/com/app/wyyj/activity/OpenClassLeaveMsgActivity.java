/*
 * Shows the message history for one open-class order and lets the user post a new message with an
 * optional study address. The order and ocs ids come from a sticky LeaveMsgEvent that is consumed
 * once in init. Without it the screen closes. OpenClassLeaveMsgPres is built with this activity as
 * its view. It loads records and sends messages, reading input through the getters here and
 * reporting back through setLeaveMsgRecord, showText, leaveMsgSucess and the progress methods. The
 * chosen address arrives as a StuAddrCallBack on the event bus after the user visits
 * StudyAddrActivity.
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
import com.app.wyyj.activity.view.IOPenLeaveMsgView;
import com.app.wyyj.adapter.LeaveMsgRecordAdapter;
import com.app.wyyj.bean.LeaveMsgRecordBean;
import com.app.wyyj.event.LeaveMsgEvent;
import com.app.wyyj.event.ShowAddrDetailsEvent;
import com.app.wyyj.event.StuAddrCallBack;
import com.app.wyyj.presenter.OpenClassLeaveMsgPres;
import com.app.wyyj.utils.KeyBoardUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.UniversalItemDecoration;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenClassLeaveMsgActivity extends BaseActivity implements IOPenLeaveMsgView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.edtLeaveMsg)
    EditText edtLeaveMsg;
    @BindView(R.id.tvStuAddr)
    TextView tvStuAddr;

    /**
     * Holds the event only during init. The ids it carries are copied into orderID and ocsID.
     */
    private LeaveMsgEvent leaveMsgEvent;
    private String orderID = "";
    private String ocsID = "";
    private OpenClassLeaveMsgPres pres;
    /**
     * Last address received from the bus. Null until one arrives, and then the coordinate getters
     * return null.
     */
    private StuAddrCallBack callBack;//地址

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_leavemsg);
        ButterKnife.bind(this);
        init();
        // Registration comes after init, even when init has already called finish. onDestroy
        // always unregisters, so each registration is paired.
        EventBus.getDefault().register(this);
    }

    private void init() {
        tvTitle.setText("留言");
        leaveMsgEvent = EventBus.getDefault().getStickyEvent(LeaveMsgEvent.class);
        if (leaveMsgEvent == null) {
            showText("请传入 LeaveMsgEvent");
            finish();
        } else {
            orderID = leaveMsgEvent.getOrderID();
            ocsID = leaveMsgEvent.getOcsID();
            // The sticky event is removed once read, so a later opening of this screen without a
            // new event closes instead of reusing stale ids.
            EventBus.getDefault().removeStickyEvent(LeaveMsgEvent.class);
            recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerview.addItemDecoration(new UniversalItemDecoration() {
                @Override
                public Decoration getItemOffsets(int position) {
                    ColorDecoration decoration = new ColorDecoration();
                    // Draws a one-unit bottom line below every row in the list line color.
                    decoration.bottom = 1;
                    decoration.decorationColor = getResources().getColor(R.color.color_list_line);
                    return decoration;
                }
            });
            pres = new OpenClassLeaveMsgPres(this, this);
            pres.getRecord();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStuAddrCallBack(StuAddrCallBack callBack) {
        this.callBack = callBack;
        tvStuAddr.setText(callBack.getAddr());
    }


    @OnClick({R.id.iv_back, R.id.tvStuAddr, R.id.btnLeaveMsg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvStuAddr:
                startActivity(new Intent(mContext, StudyAddrActivity.class));
                break;
            case R.id.btnLeaveMsg:
                // The keyboard is closed before sending, so the list is not covered when the
                // records reload after success.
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
    public String getOcsID() {
        return ocsID;
    }

    @Override
    public String getLeaveMsg() {
        // Input is trimmed, so a message of only spaces reaches the presenter as an empty string.
        return edtLeaveMsg.getText().toString().trim();
    }

    @Override
    public String getLeaveAddr() {
        return tvStuAddr.getText().toString().trim();
    }

    @Override
    public String getLongitude() {
        // String form of the picked longitude, or null when no address was picked.
        return callBack == null ? null : String.valueOf(callBack.getLatLng().longitude);
    }

    @Override
    public String getLatitude() {
        return callBack == null ? null : String.valueOf(callBack.getLatLng().latitude);
    }

    @Override
    public void setLeaveMsgRecord(List<LeaveMsgRecordBean> listData) {
        // A null list is ignored and the current adapter stays in place.
        if (listData != null) {
            // A new adapter is built on every reload. The list then scrolls to the last record so
            // the newest message is in view.
            LeaveMsgRecordAdapter adapter = new LeaveMsgRecordAdapter(listData);
            adapter.setonAddrClickListener(new LeaveMsgRecordAdapter.OnAddrClickListener() {
                @Override
                public void addrClicked(LeaveMsgRecordBean bean) {
                    // Same sticky-event handover as for the class location. The record's latitude
                    // and longitude strings must parse as doubles.
                    EventBus.getDefault().postSticky(new ShowAddrDetailsEvent(new LatLng(Double.parseDouble(bean.getLatitude()),
                            Double.parseDouble(bean.getLongitude())), bean.getAddress()));
                    startActivity(new Intent(mContext, ShowAddrDetailsActivity.class));
                }
            });
            recyclerview.setAdapter(adapter);
            recyclerview.scrollToPosition(listData.size() - 1);
        }
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(mContext, text);
    }

    @Override
    public void leaveMsgSucess() {
        // After a successful post, both inputs are cleared and the records are fetched again, so
        // the new message shows in the list.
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
