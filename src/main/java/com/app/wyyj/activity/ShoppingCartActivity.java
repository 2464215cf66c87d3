/*
 * Shows the user's shopping cart, lets them select items, change quantities, delete items by
 * swiping, and proceed to checkout. mData holds the cart rows from getMyCart. select holds the ids
 * of the checked rows, and setPrice totals only the rows whose id is in select. Most changes
 * arrive as EventBus events delivered on the main thread: FirstEvent confirms a pending delete,
 * EventBusShoppingCart carries a new quantity, OnAddClickListener toggles one row, and
 * ChangeShoppingCartEvent reloads everything. Deletion and quantity changes hit the server first
 * and change local state only on success.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.ShoppingCartAdapter;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.CartIndexBean;
import com.app.wyyj.bean.EventBusShoppingCart;
import com.app.wyyj.event.ChangeShoppingCartEvent;
import com.app.wyyj.utils.FirstEvent;
import com.app.wyyj.utils.OnAddClickListener;
import com.app.wyyj.utils.OnItemClickListener;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.CustomDialog;
import com.app.wyyj.view.OpenClassDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on EventBus in init and unregisters in onDestroy, so it only reacts to events while it
 * exists.
 */
public class ShoppingCartActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;//全选或者删除
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.tv_money)
    TextView tvMoney;


    /**
     * Owned by this activity and given to the adapter; rows are appended on load and removed one
     * by one on successful delete.
     */
    private List<CartIndexBean.ListBean> mData = new ArrayList<>();
    private ShoppingCartAdapter mAdapter;
    /**
     * Public and static, so it outlives this instance and can be reached from any class; init
     * clears it so a new cart screen starts with nothing selected. It holds cart ids, not
     * positions, so removing a row does not disturb the selection of others.
     */
    public static List<String> select = new ArrayList<>();
    /**
     * Holds the swiped row's position between the menu tap and the confirming FirstEvent, because
     * the event carries no position itself.
     */
    private int delPosition;
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        /**
         * @param closeable       closeable.
         * @param adapterPosition 这个菜单所在的item在Adapter中position。
         * @param menuPosition    这个菜单的position。比如你为某个Item创建了2个MenuItem，那么这个position可能是是 0、1，
         * @param direction       如果是左侧菜单，值是：SwipeMenuRecyclerView.LEFT_DIRECTION，如果是右侧菜单，值是：SwipeMenuRecyclerView.RIGHT_DIRECTION.
         */
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition();
            closeable.closeMenu();// 关闭被点击的菜单。
            // The creator adds a single right-side item, so menu position 0 is always the delete
            // button.
            if (menuPosition == 0) {
                delPosition = adapterPosition;
                CustomDialog dialog = new CustomDialog(ShoppingCartActivity.this, R.style.mystyle, R.layout.customdialog, "温馨提示", "是否删除该商品");
                dialog.show();
            }
        }
    };
    /**
     * Set only after a successful getMyCart; setPrice, the shipping hint and checkout all read it.
     */
    private CartIndexBean cartIndexBean;
    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each row's delete button is a fixed width from the item_60 dimension and as tall as
            // the row.
            int width = getResources().getDimensionPixelSize(R.dimen.item_60);
            int heightPX = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT：和控件高度一样。
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackground(R.color.yst_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(heightPX);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Registered before the first load so events posted while the cart is fetching are still
        // received.
        EventBus.getDefault().register(this);
        select.clear();
        tvTitle.setText("购物车");
        //RecyclerView的通用设置（下）
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);// 菜单Item的Item点击事件。
        mAdapter = new ShoppingCartAdapter(this, mData);
        // A row tap opens that item's detail screen, passing its goods_id.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ShoppingCartActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("goods_id", mData.get(position).getGoods_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        //设置适配器
        recyclerView.setAdapter(mAdapter);
        //RecyclerView的通用设置（下）
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The vertical manager set here replaces the one set above; vertical is also
        // LinearLayoutManager's default.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //获取购物车信息
        getMyCart();
    }

    /**
     * A FirstEvent is taken as confirmation of the delete dialog, and deletes the row saved in
     * delPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent firstEvent) {
        delGoods(delPosition);
    }

    //删除购物车商品
    private void delGoods(final int position) {
        // Sends the stored user id and token plus the cart id of the row; the row is removed
        // locally only after the server answers with state 1.
        showProgressDialog("正在删除...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("cart_id", mData.get(position).getId());
        RetrofitClient.getInstance().getApiService().removeCart(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(ShoppingCartActivity.this, baseBean.getMsg());
                        if (baseBean.getState() == 1) {
                            // Removing only after success keeps mData matching the server when the
                            // delete is refused or fails.
                            setCart(position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(ShoppingCartActivity.this, "删除出错");
                    }
                });
    }


    private void setCart(int position) {
        // select holds Strings, so remove here is remove(Object) and drops the id by value, not by
        // index.
        if (select.contains(mData.get(position).getId()))
            select.remove(mData.get(position).getId());
        mData.remove(position);
        mAdapter.notifyItemRemoved(position);
        // The full refresh rebinds the remaining rows, whose positions after the removed one have
        // all shifted down by one.
        mAdapter.notifyDataSetChanged();
        // Recalculated because a deleted item may have been selected and counted in the total.
        setPrice();
    }

    @OnClick({R.id.iv_add, R.id.iv_hint, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                //全选或删除
                addAll();
                break;
            // The free-shipping threshold in the hint text comes from cartIndexBean, so the hint
            // relies on the cart having loaded.
            case R.id.iv_hint:
                //提示
                if (cartIndexBean == null) {
                    break;
                }
                OpenClassDialog dialog = new OpenClassDialog(this, R.style.mystyle, R.layout.dialog_open_class_tow, "运费说明", "积分达到" + cartIndexBean.getFree_shipping_integral() + "免运费");
                dialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Works as a toggle. With 3 rows and 1 selected, all 3 ids are added and the icon turns on;
     * with 3 of 3 selected, the selection is cleared and the icon turns off. An empty cart takes
     * the clear branch because 0 equals 0.
     */
    private void addAll() {
        if (select.size() < mData.size()) {
            select.clear();
            for (int i = 0; i < mData.size(); i++) {
                select.add(mData.get(i).getId());
            }
            ivAdd.setImageResource(R.mipmap.del_on_icon);
        } else if (select.size() == mData.size()) {
            select.clear();
            ivAdd.setImageResource(R.mipmap.del_off_icon);
        }
        mAdapter.notifyDataSetChanged();
        setPrice();
    }

    //跟新数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusShoppingCart shoppingCart) {
        // Only one quantity request runs at a time. Events that arrive while one is pending are
        // dropped, not queued, so the last tap during a request is lost.
        if (!isSetNum) {
            isSetNum = true;
            setNum(shoppingCart.getPosition(), shoppingCart.getNumber());
        }
    }

    /**
     * Clears both the selection and the rows before reloading, because getMyCart appends to mData
     * rather than replacing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChangeShoppingCartEvent changeShoppingCartEvent) {
        select.clear();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        getMyCart();
    }

    /**
     * Set when a quantity request starts and cleared in both the success and error handlers;
     * without those resets, every later quantity event would be ignored.
     */
    private boolean isSetNum = false;

    //修改数量
    private void setNum(final int position, final String number) {
        // The position indexes mData as it is when the request is sent; on success the new number
        // is written to that same index.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        map.put("cart_id", mData.get(position).getId());
        map.put("num", number);
        RetrofitClient.getInstance().getApiService().setNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Exception {
                        isSetNum = false;
                        // On refusal the local number is left unchanged and the server message is
                        // shown, so the row keeps its old quantity.
                        if (baseBean.getState() == 1) {
                            mData.get(position).setNum(number);
                            mAdapter.notifyDataSetChanged();
                            setPrice();
                        } else {
                            ToastUtil.showShort(ShoppingCartActivity.this, baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        isSetNum = false;
                        ToastUtil.showShort(ShoppingCartActivity.this, "修改数量出错");
                    }
                });
    }

    //选中
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OnAddClickListener shoppingCart) {
        //选中
        if (select.contains(mData.get(shoppingCart.getPosition()).getId())) {
            // Membership is tested by id, so tapping the same row twice adds it and then removes
            // it again.
            select.remove(mData.get(shoppingCart.getPosition()).getId());
            mAdapter.notifyDataSetChanged();
        } else {
            select.add(mData.get(shoppingCart.getPosition()).getId());
            mAdapter.notifyDataSetChanged();
        }
        // The all-selected icon is on only when every row is selected; any other count turns it
        // off.
        if (select.size() == mData.size()) {
            ivAdd.setImageResource(R.mipmap.del_on_icon);
        } else if (mData.size() == 0) {
            ivAdd.setImageResource(R.mipmap.del_off_icon);
        } else {
            ivAdd.setImageResource(R.mipmap.del_off_icon);
        }
        setPrice();
    }


    //获取购物车信息
    private void getMyCart() {
        // Sends only the stored id and token. On state 1 it appends the returned list and keeps
        // the whole CartIndexBean for the threshold and checkout.
        showProgressDialog("正在获取购物车...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        RetrofitClient.getInstance().getApiService().getMyCart(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<CartIndexBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<CartIndexBean> listBaseBean) throws Exception {
                        dismissProgressDialog();
                        if (listBaseBean.getState() == 1) {
                            mData.addAll(listBaseBean.getData().getList());
                            mAdapter.notifyDataSetChanged();
                            // Stored before setAdapter because setPrice reads the free-shipping
                            // threshold from it.
                            cartIndexBean = listBaseBean.getData();
                            // Right after a load the selection is empty, so the total shows 0.00.
                            setAdapter();
                        } else {
                            ToastUtil.showShort(ShoppingCartActivity.this, listBaseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                    }
                });
    }

    private void setAdapter() {
        setPrice();
    }

    /**
     * Reads cartIndexBean, which is set only after the first successful getMyCart.
     */
    private void setPrice() {
        double allPrice = 0;
        for (int i = 0; i < mData.size(); i++) {
            // Only selected rows count. For example, price "12.5" with num "3" adds 37.5. Both
            // values are strings parsed as doubles.
            if (select.contains(mData.get(i).getId())) {
                double num = Double.valueOf(mData.get(i).getNum());
                allPrice = allPrice + (Double.valueOf(mData.get(i).getPrice()) * num);
            }
        }
        // The pattern gives at least one integer digit and exactly two decimals, so 37.5 shows as
        // "37.50" and 0 as "0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        tvMoney.setText("" + df.format(allPrice));
        // Compares the selected total against free_shipping_integral. With a threshold of "99" and
        // a total of 37.50, the label reads 到付; a total of 99 or more reads 包邮.
        if (cartIndexBean == null) {
            return;
        }
        if(Double.valueOf(cartIndexBean.getFree_shipping_integral()) > allPrice){
            tvFree.setText("到付");
        }else {
            tvFree.setText("包邮");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Checkout needs at least one selected row.
     */
    @OnClick(R.id.tv_close)
    public void onViewClicked() {
        if (select.size() > 0) {
            CartIndexBean index = cartIndexBean;
            // Posted as sticky so ConfirmAnOrderActivity can pick it up when it registers after
            // starting. It carries the whole loaded cart; the chosen ids stay in the static select
            // list.
            EventBus.getDefault().postSticky(index);
            startActivity(new Intent(ShoppingCartActivity.this, ConfirmAnOrderActivity.class));
        } else {
            ToastUtil.showShort(this, "请选择商品...");
        }
    }
}
