/*
 * Lets a signed-in user apply to become a teacher. It loads any saved application, fills the form,
 * picks course tags and uploads certificate images, then submits everything as one form. getState
 * fetches the saved application and passes it through the static becommeATeacherBeanBaseBean to
 * setAdapter. setAdapter builds the three image grids and the course grid and decides from the
 * review result whether the form can be edited. Only then does setListener attach the click
 * handlers. Image picks come back in onActivityResult, are uploaded by upImage and written into
 * the slot recorded in getImageType and positions; select checks the form and sends it.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.adapter.AddGoodAdapter;
import com.app.wyyj.adapter.AddImageAdapter;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.BecommeATeacherBean;
import com.app.wyyj.utils.IDCardValidate;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.NoScrollGridView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BecomeATeacherActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.gv_data)
    NoScrollGridView gvData;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.gv_cy)
    NoScrollGridView gvCy;
    @BindView(R.id.gv_xl)
    NoScrollGridView gvXl;
    @BindView(R.id.gv_ry)
    NoScrollGridView gvRy;
    @BindView(R.id.btn_select)
    Button btnSelect;
    @BindView(R.id.ll_defeated)
    LinearLayout llDefeated;
    @BindView(R.id.ll_succeed)
    LinearLayout llSucceed;
    @BindView(R.id.tv_apply_for)
    TextView tvApplyFor;
    @BindView(R.id.tv_good)
    TextView tvGood;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.et_experience)
    EditText etExperience;

    /**
     * Image URLs for the three upload grids: mData1 feeds gvCy, mData2 gvXl and mData3 gvRy. An
     * entry equal to "s" is the empty add slot. upImage fills it and appends a new one, and select
     * skips it when joining URLs, except at index 0.
     */
    private List<String> mData1 = new ArrayList<>();
    private List<String> mData2 = new ArrayList<>();
    private List<String> mData3 = new ArrayList<>();
    /**
     * Every course the server offers. It is loaded once in setAdapter and used to show the course
     * grid and to turn selected ids into names or comma-joined ids.
     */
    private List<BecommeATeacherBean.DatumBean.GoodCourseArrBean> mData = new ArrayList<>();
    private AddImageAdapter mAdapter1, mAdapter2, mAdapter3;
    private AddGoodAdapter goodAdapter;
    /**
     * Ids of the selected courses. The field is static, so it is shared by every instance of this
     * activity and outlives any one of them. setAdapter clears it and refills it from the server
     * before the first setGood call.
     */
    public static List<String> goodCourse = new ArrayList<>();
    /**
     * Every grid click handler checks this field first, so value 1 makes all three image grids and
     * the course grid read-only.
     */
    private int type = 0;//0为上传，1为审核

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_a_teacher);
        ButterKnife.bind(this);
        init();
        // init must run before getState because setAdapter, reached only from the network
        // callback, needs the views that ButterKnife.bind has already bound.
        getState();
    }

    /**
     * Holds the last response whose state was 1. Being static, it can still hold a response from
     * an earlier instance when the current request returns any other state.
     */
    public static BaseBean<BecommeATeacherBean> becommeATeacherBeanBaseBean;

    /**
     * Sends the stored user id and token, each defaulting to an empty string, and builds the
     * screen from the reply on the main thread.
     */
    private void getState() {
        showProgressDialog("正在获取数据...");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", SPUtils.get(this, "id", "").toString());
        map.put("token", SPUtils.get(this, "token", "").toString());
        RetrofitClient.getInstance().getApiService()
                .getBecomeAteacherState(map)
                .subscribeOn(Schedulers.io())               //在分线程请求网络
                .observeOn(AndroidSchedulers.mainThread())  //在主线程处理请求结果
                .subscribe(new Consumer<BaseBean<BecommeATeacherBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<BecommeATeacherBean> becommeATeacherBean) throws Exception {
                        dismissProgressDialog();
                        // Only a state of 1 replaces the stored response, and only then does
                        // setAdapter run and read the static field.
                        if (becommeATeacherBean.getState() == 1) {
                            becommeATeacherBeanBaseBean = becommeATeacherBean;
                            setAdapter();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // On a network error the dialog is closed and a toast is shown, but
                        // setAdapter and setListener never run and the grids stay without
                        // adapters or click handlers.
                        dismissProgressDialog();
                        ToastUtil.showShort(BecomeATeacherActivity.this, "网络错误，请重试");
                    }
                });
    }

    /**
     * Fills the form from the stored response and then picks one of several screen states from
     * apply_status and examine. The listeners are attached last, because setListener needs the
     * three image adapters created here.
     */
    private void setAdapter() {
        mData.addAll(becommeATeacherBeanBaseBean.getData().getDatum().getGood_course_arr());
        goodAdapter = new AddGoodAdapter(this, mData);
        gvData.setAdapter(goodAdapter);

        etName.setText(becommeATeacherBeanBaseBean.getData().getDatum().getFull_name());
        etNumber.setText(becommeATeacherBeanBaseBean.getData().getDatum().getId_card());

        // Clearing first keeps ids from an earlier load out of the shared static list before the
        // saved selection is copied in.
        goodCourse.clear();
        if (becommeATeacherBeanBaseBean.getData().getDatum().getGood_course() != null) {
            goodCourse.addAll(becommeATeacherBeanBaseBean.getData().getDatum().getGood_course());
        }
        setGood();
        etExperience.setText(becommeATeacherBeanBaseBean.getData().getDatum().getTeacher_resume());


        // With apply_status 1 the saved certificate URLs are loaded, and examine then decides
        // whether the form stays editable.
        if (becommeATeacherBeanBaseBean.getData().getApply_status() == 1) {
            mData1.addAll(becommeATeacherBeanBaseBean.getData().getDatum().getQualification_certificate());
            mData2.addAll(becommeATeacherBeanBaseBean.getData().getDatum().getDiploma());
            mData3.addAll(becommeATeacherBeanBaseBean.getData().getDatum().getCertificate_of_honor());
            if (becommeATeacherBeanBaseBean.getData().getDatum().getExamine().equals("-1")) {
                llDefeated.setVisibility(View.VISIBLE);
                type=0;
                // An examine value of "-1" shows llDefeated and keeps type 0, so each grid gets a
                // trailing "s" add slot after its saved images and can be edited again.
                mData1.add("s");
                mData2.add("s");
                mData3.add("s");
            } else if (becommeATeacherBeanBaseBean.getData().getDatum().getExamine().equals("0")) {
                type=1;
                etName.setFocusable(false);
                etName.setEnabled(false);
                etNumber.setFocusable(false);
                etNumber.setEnabled(false);
                etExperience.setFocusable(false);
                etExperience.setEnabled(false);
                btnSelect.setText("审核中...");
                btnSelect.setEnabled(false);
            } else if (becommeATeacherBeanBaseBean.getData().getDatum().getExamine().equals("1")) {
                type=1;
                llSucceed.setVisibility(View.VISIBLE);
                btnSelect.setVisibility(View.GONE);
                etName.setFocusable(false);
                etName.setEnabled(false);
                etNumber.setFocusable(false);
                etNumber.setEnabled(false);
                etExperience.setFocusable(false);
                etExperience.setEnabled(false);
                btnSelect.setText("审核中...");
                btnSelect.setEnabled(false);
            }

        } else if (becommeATeacherBeanBaseBean.getData().getApply_status() == 2) {
            tvApplyFor.setVisibility(View.VISIBLE);
            mData1.add("s");
            mData2.add("s");
            mData3.add("s");
        }

        // Each adapter wraps its list directly, which is why later set, add and remove calls on
        // mData1..3 only need notifyDataSetChanged to show.
        mAdapter1 = new AddImageAdapter(this, mData1);
        mAdapter2 = new AddImageAdapter(this, mData2);
        mAdapter3 = new AddImageAdapter(this, mData3);
        gvCy.setAdapter(mAdapter1);
        gvXl.setAdapter(mAdapter2);
        gvRy.setAdapter(mAdapter3);
        setListener();
    }

    /**
     * The adapter callbacks remove the entry at the reported position. Clicks on a grid cell
     * either toggle a course or open a single-image picker for the clicked slot.
     */
    private void setListener() {
        mAdapter1.setICityModelListener(new AddImageAdapter.ICityModelListener() {
            @Override
            public void itemClicked(int position) {
                mData1.remove(position);
                if (!mData1.contains("s")) {
                    mData1.add("s");
                }
                mAdapter1.notifyDataSetChanged();
            }
        });
        mAdapter2.setICityModelListener(new AddImageAdapter.ICityModelListener() {
            @Override
            public void itemClicked(int position) {
                mData2.remove(position);
                if (!mData2.contains("s")) {
                    mData2.add("s");
                }
                mAdapter2.notifyDataSetChanged();
            }
        });
        mAdapter3.setICityModelListener(new AddImageAdapter.ICityModelListener() {
            @Override
            public void itemClicked(int position) {
                mData3.remove(position);
                if (!mData3.contains("s")) {
                    mData3.add("s");
                }
                mAdapter3.notifyDataSetChanged();
            }
        });

        // Toggles the clicked course id in goodCourse, refreshes the grid and rewrites the tvGood
        // summary. Nothing happens while type is 1.
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> adapterView, View view, int potion, long id) {
                if (type == 0) {
                    // An empty list cannot contain the id, so it is simply added without the
                    // contains check.
                    if (goodCourse.size() == 0) {
                        goodCourse.add(mData.get(potion).getId());
                        goodAdapter.notifyDataSetChanged();
                        setGood();
                    } else {
                        // If the id is already selected, only its first match is removed, and the
                        // method returns at once because removing while counting forward would
                        // shift the later indexes.
                        if (goodCourse.contains(mData.get(potion).getId().toString())) {
                            for (int i = 0; i < goodCourse.size(); i++) {
                                if (mData.get(potion).getId().toString().equals(goodCourse.get(i))) {
                                    goodCourse.remove(i);
                                    goodAdapter.notifyDataSetChanged();
                                    setGood();
                                    return;
                                }
                            }
                        } else {
                            if (!goodCourse.contains(mData.get(potion).getId().toString())) {
                                goodCourse.add(mData.get(potion).getId());
                                goodAdapter.notifyDataSetChanged();
                                setGood();
                            }
                        }
                    }
                }
            }

        });


        // All three image grids launch the picker with request code 1. getImageType (1, 2 or 3)
        // and positions record which list and slot the picked image belongs to, so they must be
        // set before the picker starts.
        gvCy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int potion, long id) {
                if (type == 0) {
                    getImageType = 1;
                    positions = potion;
                    MultiImageSelector.create(BecomeATeacherActivity.this)
                            .showCamera(false) // 是否显示相机
                            .count(1) // 最大选择图片数量
                            .single() // 单选模式
                            .start(BecomeATeacherActivity.this, 1);
                }
            }
        });


        gvXl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int potion, long id) {
                if (type == 0) {
                    getImageType = 2;
                    positions = potion;
                    MultiImageSelector.create(BecomeATeacherActivity.this)
                            .showCamera(false) // 是否显示相机
                            .count(1) // 最大选择图片数量
                            .single() // 单选模式
                            .start(BecomeATeacherActivity.this, 1);
                }

            }
        });


        gvRy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int potion, long id) {
                if (type == 0) {
                    getImageType = 3;
                    positions = potion;
                    MultiImageSelector.create(BecomeATeacherActivity.this)
                            .showCamera(false) // 是否显示相机
                            .count(1) // 最大选择图片数量
                            .single() // 单选模式
                            .start(BecomeATeacherActivity.this, 1);
                }
            }
        });

    }

    /**
     * Builds the selected-course names in mData order, not in the order they were picked. Example:
     * mData ids 3, 5, 7 named A, B, C with goodCourse [7, 3] gives "A、C".
     */
    private void setGood() {
        String good = "";
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < goodCourse.size(); j++) {
                if (mData.get(i).getId().equals(goodCourse.get(j).toString())) {
                    if (good == "") {
                        good = mData.get(i).getName();
                    } else {
                        good = good + "、" + mData.get(i).getName();
                    }
                }
            }
        }
        tvGood.setText(good);
    }

    private void init() {
        tvTitle.setText("成为老师");
    }

    /**
     * Set by the grid click handlers and read when the upload returns. They name the target list
     * (1 = mData1, 2 = mData2, 3 = mData3) and the slot index inside it.
     */
    private int getImageType;
    private int positions;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by all three grids, so the target is taken from getImageType
        // rather than from the code. A cancelled pick leaves every list unchanged.
        if (requestCode == 1) {     //当选择图片信息
            if (resultCode == RESULT_OK) {
                List<String> imageUri = data.getStringArrayListExtra("select_result");
                // The picker runs in single mode, so only the first returned path is uploaded.
                upImage(imageUri.get(0));
            }
        }
    }


    /**
     * Sends the picked file as the multipart part "file" and writes the first returned URL into
     * the slot chosen by getImageType and positions.
     */
    private void upImage(String path) {
        showProgressDialog("正在加载图片...");
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RetrofitClient.getInstance().getApiService()
                .upLoad(body)
                .subscribeOn(Schedulers.io())               //在分线程请求网络
                .observeOn(AndroidSchedulers.mainThread())  //在主线程处理请求结果
                .subscribe(new Consumer<BaseBean<List<String>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<String>> baseBean) throws Exception {
                        dismissProgressDialog();
                        // Replacing an existing image keeps the list size. Filling the "s" slot
                        // appends a new "s" only while the list has fewer than 4 entries. Example:
                        // ["a","b","c","s"] with position 3 becomes ["a","b","c","url"], with no
                        // new add slot, so a grid holds at most 4 images.
                        if (getImageType == 1) {
                            if (!mData1.get(positions).equals("s")) {
                                mData1.set(positions, baseBean.getData().get(0).toString());
                            } else {
                                mData1.set(positions, baseBean.getData().get(0).toString());
                                if (mData1.size() < 4) {
                                    mData1.add("s");
                                }
                            }
                            mAdapter1.notifyDataSetChanged();
                        }
                        if (getImageType == 2) {
                            if (!mData2.get(positions).equals("s")) {
                                mData2.set(positions, baseBean.getData().get(0).toString());
                            } else {
                                mData2.set(positions, baseBean.getData().get(0).toString());
                                if (mData2.size() < 4) {
                                    mData2.add("s");
                                }
                            }
                            mAdapter2.notifyDataSetChanged();
                        }
                        if (getImageType == 3) {
                            if (!mData3.get(positions).equals("s")) {
                                mData3.set(positions, baseBean.getData().get(0).toString());
                            } else {
                                mData3.set(positions, baseBean.getData().get(0).toString());
                                if (mData3.size() < 4) {
                                    mData3.add("s");
                                }
                            }
                            mAdapter3.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        ToastUtil.showShort(BecomeATeacherActivity.this, "加载失败...");
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.iv_add, R.id.btn_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Toggles the course grid between shown and hidden without changing the selection.
                if (gvData.getVisibility() == View.VISIBLE) {
                    gvData.setVisibility(View.GONE);
                } else {
                    gvData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_select:
                try {
                    select();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The checks run in order and only the first failure is shown as a toast: an empty name, then
     * an ID number for which IDCardValidate returns a non-empty message (an empty message passes),
     * then a gvCy list that is empty or whose first slot is still "s".
     */
    private void select() throws ParseException {
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtil.showShort(this, "请输入姓名");
        } else if (!IDCardValidate.IDCardValidate(etNumber.getText().toString()).equals("")) {

            ToastUtil.showShort(this, IDCardValidate.IDCardValidate(etNumber.getText().toString()));
        } else if (mData1.isEmpty() || mData1.get(0).equals("s")) {
            ToastUtil.showShort(this, "请上传从业资格");
        } else {
            showProgressDialog("正在上传数据...");
            HashMap<String, String> map = new HashMap<>();
            map.put("id", SPUtils.get(this, "id", "").toString());
            map.put("token", SPUtils.get(this, "token", "").toString());
            map.put("full_name", etName.getText().toString());
            map.put("id_card", etNumber.getText().toString());

            // Joins the selected course ids with commas in mData order. Example: mData ids 3, 5, 7
            // with goodCourse [7, 3] gives "3,7".
            String good = "";
            for (int i = 0; i < mData.size(); i++) {
                for (int j = 0; j < goodCourse.size(); j++) {
                    if (mData.get(i).getId().equals(goodCourse.get(j).toString())) {
                        if (good == "") {
                            good = mData.get(i).getId();
                        } else {
                            good = good + "," + mData.get(i).getId();
                        }
                    }
                }
            }
            map.put("good_course", good);
            map.put("teacher_resume", etExperience.getText().toString());

            // Index 0 is taken as is and later entries are added only if they are not "s".
            // Example: ["u1","u2","s"] gives "u1,u2". The same rule is used for diploma and
            // certificate_of_honor below, which are optional: a lone "s" slot there sends "".
            String qualification_certificate = "";
            for (int i = 0; i < mData1.size(); i++) {
                if (i == 0) {
                    qualification_certificate = mData1.get(i);
                } else {
                    if (!mData1.get(i).equals("s")) {
                        qualification_certificate = qualification_certificate + "," + mData1.get(i);
                    }
                }
            }
            map.put("qualification_certificate", qualification_certificate);
            String diploma = "";
            for (int i = 0; i < mData2.size(); i++) {
                if (i == 0) {
                    diploma = mData2.get(i).equals("s") ? "" : mData2.get(i);
                } else {
                    if (!mData2.get(i).equals("s")) {
                        diploma = diploma + "," + mData2.get(i);
                    }
                }
            }
            map.put("diploma", diploma);
            String certificate_of_honor = "";
            for (int i = 0; i < mData3.size(); i++) {
                if (i == 0) {
                    certificate_of_honor = mData3.get(i).equals("s") ? "" : mData3.get(i);
                } else {
                    if (!mData3.get(i).equals("s")) {
                        certificate_of_honor = certificate_of_honor + "," + mData3.get(i);
                    }
                }
            }
            map.put("certificate_of_honor", certificate_of_honor);


            // Every server message is shown as a toast, but the activity closes only when the
            // state is 1. On a network error the form stays filled so the user can retry.
            RetrofitClient.getInstance().getApiService()
                    .applyTeacher(map)
                    .subscribeOn(Schedulers.io())               //在分线程请求网络
                    .observeOn(AndroidSchedulers.mainThread())  //在主线程处理请求结果
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(@NonNull BaseBean baseBean) throws Exception {
                            dismissProgressDialog();
                            ToastUtil.showShort(BecomeATeacherActivity.this, baseBean.getMsg());
                            if (baseBean.getState()==1){
                               finish();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            dismissProgressDialog();
                            ToastUtil.showShort(BecomeATeacherActivity.this, "网络错误，请重试");
                        }
                    });
        }
    }
}
