/*
 * Presenter for a personal-info screen. It opens the head-image menu and the sex, birthday, job
 * and city pickers, writing each choice back to the view. It then either checks and submits
 * registration details or uploads a new head image and sends a profile update. The model is built
 * with this object as its IPersonalInfoModelListener; setJob and setCity only ask the model for
 * data, while setPickerJobData and setPickerCityData build the pickers from the lists they
 * receive. Sex appears in the view as "男"/"女" and in requests and the stored user as "1"/"2", with
 * "0" for anything else.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.activity.view.IpersonalInfoView;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.model.PersonalInfoModelImpl;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.model.listener.IPersonalInfoModelListener;
import com.app.wyyj.model.pres.IPersonalInfoModelPres;
import com.app.wyyj.presenter.pres.IpersonalInfoPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.view.HeadCropMenuDialog;
import com.app.wyyj.view.pickerView.JsonBean;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class PersonalInfoImpl implements IpersonalInfoPres, IPersonalInfoModelListener {
    private Context context;
    private IpersonalInfoView infoView;
    /**
     * Built in the constructor with this presenter passed as its listener, so model results come
     * back into this object.
     */
    private IPersonalInfoModelPres infoModel;

    public PersonalInfoImpl(Context context, IpersonalInfoView infoView) {
        this.context = context;
        this.infoView = infoView;
        infoModel = new PersonalInfoModelImpl(this.context, this);
    }

    @Override
    public void setHead() {
        // The menu only relays the choice to the view, which does the album or camera work; every
        // choice, cancel included, dismisses the dialog.
        HeadCropMenuDialog dialog = new HeadCropMenuDialog(context);
        dialog.addMenuListener(new HeadCropMenuDialog.MenuListener() {
            @Override
            public void clickAlbum(HeadCropMenuDialog dialog) {
                infoView.openAlbum();
                dialog.dismiss();
            }

            @Override
            public void clickCamera(HeadCropMenuDialog dialog) {
                infoView.openCamera();
                dialog.dismiss();
            }

            @Override
            public void clickCancel(HeadCropMenuDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setSex() {
        infoView.hideKeyBord();
        // The picker's selected index reads straight from this list, so its order decides which
        // text reaches setSexText; save and updatePersonalInfo compare against these exact
        // strings.
        final ArrayList<String> strings = new ArrayList<String>();
        strings.add("男");
        strings.add("女");
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        infoView.setSexText(strings.get(options1));
                    }
                })
                .setTitleText("性别")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .build();
        // A single-level picker, so only options1 in the callback carries a meaningful index.
        pvOptions.setPicker(strings);
        pvOptions.show();
    }

    @Override
    public void setJob() {
        infoView.hideKeyBord();
        infoModel.getPickerJobData();
    }

    @Override
    public void setBirth() {
        infoView.hideKeyBord();
        // The range runs from this moment 100 years back up to now; with a current year N, the
        // earliest selectable year is N-100.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int year = startDate.get(Calendar.YEAR);
        startDate.set(Calendar.YEAR, year - 100);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats in the device's default time zone, unlike initPageDefaultData, which
                // formats stored timestamps in GMT+0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                infoView.setBirthText(sdf.format(date));
            }
        }).setTitleText("生日")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_time_whith_pading20dp, null)
                .build();
        // Opens with today selected, which is also the last selectable day.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }


    @Override
    public void setCity() {
        infoView.hideKeyBord();
        infoModel.getPickerCityData();
    }

    @Override
    public void save() {
        infoView.hideKeyBord();
        // No scheduler is applied, so this validation runs synchronously on the calling thread.
        // Nickname is checked before city, and only the first failure's message reaches onError
        // and is shown.
        Single.create(new SingleOnSubscribe<RegisterEventBean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<RegisterEventBean> e) throws Exception {
                String nikeName = infoView.getNickName().trim();
                if (TextUtils.isEmpty(nikeName)) {
                    e.onError(new Exception("请输入昵称！"));
                } else {
                    if (TextUtils.isEmpty(infoView.getCity())) {
                        e.onError(new Exception("请选择城市！"));
                    } else {
                        // The bean comes from the view and is filled in place; nickname is
                        // trimmed, while the other fields are copied as the view returns them.
                        RegisterEventBean bean = infoView.getRegisterEventBean();
                        bean.setNickname(nikeName.trim());
                        bean.setFull_name(infoView.getRealName());
                        // "男" maps to "1", "女" to "2", and any other text, empty included, to "0";
                        // getSex() must not return null because equals is called on it.
                        String sex = "0";
                        if (infoView.getSex().equals("男")) {
                            sex = "1";
                        } else if (infoView.getSex().equals("女")) {
                            sex = "2";
                        }
                        bean.setSex(sex);
                        bean.setOccupation(infoView.getJob());
                        bean.setBirthday(infoView.getBirth());
                        bean.setArea(infoView.getCity());
                        e.onSuccess(bean);
                    }
                }
            }
        }).subscribe(new ResourceSingleObserver<RegisterEventBean>() {
            @Override
            public void onSuccess(@NonNull RegisterEventBean registerEventBean) {
                // The progress shown here is dismissed in registerMessage when the model reports
                // the submission result.
                infoView.showProgress();
                infoModel.submit(registerEventBean);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                infoView.showText(e.getMessage());
            }
        });
    }

    @Override
    public void updatePersonalInfo() {
        // Only the nickname is required here; unlike save, an empty city does not stop the update.
        if (TextUtils.isEmpty(infoView.getNickName())) {
            infoView.showText("请选择昵称");
            return;
        }
        infoView.showProgress();
        // Emits exactly one string and completes: the first URL from the upload response, or ""
        // when there is no head file or the response has no data. subscribeOn(io) starts the file
        // check and upload off the main thread, and the consumer below runs on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<String> e) throws Exception {
                // exists() is called directly on the result, so getHeadFile must not return null.
                File file = infoView.getHeadFile();
                if (file.exists()) {
                    infoModel.upLoadImg(file, new IModelDataResult<BaseBean<List<String>>>() {
                        @Override
                        public void result(BaseBean<List<String>> response) {
                            // Only the first returned URL is used; a null response, null data or
                            // empty list all become "".
                            if (response != null && response.getData() != null && response.getData().size() != 0) {
                                e.onNext(response.getData().get(0));
                            } else {
                                e.onNext("");
                            }
                            e.onComplete();
                        }
                    });
                } else {
                    e.onNext("");
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull final String s) throws Exception {
                        Map<String, String> params = new HashMap<String, String>();
                        // The saved id and token default to "" when absent.
                        params.put("id", SPUtils.get(context, "id", "").toString());
                        params.put("token", SPUtils.get(context, "token", "").toString());
                        // An empty upload result keeps the current user's head image, so
                        // MyApplication.user must be set before this runs.
                        params.put("headimg", TextUtils.isEmpty(s) ?
                                MyApplication.user.getHeadimg() : s);
                        params.put("nickname", infoView.getNickName());
                        params.put("full_name", infoView.getRealName());
                        params.put("occupation", infoView.getJob());
                        // Same sex mapping as in save: "男" gives "1", "女" gives "2", otherwise
                        // "0".
                        String sex = "0";
                        if (infoView.getSex().equals("男")) {
                            sex = "1";
                        } else if (infoView.getSex().equals("女")) {
                            sex = "2";
                        }
                        params.put("sex", sex);
                        params.put("area", infoView.getCity());
                        params.put("birthday", infoView.getBirth());
                        infoModel.updatePersonalInfo(params, new IModelDataResult<BaseBean<RgisterBean>>() {
                            @Override
                            public void result(BaseBean<RgisterBean> response) {
                                // Progress is dismissed on every result, success or not; only
                                // state 1 counts as success.
                                infoView.dismissProgress();
                                if (response == null) {
                                    infoView.showText("数据错误");
                                } else {
                                    infoView.showText(response.getMsg());
                                    if (response.getState() == 1) {
                                        // The new id, token and user JSON are saved, and the
                                        // in-memory user is replaced before updateInfoSucess, so
                                        // the view sees the updated user.
                                        SPUtils.put(context, "id", String.valueOf(response.getData().getId()));
                                        SPUtils.put(context, "token", String.valueOf(response.getData().getToken()));
                                        SPUtils.put(context, "user", new Gson().toJson(response.getData()));
                                        MyApplication.user = response.getData();
                                        infoView.updateInfoSucess();
                                    }
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors from the upload stage end here. So do exceptions thrown inside
                        // the success consumer, which RxJava routes to this error consumer.
                        infoView.dismissProgress();
                        // This failure is logged and the user is shown a generic error.
                        infoView.showText("数据错误");
                        L.e("PersonalInfoImpl updatePersonalInfo() " + throwable.getMessage());
                    }
                });
    }


    @Override
    public void initPageDefaultData() {
        // Every field below reads MyApplication.user, so the page is left unfilled when no user is
        // loaded.
        if (MyApplication.user == null) {
            infoView.showText("没有可用User");
            return;
        }
        infoView.setHeadImg(MyApplication.user.getHeadimg());
        infoView.setNickName(MyApplication.user.getNickname());
        infoView.setRealName(MyApplication.user.getFull_name());
        String sex = "";
        String sexCode;
        // A null or empty code becomes "" so equals is safe; codes other than "1" and "2" show a
        // blank sex.
        if (TextUtils.isEmpty(MyApplication.user.getSex())) {
            sexCode = "";
        } else {
            sexCode = MyApplication.user.getSex();
        }
        if (sexCode.equals("1")) {
            sex = "男";
        } else if (sexCode.equals("2")) {
            sex = "女";
        }
        infoView.setSexText(sex);
        infoView.setJobText(TextUtils.isEmpty(MyApplication.user.getOccupation()) ? "" : MyApplication.user.getOccupation());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The stored birthday is read as seconds since the epoch. Formatting in GMT+0 keeps the
        // shown day from shifting with the device zone; for example, 86400 becomes 86400000 ms,
        // exactly one day after the epoch.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // An empty birthday is shown blank; a non-numeric one (yyyy-MM-dd text) is shown as stored.
        String birthday = MyApplication.user.getBirthday();
        String birth;
        try {
            // Long.parseLong(null) also throws NumberFormatException, so a null birthday falls
            // into the catch and is shown as "".
            long timestamp = Long.parseLong(birthday) * 1000;
            birth = sdf.format(timestamp);
        } catch (NumberFormatException ex) {
            birth = TextUtils.isEmpty(birthday) ? "" : birthday;
        }
        infoView.setBirthText(birth);
        infoView.setCityText(MyApplication.user.getArea());
    }

    @Override
    public void setPickerCityData(final ArrayList<JsonBean> options1Items, final ArrayList<ArrayList<String>> options2Items, final ArrayList<ArrayList<ArrayList<String>>> options3Items) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            // The city text is the first-level entry's picker text, a dash, then the second-level
            // string. For example, indices (2, 5) give options1Items[2], "-", options2Items[2][5].
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String city = options1Items.get(options1).getPickerViewText() + "-" + options2Items.get(options1).get(options2);
                infoView.setCityText(city);
            }
        })
                .setTitleText("城市")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setLayoutRes(R.layout.pickerview_options_whith_pading20dp, null)
                .build();
        // Two levels are set, so options2 indexes into the options2Items row chosen by options1.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    @Override
    public void setPickerJobData(final List<String> optionsItems) {
        // A single list, so options1 is the index of the chosen job in optionsItems.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                infoView.setJobText(optionsItems.get(options1));
            }
        })
                .setTitleText("职业")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setLayoutRes(R.layout.pickerview_options_whith_line, null)
                .build();
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }


    @Override
    public void registerMessage(int code, String msg) {
        // Ends the progress started in save; code 1 marks a successful registration, and the
        // message is shown either way.
        infoView.dismissProgress();
        infoView.showText(msg);
        if (code == 1) {
            infoView.registerSuccess();
        }
    }
}
