/*
 * Runs the main screen: a side drawer, a five-tab pager, a location title and an unread-message
 * badge. onCreate binds the views, builds the pager and a location-service prompt, then registers
 * on EventBus; onDestroy unregisters. Every onResume fetches the unread count with the stored id
 * and token, updates the badge and reposts the count on EventBus for other subscribers. A flag set
 * when the user goes to location settings makes the next onResume check the service again. If it
 * is now on, that onResume posts StartLocationEvent and closes the prompt.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.view.IMainView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.LocationTypeBean;
import com.app.wyyj.bean.MessageNumBean;
import com.app.wyyj.event.CheckIndexEvent;
import com.app.wyyj.event.CityEvent;
import com.app.wyyj.event.StartLocationEvent;
import com.app.wyyj.fragment.CreditsExchangeFragment;
import com.app.wyyj.fragment.OpenClassParentFragment;
import com.app.wyyj.fragment.StudyFragment;
import com.app.wyyj.fragment.TeacherFragment;
import com.app.wyyj.fragment.YueKeFragment;
import com.app.wyyj.presenter.MainImpl;
import com.app.wyyj.utils.AppManager;
import com.app.wyyj.utils.AppUtils;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.HintDailog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements IMainView {
    /**
     * Last count from the server. It stays null until the first successful fetch in getData and is
     * replaced on every resume after that.
     */
    public  MessageNumBean messageNumBean;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;

    @BindView(R.id.tv_special_msg_num)
    TextView tvSpecialMsgNum;
    @BindView(R.id.rl_special_msg_num)
    RelativeLayout rlSpecialMsgNum;
    @BindView(R.id.sliding_tabs)
    TabLayout slidingTabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    /**
     * Prompt built in init. Only its buttons or onResume close it, because it is made
     * non-cancelable.
     */
    HintDailog hintDailog;
    private MainImpl iMainPres;
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always exceeds the 2000 ms window.
     */
    private long exitTime = 0;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Set only by the prompt's confirm button and reset on the next onResume, so the location
     * check runs once per trip to settings.
     */
    private boolean isOpenLocationResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before init, which reads viewpager and slidingTabs through these bindings.
        ButterKnife.bind(this);
        init();
        //绑定事件监听
        EventBus.getDefault().register(this);

    }

    private void init() {
        // This activity is passed as both context and IMainView; openCityActivity and
        // getTitleLocationText below implement that interface.
        iMainPres = new MainImpl(this, this);
        // Page order must match mTitles and the indexes carried by CheckIndexEvent; index 0 is
        // YueKeFragment.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new YueKeFragment());
        fragmentList.add(new OpenClassParentFragment());
        fragmentList.add(new TeacherFragment());
        fragmentList.add(new StudyFragment());
        fragmentList.add(new CreditsExchangeFragment());
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Indexed by position and kept the same length as fragmentList (5); adding a page
            // without a title here makes getPageTitle throw.
            private String[] mTitles = new String[]{"私教", "公开课","推荐老师","我的学习","积分兑换"};
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

        });
        // A limit of 5 covers all four other pages, so no fragment is destroyed while swiping
        // between tabs.
        viewpager.setOffscreenPageLimit(5);
        // Called after setAdapter so the tabs are built from getPageTitle.
        slidingTabs.setupWithViewPager(viewpager);
        hintDailog = new HintDailog(this);
        hintDailog.setContent("开启位置服务，获取精确定位");
        hintDailog.setCancelBtnText("取消");
        hintDailog.setConfirmBtnText("去开启");
        hintDailog.setOnClickListener(new HintDailog.OnClickListener() {
            @Override
            public void onCancelClick(HintDailog dialog) {
                dialog.dismiss();
                // Declining does not just close the dialog; it exits the whole app.
                AppManager.getAppManager().AppExit(mContext);
            }

            @Override
            public void onConfirmClick(HintDailog dialog) {
                // Read in onResume once the user returns from the settings screen.
                isOpenLocationResult = true;
                AppUtils.gotoLocServiceSettings(mContext);
            }
        });
        hintDailog.setCancelable(false);
        // The prompt appears only if location services are off when the screen is created.
        if (!AppUtils.isOpenLocation(this)) {
            hintDailog.show();
        }
    }
    //点击事件
    @OnClick({R.id.iv_user, R.id.iv_msg, R.id.tv_location})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_user:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.iv_msg:
                startActivity(new Intent(mContext,MyMessageActivity.class));
                break;
            case R.id.tv_location:
                iMainPres.clickTitleLocation();
                break;
        }
    }
   //事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIndexEvent(CheckIndexEvent event) {
        // Other components switch tabs by posting a page index, which must lie in 0..4.
        viewpager.setCurrentItem(event.getIndex());
    }


    /**
     * Null is ignored. Posting to a main-looper Handler lets callers use this from any thread. A
     * trailing "市" is dropped only for display ("X市" shows as "X"), while saveCity gets the
     * unchanged string.
     */
    public void setLocation(final String location) {
        if (location!=null)
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tvLocation.setText(location.endsWith("市")?location.substring(0,location.length()-1):location);
                iMainPres.saveCity(location);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(final CityEvent cityEvent) {
        setLocation(cityEvent.getCity());
    }

    @Override
    public void openCityActivity(String location) {
        LocationTypeBean locationTypeBean = new LocationTypeBean();
        locationTypeBean.setLocationName(location);
        locationTypeBean.setLocationType("GPS定位");
        // Posted sticky so CityActivity can read it after it starts, even though it subscribes
        // later than this post.
        EventBus.getDefault().postSticky(locationTypeBean);
        startActivity(new Intent(mContext, CityActivity.class));

    }

    @Override
    public String getTitleLocationText() {
        // Returns the displayed text, so any trailing "市" removed by setLocation is missing here.
        return tvLocation.getText().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // An open drawer takes the back press first and is only closed.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                // The first press at t=0 shows the toast and records the time. A second press at
                // t=1500 gives 1500 ≤ 2000 and kills the process; a press at t=2500 shows the
                // toast again and restarts the window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
            // Returning true in every branch stops the default back behaviour that would finish
            // the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    //MobCLickAgent统计
    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs to the analytics agent.
        MobclickAgent.onResume(this);
        // Refetching on every resume lets the badge reflect messages read in MyMessageActivity.
        getData();
        if (isOpenLocationResult) {
            isOpenLocationResult = false;
            // The prompt closes only if the user actually turned location on; otherwise it stays
            // up.
            if (AppUtils.isOpenLocation(this)) {
                EventBus.getDefault().post(new StartLocationEvent());
                hintDailog.dismiss();
            }
        }

    }
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        //获取消息数量
        RetrofitClient.getInstance().getApiService().getMessageNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageNumBeanBaseBean -> {
                    // State 1 means success; any other state shows the server's message and leaves
                    // the badge unchanged.
                    if (messageNumBeanBaseBean.getState() == 1) {
                        messageNumBean = messageNumBeanBaseBean.getData();
                        setMessageNum();
                    } else {
                        ToastUtil.showShort(this, messageNumBeanBaseBean.getMsg());
                    }

                }, throwable -> {
                    // On failure only a progress dialog is dismissed, and the badge keeps its
                    // previous value.
                    dismissProgressDialog();
                });

    }
    private void setMessageNum() {
        // Shares the same bean with every other subscriber before the badge is updated.
        EventBus.getDefault().post(messageNumBean);
        //全部消息数量
        if (messageNumBean.getAll_msg_num() == 0) {
            // INVISIBLE rather than GONE keeps the badge's layout space.
            rlSpecialMsgNum.setVisibility(View.INVISIBLE);
        } else {
            rlSpecialMsgNum.setVisibility(View.VISIBLE);
            // Counts are capped for display: 150 shows "99", 42 shows "42".
            if (messageNumBean.getAll_msg_num() >= 99) {
                tvSpecialMsgNum.setText("99");
            } else {
                tvSpecialMsgNum.setText(messageNumBean.getAll_msg_num() + "");
            }
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
