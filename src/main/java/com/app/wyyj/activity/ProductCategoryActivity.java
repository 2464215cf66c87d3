/*
 * Builds a product category screen with a banner on top, a left menu of top-level categories and a
 * vertical pager holding one child-category fragment per menu entry. init creates
 * ProductCategoryPres and requests the category list. The presenter answers through setBannerImgs,
 * setLeftMenu and setRightMenu. The menu and the pager stay in sync both ways: a menu click moves
 * the pager, and a page change checks the matching menu item. The title bar's extra icon opens a
 * ProductCgPop popup that links to the main and message screens.
 */
package com.app.wyyj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IProductCategoryView;
import com.app.wyyj.adapter.BaseFragmentPageAdapter;
import com.app.wyyj.adapter.MenuAdapter;
import com.app.wyyj.bean.CateListBean;
import com.app.wyyj.bean.IBannerImgBean;
import com.app.wyyj.fragment.ProductCategoryFragment;
import com.app.wyyj.presenter.ProductCategoryPres;
import com.app.wyyj.presenter.pres.IProductCategoryPres;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.FullyLinearLayoutManager;
import com.app.wyyj.view.ProductCgPop;
import com.app.wyyj.view.UniversalItemDecoration;
import com.app.wyyj.view.viewpager.DirectionalViewPager;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryActivity extends BaseActivity implements IProductCategoryView {


    @BindView(R.id.rclView_menu)
    RecyclerView rclViewMenu;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.dtViewPager)
    DirectionalViewPager dtViewPager;
    @BindView(R.id.fl_replace)
    FrameLayout flReplace;

    /**
     * Created in init; it delivers its data only through the IProductCategoryView callbacks.
     */
    private IProductCategoryPres mPresenter;
    private MenuAdapter menuAdapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    /**
     * Built once in init and reused on every tap of the title icon.
     */
    private ProductCgPop mProductCgPop;
    /**
     * Kept so onDestroy can release the ButterKnife bindings.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_cg);
        unbinder = ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("分类");
        mPresenter = new ProductCategoryPres(this, this);
        ivAddTitle.setImageResource(R.mipmap.gengduo);
        ivAddTitle.setVisibility(View.VISIBLE);
        mProductCgPop = new ProductCgPop(this);
        // The banner, menu and pager stay empty until the presenter's callbacks arrive.
        mPresenter.getGoodsCateList();
        mProductCgPop.setOnItemClickListener(new ProductCgPop.OnItemClickListener() {
            @Override
            public void itemClicked(int position, String typeName) {
                // Only popup positions 1 and 2 act; any other position is ignored.
                if (position == 1) {
                    Intent intent = new Intent(ProductCategoryActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent=new Intent(ProductCategoryActivity.this,MyMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * The page index is used directly as a menu index, so page i must correspond to menu item i.
     */
    public void setVerticalViewPager(ArrayList<Fragment> mFragmentList) {
        BaseFragmentPageAdapter pageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        // vertical paging
        dtViewPager.setOrientation(1);
        dtViewPager.setAdapter(pageAdapter);
        dtViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on setLeftMenu having already created menuAdapter.
                menuAdapter.checkItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_Add_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_Add_title:
                // The popup drops below the icon with a vertical offset of 35.
                mProductCgPop.showAsDropDown(ivAddTitle, 0, 35);
                break;
        }
    }

    @Override
    public void setBannerImgs(List<CateListBean.BannerBean> bannerBeanList) {
        // Each banner item reaches GlideImageLoader as the path object and is cast there.
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(bannerBeanList);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.isAutoPlay(true);
        // Auto-play advances one slide every 2000 ms.
        banner.setDelayTime(2000);
        banner.start();

    }

    @Override
    public void setLeftMenu(List<CateListBean.CateBean> cateBeanList) {
        rclViewMenu.setLayoutManager(new FullyLinearLayoutManager(this));
        rclViewMenu.setNestedScrollingEnabled(false);
        // Every item gets the same 1-unit bottom divider in #e5e5e5, whatever its position.
        rclViewMenu.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = 1;
                decoration.decorationColor = Color.parseColor("#e5e5e5");
                return decoration;
            }
        });
        menuAdapter = new MenuAdapter(cateBeanList);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener<CateListBean.CateBean>() {
            @Override
            public void itemClick(CateListBean.CateBean menu, int position) {
                // A menu click selects the page at the same index, and the page listener then
                // checks that menu item.
                dtViewPager.setCurrentItem(position);
            }
        });
        rclViewMenu.setAdapter(menuAdapter);
    }

    @Override
    public void setRightMenu(ArrayList<ArrayList<CateListBean.CateBean.ChildrenBean>> childrenBeanLists) {
        // Builds one fragment per child list, keeping the presenter's order so that the pages line
        // up with the menu entries.
        ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
        for (ArrayList<CateListBean.CateBean.ChildrenBean> childrenBeen : childrenBeanLists) {
            mFragmentList.add(ProductCategoryFragment.newInstace(childrenBeen));
        }
        setVerticalViewPager(mFragmentList);
    }

    @Override
    public void showProgress() {
        showProgressDialog("加载中...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void showText(String text) {
        ToastUtil.showShort(this, text);
    }

    public class GlideImageLoader<T extends IBannerImgBean> extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast is unchecked; an item that does not implement IBannerImgBean throws
            // ClassCastException here.
            T ibean = (T) path;
            //Glide 加载图片简单用法
            Glide.with(context).load("http://203.0.113.10/" + ibean.getUrl()).into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds after super.onDestroy, so the bound views stay usable until then.
        unbinder.unbind();
    }
}
