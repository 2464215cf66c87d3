/*
 * Shows the teacher home page: a vertical list of featured teachers under a header that holds an
 * image banner and a horizontal list of recommended teachers. onResume loads data from the
 * recommend endpoint while the static isRefresh flag is true. The first successful response builds
 * the adapters, header, banner and click listeners, and later responses refill the two lists in
 * place. Pull-to-refresh empties the lists and fetches again. A PositonsBean event received
 * through EventBus toggles follow on a featured teacher and adjusts its fan count.
 */
package com.app.wyyj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.activity.BrodCastDetailsActivity;
import com.app.wyyj.activity.TeachIntroActivity;
import com.app.wyyj.adapter.TeacherAdaptr;
import com.app.wyyj.adapter.TeacherTowAdapter;
import com.app.wyyj.base.BaseRecyclerAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherRecommedBean;
import com.app.wyyj.event.PositonsBean;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 老师
 */

public class TeacherFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.rc_view)
    XRecyclerView rcView;

    private View contentView;

    /**
     * Featured teachers, backing mAdapter in rcView; the click handler and the follow handler
     * index into this list by position.
     */
    private List<TeacherRecommedBean.ChoiceBean> mData = new ArrayList<>();
    /**
     * Recommended teachers, backing mAdapter2 in the header's horizontal list.
     */
    private List<TeacherRecommedBean.RecommendBean> mData2 = new ArrayList<>();
    private Banner banner;
    private TeacherAdaptr mAdapter;
    private TeacherTowAdapter mAdapter2;
    private RecyclerView recyclerView;
    /**
     * Static, so the flag is shared by every TeacherFragment instance and outlives a single view;
     * the reset in onDestroyView is what lets a new view load again.
     */
    public static boolean isRefresh=true;//控制页面是否可以重新刷新

    /**
     * The response used to build the header; the banner click handler reads its banner list.
     */
    private BaseBean<TeacherRecommedBean> teacherRecommedBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.main_ft_teacher, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // Registered when the view is created and unregistered only in onDestroy, so a recreated
        // view skips registering the same instance again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while no successful load has happened since the view was created, so coming
        // back to this screen does not fetch again.
        if (isRefresh){
            init();
        }
    }

    private void init() {

        //获取首页老师数据
        getRecommendTeacher();

    }

    private void getRecommendTeacher() {
        HashMap<String, String> map = new HashMap<>();
        // The id and token come from stored preferences and fall back to empty strings when
        // absent.
        map.put("id", SPUtils.get(getActivity(), "id", "").toString());
        map.put("token", SPUtils.get(getActivity(), "token", "").toString());

        RetrofitClient.getInstance().getApiService()
                .getTecherRecommed(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<TeacherRecommedBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseBean<TeacherRecommedBean> teacherRecommedBeanBaseBean) throws Exception {
                        // The response can arrive after the view is destroyed, when unbinding has
                        // set rcView to null.
                        if (rcView == null) {
                            return;
                        }
                        // Ends the pull-to-refresh indicator whatever the state. Only state 1
                        // counts as success, so any other state leaves isRefresh true and the next
                        // onResume tries again.
                        rcView.refreshComplete();
                        if (teacherRecommedBeanBaseBean.getState()==1){
                            isRefresh=false;
                            setAdapter(teacherRecommedBeanBaseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Errors are only logged; isRefresh stays true, so the next onResume
                        // retries.
                        L.e("后台数据异常 throwable = "+throwable.getMessage());
                        if (rcView != null) {
                            rcView.refreshComplete();
                        }
                    }
                });
    }

    private void setAdapter(BaseBean<TeacherRecommedBean> teacherRecommedBeanBaseBean) {
        // mAdapter is built only in the else branch, so a non-null value with an adapter already on
        // rcView means the header, banner and listeners already exist and only the lists are refilled in place.
        if (mAdapter!=null && rcView.getAdapter()!=null){
            mData2.clear();
            mData2.addAll(teacherRecommedBeanBaseBean.getData().getRecommend());
            mAdapter2.notifyDataSetChanged();

            mData.clear();
            mData.addAll(teacherRecommedBeanBaseBean.getData().getChoice());
            mAdapter.notifyDataSetChanged();
        }else {

            // Assigned only in this branch and not replaced by later refills, so banner clicks
            // keep indexing the banner list whose images were shown.
            teacherRecommedBean = teacherRecommedBeanBaseBean;

            // The fields are reassigned to the lists returned by the response and the new adapters
            // are built on them, so the later clear and addAll calls change what the adapters
            // show.
            mData2 = teacherRecommedBeanBaseBean.getData().getRecommend();
            mData = teacherRecommedBeanBaseBean.getData().getChoice();
            mAdapter = new TeacherAdaptr(getActivity(), mData);
            rcView.setAdapter(mAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rcView.setLayoutManager(layoutManager);
            // Paging is off, and onLoadMore below is left empty.
            rcView.setLoadingMoreEnabled(false);
            rcView.setRefreshProgressStyle(22);

            //获取头布局
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.heade_teacher, null, false);
            banner = (Banner) inflate.findViewById(R.id.banner);
            banner.setImageLoader(new GlideImageLoader());

            List<String> images = new ArrayList<>();

            // Builds one image address per banner entry by joining a fixed server prefix with the
            // entry's picture path, in the same order as the banner positions passed to the click
            // handler.
            for (int i=0;i<teacherRecommedBeanBaseBean.getData().getBanner().size();i++){
                images.add("http://203.0.113.10/"+teacherRecommedBeanBaseBean.getData().getBanner().get(i).getPicture());
            }
            banner.setImages(images);
            banner.setBannerStyle(0);
            banner.isAutoPlay(true);
            banner.setDelayTime(2000);
            banner.start();

            mAdapter2 = new TeacherTowAdapter(getActivity(), mData2);
            recyclerView = (RecyclerView) inflate.findViewById(R.id.rc_recommend);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter2);

            // The header is created only in this branch, so refills never add a second header to
            // the same rcView.
            rcView.addHeaderView(inflate);

            // The listeners use mAdapter, mAdapter2 and banner, so they are wired only after all
            // three exist.
            addlistener();
        }
    }

    private void addlistener() {
        rcView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Waits one second before clearing and reloading; the null check below covers a
                // view destroyed during the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rcView == null) {
                            return;
                        }
                        // Both lists are emptied and shown empty before the request. Because
                        // mAdapter is already set on rcView, the response goes through the refill
                        // branch of setAdapter.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mData2.clear();
                        mAdapter2.notifyDataSetChanged();
                        getRecommendTeacher();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });

        //点击广播
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Posted as a sticky event so the banner item is still available to
                // BrodCastDetailsActivity, which subscribes only after it starts.
                EventBus.getDefault().postSticky(teacherRecommedBean.getData().getBanner().get(position));
                getActivity().startActivity(new Intent(getActivity(), BrodCastDetailsActivity.class));
            }
        });

        //点击精选老师
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TeacherRecommedBean.ChoiceBean>() {
            @Override
            public void onItemClick(View view, int position, TeacherRecommedBean.ChoiceBean model) {
                Intent intent = new Intent(getActivity(), TeachIntroActivity.class);
                // Reads the id from mData by position rather than from the passed model.
                intent.putExtra("id", mData.get(position).getId());
                intent.putExtra("type", 2);
                intent.putExtra("up",2);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, TeacherRecommedBean.ChoiceBean model) {

            }
        });

        //点击推荐老师
        mAdapter2.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TeacherRecommedBean.RecommendBean>() {
            @Override
            public void onItemClick(View view, int position, TeacherRecommedBean.RecommendBean model) {
                Intent intent = new Intent(getActivity(), TeachIntroActivity.class);
                intent.putExtra("id", mData2.get(position).getId());
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, TeacherRecommedBean.RecommendBean model) {

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // banner stays null until the first successful load; auto-play then follows the fragment's
        // start and stop.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @MainThread
    @Subscribe
    public void getPositon(PositonsBean positonBean) {

        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(getActivity(), "id", "").toString());
        map.put("token", SPUtils.get(getActivity(), "token", "").toString());
        // The event carries a position into mData. The request asks for the opposite of the
        // current follow value: 1 sends "0", 0 sends "1", and any other value sends no follow
        // field.
        map.put("teacher_id", mData.get(positonBean.getPosition()).getId());
        if (mData.get(positonBean.getPosition()).getFollow() == 1) {
            map.put("follow", "0");
        } else if (mData.get(positonBean.getPosition()).getFollow() == 0) {
            map.put("follow", "1");
        }

        RetrofitClient.getInstance().getApiService().
                attention(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseBean baseBean) throws Exception {
                        ToastUtil.showShort(getActivity(), baseBean.getMsg());
                        // On success the local item is flipped the same way, and its fan count,
                        // held as a string, is parsed and moved by one: unfollowing at "12" leaves
                        // "11", following gives "13". The position is read again here, so the item
                        // at that position when the reply arrives is the one changed.
                        if (baseBean.getState() == 1) {
                            //取消关注
                            if (mData.get(positonBean.getPosition()).getFollow() == 1) {
                                mData.get(positonBean.getPosition()).setFollow(0);
                                mData.get(positonBean.getPosition()).setFans(String.valueOf(Integer.valueOf(mData.get(positonBean.getPosition()).getFans()) - 1));
                                mAdapter.notifyDataSetChanged();
                            } else if (mData.get(positonBean.getPosition()).getFollow() == 0) {
                                //关注
                                mData.get(positonBean.getPosition()).setFollow(1);
                                mData.get(positonBean.getPosition()).setFans(String.valueOf(Integer.valueOf(mData.get(positonBean.getPosition()).getFans()) + 1));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures of the follow request are ignored and the local data is left
                    // unchanged.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                });
    }


    //轮播图
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide loads whatever path the banner passes in, here the image addresses built in
            // setAdapter.
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds whenever the view was bound, whether or not a load succeeded.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Turns loading back on so the next view's onResume fetches again; that view's rcView has
        // no adapter, so setAdapter takes the full build branch.
        isRefresh=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only here, matching the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
