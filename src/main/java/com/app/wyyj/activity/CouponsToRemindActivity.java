/*
 * Shows a paged list of coupon reminder messages and lets the user select some and delete them.
 * getData loads ten messages per page with the stored id and token and appends them to mData, the
 * list the adapter also shows. Pull-to-refresh resets to page 1 and clears the list first, and
 * load-more moves to the next page. The title-bar button switches an edit mode kept in the static
 * isDel and delPositions, and taps in that mode toggle message ids. The delete request itself is
 * sent from the FirstEvent subscriber, and on success setDelList drops the deleted ids from mData.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.CouponsToRemindAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CouponMessageListBaen;
import com.app.wyyj.event.TypeEvent;
import com.app.wyyj.utils.FirstEvent;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.CustomDialog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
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

public class CouponsToRemindActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.rc_view)
    XRecyclerView rcView;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_error)
    TextView tvError;
    //adapter
    private CouponsToRemindAdapter mAdapter;
    //data
    private List<CouponMessageListBaen> mData = new ArrayList<CouponMessageListBaen>();
    /**
     * A 1-based page number sent as "p". Load-more raises it before the request and the error
     * handler lowers it again, so a failed page is requested again next time.
     */
    private int page = 1;//记录页码

    /**
     * Static, so the value outlives a single instance of the activity; init resets it so each new
     * screen starts outside edit mode.
     */
    public static boolean isDel = false;//记录是否在编辑
    /**
     * Holds message ids, not list positions. A tap adds an id only when it is absent and removes
     * it when present, so an id is never stored twice. Static and reset in init, like isDel.
     */
    public static List<String> delPositions = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_to_remind);
        // Registered here and unregistered in onDestroy, so the FirstEvent subscriber only
        // receives events while the activity exists.
        EventBus.getDefault().register(this);
        // Must run after setContentView, which creates the views, and before init, which uses the
        // bound fields.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        isDel = false;
        delPositions.clear();
        tvTitle.setText("优惠券提醒");
        tvTitle2.setText("编辑");
        // The adapter gets this same mData instance, so every change to mData shows up once
        // notifyDataSetChanged is called.
        mAdapter = new CouponsToRemindAdapter(this, mData, 1);
        rcView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(layoutManager);
        rcView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        rcView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {//下拉刷新/加载更多
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the delayed Runnable also runs
                // there and can touch mData and the views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // The list is emptied before page 1 is requested because getData only
                        // appends; without this, a refresh would duplicate the items.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        getData();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData();

                    }
                }, 1000);
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                if (isDel) {
                    // Toggles by message id. For example, tapping an item whose id is "7" adds
                    // "7", and tapping it again removes it; the adapter is redrawn each time.
                    if (delPositions.contains(mData.get(position).getId())) {
                        delPositions.remove(mData.get(position).getId());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        delPositions.add(mData.get(position).getId());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    TypeEvent typeEvent = new TypeEvent();
                    typeEvent.setType(1);
                    EventBus.getDefault().postSticky(typeEvent);
                    // Outside edit mode every item opens the same CouponActivity. The position and
                    // model are not passed on.
                    startActivity(new Intent(CouponsToRemindActivity.this,CouponActivity.class));
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object model) {
            }
        });
        getData();
    }

    private void getData() {
        showProgressDialog("正在获消息");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(CouponsToRemindActivity.this, "id", "").toString());
        map.put("token", SPUtils.get(CouponsToRemindActivity.this, "token", "").toString());
        // With pageNum fixed at 10, page 3 asks for the third block of ten messages.
        map.put("p", String.valueOf(page));
        map.put("pageNum", "10");
        RetrofitClient.getInstance().getApiService()
                .getCouponMessageList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<CouponMessageListBaen>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<CouponMessageListBaen>> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        // Both indicators are ended on every response because the same callback
                        // serves refresh, load-more and the first load.
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                        // Items are added only when state is 1 and data is non-null; any other
                        // response shows the server's msg and leaves the list as it was.
                        if (listBaseBean.getState() == 1 && listBaseBean.getData() != null) {
                            mData.addAll(listBaseBean.getData());
                            mAdapter.notifyDataSetChanged();
                            // The empty notice appears only when the first page brings nothing. An
                            // empty later page just adds no rows.
                            if (mData.size() < 1 && page==1){
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("暂无优惠券消息");
                            } else if (mData.size() > 0) {
                                tvError.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShort(CouponsToRemindActivity.this, listBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (page == 1) {
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("暂无数据");
                        }
                        dismissProgressDialog();
                        // Undoes the increment from onLoadMore. For example, if page 3 fails, page
                        // returns to 2, and the next load-more asks for 3 again.
                        if (page != 1) {
                            page--;
                        }
                        rcView.refreshComplete();
                        rcView.loadMoreComplete();
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_title2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title2:
               setDel();
                break;
        }
    }

    private void setDel() {
        // The first press only enters edit mode and relabels the button to delete. A second press
        // with nothing selected leaves edit mode again.
        if (!isDel) {
            isDel = true;
            mAdapter.notifyDataSetChanged();
            tvTitle2.setText("删除");
        } else {
            if (delPositions.size() > 0) {
                // Showing the dialog does not delete anything here; the request is sent from
                // onEventMainThread when a FirstEvent arrives.
                CustomDialog dialog = new CustomDialog(CouponsToRemindActivity.this,R.style.mystyle, R.layout.customdialog, "温馨提示",  "确认删除");
                dialog.show();
            } else {
                isDel = false;
                delPositions.clear();
                tvTitle2.setText("编辑");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the main thread because del shows a progress dialog, and its callbacks change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {

        del();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void del() {
        showProgressDialog("正在删除消息");
        String msgId="";
        // Joins the selected ids with commas. For example, ["3","8","12"] becomes "3,8,12".
        for (int i=0;i<delPositions.size();i++){
            if (i==0){
                msgId=delPositions.get(i);
            }else {
                msgId=msgId+","+delPositions.get(i);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(CouponsToRemindActivity.this, "id", "").toString());
        map.put("token", SPUtils.get(CouponsToRemindActivity.this, "token", "").toString());
        map.put("msg_id", msgId);
        RetrofitClient.getInstance().getApiService().setDelCouponMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(CouponsToRemindActivity.this, baseBean.getMsg());
                        // Only on state 1 is the list trimmed and edit mode left. Otherwise the
                        // selection and edit mode stay, so the user can press delete again.
                        if (baseBean.getState() == 1) {
                            setDelList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        // A network failure also leaves delPositions and edit mode untouched.
                        ToastUtil.showShort(CouponsToRemindActivity.this, "删除失败请重试");
                    }
                });
    }

    private void setDelList() {
        // 倒序遍历，删除时不会跳过或越界
        for (int i=mData.size()-1;i>=0;i--){
            // An item is removed only if its id is selected. Ids that no longer match any loaded
            // item are simply cleared below.
            if (delPositions.contains(mData.get(i).getId())){
                mData.remove(i);
            }
        }
        // Leaves edit mode the same way as pressing the button with nothing selected, after the
        // data has already been trimmed.
        isDel = false;
        delPositions.clear();
        tvTitle2.setText("编辑");
        mAdapter.notifyDataSetChanged();
    }

}
