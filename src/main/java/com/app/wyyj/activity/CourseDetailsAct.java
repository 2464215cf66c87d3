/*
 * Shows course details by placing a new CourseStateFragment in the flReplace container under a
 * fixed title; the back arrow closes the screen.
 */
package com.app.wyyj.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.fragment.CourseStateFragment;

public class CourseDetailsAct extends BaseActivity {

    @BindView(R.id.flReplace)
    FrameLayout flReplace;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coursedetails);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("课程详情");
        // A fragment restored after recreation keeps its order; otherwise commit schedules the
        // new one rather than adding it at once.
        if (getSupportFragmentManager().findFragmentById(R.id.flReplace) == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flReplace, new CourseStateFragment()).commit();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
