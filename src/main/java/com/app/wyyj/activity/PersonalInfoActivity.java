/*
 * Collects a user's profile (avatar, real name, nickname, sex, job, birthday, city) and routes
 * every action to the IpersonalInfoPres presenter, which reads the fields back through the view
 * getters and pushes results into the setters. The mode is fixed once in init from sticky EventBus
 * events. A PersonalInfoEvent marks home page entry, which pre-fills the form and saves through
 * updatePersonalInfo. Without one, the screen runs the registration flow with the
 * RegisterEventBean posted by RegisterActivity and saves through save. The avatar goes camera or
 * album, then UCrop into Ucrop1.jpg, then the head view; both crop files are deleted at startup
 * and on destroy.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IpersonalInfoView;
import com.app.wyyj.event.PersonalInfoEvent;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.event.UpdateUserEvent;
import com.app.wyyj.presenter.PersonalInfoImpl;
import com.app.wyyj.presenter.pres.IpersonalInfoPres;
import com.app.wyyj.utils.AppManager;
import com.app.wyyj.utils.KeyBoardUtils;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PersonalInfoActivity extends BaseActivity implements IpersonalInfoView {
    @BindView(R.id.riv_userHead)
    RoundImageView rivUserHead;
    @BindView(R.id.edt_userName)
    EditText edtUserName;
    @BindView(R.id.edt_nickName)
    EditText edtNickName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_toLogin)
    TextView tvToLogin;
    /**
     * Created in init; it calls back into this activity through the IpersonalInfoView methods
     * below.
     */
    private IpersonalInfoPres personalInfoPres;
    /**
     * 是否来自首页
     */
    private boolean homePageCome;
    /**
     * The camera and album codes are matched in onActivityResult; crop results come back under
     * UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_ALBUM_CODE = 20;
    private static final int REQUEST_UCROP_CODE = 30;

    /**
     * file0 receives the full camera capture and file1 the cropped square that is displayed and
     * returned by getHeadFile.
     */
    public static final String CROP_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String CROP_NAME0 = "Ucrop0.jpg";
    public static final String CROP_NAME1 = "Ucrop1.jpg";
    private File file0 = new File(CROP_PATH, CROP_NAME0);
    private File file1 = new File(CROP_PATH, CROP_NAME1);

    /**
     * Null when RegisterActivity posted no bean, as on home page entry; the presenter reads it
     * through getRegisterEventBean.
     */
    private RegisterEventBean registerEventBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personalinfo);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        // The sticky event is removed after reading so a later opening without it starts in
        // registration mode instead of reusing an old flag; when it is absent homePageCome stays
        // false.
        PersonalInfoEvent personalInfoEvent = EventBus.getDefault().getStickyEvent(PersonalInfoEvent.class);
        if (personalInfoEvent != null) {
            EventBus.getDefault().removeStickyEvent(personalInfoEvent);
            homePageCome = personalInfoEvent.isHomePageCome();
        }

        tvTitle.setText("完善个人信息");
        personalInfoPres = new PersonalInfoImpl(this, this);
        // Removing by class right after reading hands the bean over exactly once; getStickyEvent
        // gives null when nothing was posted.
        registerEventBean = EventBus.getDefault().getStickyEvent(RegisterEventBean.class);
        EventBus.getDefault().removeStickyEvent(RegisterEventBean.class);
        // Clears crop files left by an earlier session so a stale Ucrop1.jpg is never taken as the
        // new avatar.
        delFile();

        // In home page mode the presenter fills the form through setHeadImg, setNickName and the
        // other setters, and the login link is hidden.
        if (homePageCome) {
            personalInfoPres.initPageDefaultData();
            tvToLogin.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_save, R.id.tv_setHead, R.id.tv_sex, R.id.tv_job, R.id.tv_birth, R.id.tv_city, R.id.tv_toLogin, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Without the home page flag this is the registration flow.
                if (!homePageCome) {
                    personalInfoPres.save();
                } else {//首页来的
                    personalInfoPres.updatePersonalInfo();
                }
                break;
            case R.id.tv_setHead:
                // The presenter picks the avatar source; openCamera and openAlbum are the entry
                // points it has into this view.
                personalInfoPres.setHead();
                break;
            case R.id.tv_sex:
                personalInfoPres.setSex();
                break;
            case R.id.tv_job:
                personalInfoPres.setJob();
                break;
            case R.id.tv_birth:
                personalInfoPres.setBirth();
                break;
            case R.id.tv_city:
                personalInfoPres.setCity();
                break;
            case R.id.tv_toLogin:
                // Same exit as registerSuccess: open the login screen, then let AppManager finish
                // its tracked activities.
                startActivity(new Intent(this, LoginActivity.class));
                AppManager.getAppManager().finishAllActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The picker results are shown here, and the matching getters read the same TextViews back, so
     * the saved value is exactly the displayed text.
     */
    @Override
    public void setSexText(String sexText) {
        tvSex.setText(sexText);
    }

    @Override
    public void setJobText(String jobText) {
        tvJob.setText(jobText);
    }

    @Override
    public void setBirthText(String birthText) {
        tvBirth.setText(birthText);
    }

    @Override
    public void setCityText(String cityText) {
        tvCity.setText(cityText);
    }

    @Override
    public void openCamera() {
        // EXTRA_OUTPUT makes the camera write the full image into file0 instead of returning a
        // thumbnail, which is why the camera branch of onActivityResult crops from file0 and
        // ignores data.
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file0));
        startActivityForResult(takeIntent, REQUEST_CAMERA_CODE);
    }

    @Override
    public void openAlbum() {
        // The chosen image comes back as a content URI in data.getData().
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_ALBUM_CODE);
    }

    @Override
    public File getHeadFile() {
        // Same path as file1; the file exists only after a crop succeeded, because delFile clears
        // it at startup.
        return new File(CROP_PATH, CROP_NAME1);
    }

    @Override
    public String getNickName() {
        // Both names are trimmed; sex, job, birth and city are returned exactly as displayed.
        return edtNickName.getText().toString().trim();
    }

    @Override
    public String getRealName() {
        return edtUserName.getText().toString().trim();
    }

    @Override
    public String getSex() {
        return tvSex.getText().toString();
    }

    @Override
    public String getJob() {
        return tvJob.getText().toString();
    }

    @Override
    public String getBirth() {
        return tvBirth.getText().toString();
    }

    @Override
    public String getCity() {
        return tvCity.getText().toString();
    }

    @Override
    public RegisterEventBean getRegisterEventBean() {
        return registerEventBean;
    }

    @Override
    public void registerSuccess() {
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void showText(String text) {
        // mContext comes from BaseActivity.
        ToastUtil.showShort(mContext, text);
    }

    @Override
    public void hideKeyBord() {
        KeyBoardUtils.closeKeybord(this);
    }

    @Override
    public void setHeadImg(String headimg) {
        // headimg is a relative path appended to the server base; the default avatar shows while
        // loading and on error, and SOURCE caches the original download.
        Glide
                .with(this)
                .load("http://203.0.113.10/" + headimg)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.touxiang)
                .error(R.mipmap.touxiang)
                .into(rivUserHead);
    }

    @Override
    public void setNickName(String nickname) {
        edtNickName.setText(nickname);
    }

    @Override
    public void setRealName(String full_name) {
        edtUserName.setText(full_name);
    }

    @Override
    public void updateInfoSucess() {
        // Posted non-sticky, so only subscribers registered at this moment receive it before the
        // screen closes.
        UpdateUserEvent updateUserEvent = new UpdateUserEvent();
        EventBus.getDefault().post(updateUserEvent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the crop files stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE://相机选择后
                    // Crops file0 into file1 as a square of at most 500x500; for example, a
                    // 3000x4000 photo yields a square region scaled down to no more than 500x500.
                    UCrop.of(Uri.fromFile(file0), Uri.fromFile(file1))
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(500, 500)
                            .start(this);
                    break;
                case REQUEST_ALBUM_CODE://相册选择后

                    // The same output file as the camera path, so both sources converge on the
                    // UCrop.REQUEST_CROP branch.
                    UCrop.of(data.getData(), Uri.fromFile(file1))
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(500, 500)
                            .start(this);
                    break;
                case UCrop.REQUEST_CROP://裁剪完成后
                    // Decoded from the fixed output path rather than from the result intent; a
                    // full decode is acceptable because the crop is capped at 500x500.
                    File path = new File(CROP_PATH, CROP_NAME1);
                    Bitmap bitmap = BitmapFactory.decodeFile(path.getPath());
                    rivUserHead.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the cached avatar does not outlive the screen; any upload must have
        // read getHeadFile before this point.
        delFile();
        super.onDestroy();
    }

    /**
     * 删除图片缓存
     */
    private void delFile() {
        // These locals shadow the fields but point at the same two paths; the delete results are
        // not checked.
        File file0 = new File(CROP_PATH, CROP_NAME0);
        if (file0.exists()) {
            file0.delete();
        }
        File file1 = new File(CROP_PATH, CROP_NAME1);
        if (file1.exists()) {
            file1.delete();
        }

    }

    @Override
    public void showProgress() {
        // Paired with dismissProgress around the presenter's requests.
        showProgressDialog("请稍等...");
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }
}
