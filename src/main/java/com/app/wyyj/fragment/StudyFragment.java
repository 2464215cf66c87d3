/*
 * Builds a two-tab pager. The inflated view is bound, and a title list and a fragment list are
 * filled in the same order. The TabLayout then takes its tabs from the pager's adapter. Bindings
 * made in onCreateView are released in onDestroyView, because the view can be destroyed while the
 * fragment lives on.
 */
package com.app.wyyj.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.adapter.BaseFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学习: 私教 (MyStydyFragment) 和 公开课 (MyOpenClassFragment) 两个标签
 */
public class StudyFragment extends BaseFragment {
    @BindView(R.id.tableLayout)
    TabLayout tableLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ft_study, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // Titles and fragments are matched by index, so a new tab must be added to both lists at
        // the same position.
        List<String> titleList = new ArrayList<>();
        titleList.add("私教");
        titleList.add("公开课");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyStydyFragment());
        fragments.add(new MyOpenClassFragment());
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        viewPager.setAdapter(new BaseFragmentPageAdapter(getChildFragmentManager(), fragments, titleList));
        tableLayout.setupWithViewPager(viewPager);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
