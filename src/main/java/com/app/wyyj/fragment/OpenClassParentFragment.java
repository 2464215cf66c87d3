/*
 * Hosts the open class list as four tabs, one OpenClassFragment each for sort orders "1" to "4",
 * in a ViewPager linked to a TabLayout, with a filter button above them. The filter popup is
 * created in init, shown with the current tab's sort order, and released in onDestroyView.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.adapter.BaseFragmentPageAdapter;
import com.app.wyyj.utils.TableLayoutHelper;
import com.app.wyyj.view.OpenClassFilter;

import java.util.ArrayList;
import java.util.List;

public class OpenClassParentFragment extends BaseFragment {
    @BindView(R.id.tableLayout)
    TabLayout tableLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tvFilter)
    TextView tvFilter;
    Unbinder unbinder;
    View contentView;
    private OpenClassFilter mOpenClassFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ft_openclassparent, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        init();
        return contentView;
    }

    public void init() {
        mOpenClassFilter = new OpenClassFilter(getActivity());
        // Titles and fragments are matched by index, so the tab at index i uses sort order i+1.
        List<String> titleList = new ArrayList<>();
        titleList.add("距离");
        titleList.add("评价");
        titleList.add("人气");
        titleList.add("时间");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(OpenClassFragment.newInstance("1"));
        fragments.add(OpenClassFragment.newInstance("2"));
        fragments.add(OpenClassFragment.newInstance("3"));
        fragments.add(OpenClassFragment.newInstance("4"));

        BaseFragmentPageAdapter adapter = new BaseFragmentPageAdapter(getChildFragmentManager(), fragments, titleList);
        // With four pages, a limit of three keeps every tab within range of the current one, so
        // ViewPager destroys none of them while the user pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tableLayout.setupWithViewPager(viewPager);
        TableLayoutHelper.setIndicator(tableLayout, 20, 20);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mOpenClassFilter.destory();
        unbinder.unbind();
    }

    @OnClick(R.id.tvFilter)
    public void onViewClicked() {
        // Tab indexes start at 0 and sort orders at 1, so the fourth tab (index 3) opens the
        // filter with "4".
        mOpenClassFilter.show(String.valueOf(viewPager.getCurrentItem()+1));
    }
}
