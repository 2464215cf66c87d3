/*
 * Two-level category screen: setLeftMenu gets the top categories, setBannerImgs the banner images,
 * and setRightMenu a nested list of child categories, plus messages.
 */
package com.app.wyyj.activity.view;

import com.app.wyyj.bean.CateListBean;

import java.util.ArrayList;
import java.util.List;

public interface IProductCategoryView extends BaseProgress{
    void setLeftMenu(List<CateListBean.CateBean> menu1);
    void setBannerImgs(List<CateListBean.BannerBean> bannerImgList);

    void setRightMenu(ArrayList<ArrayList<CateListBean.CateBean.ChildrenBean>> list);
    void showText(String msg);
}
