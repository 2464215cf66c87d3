/*
 * Shows the "my open classes" screen. It inflates the layout, binds its views and sets the title.
 * The list view and order-count label are bound, but nothing here fills them.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class MyOpenClassActvity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_Add_title)
    ImageView ivAddTitle;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_opne_class);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("我的公开课");

    }
}
