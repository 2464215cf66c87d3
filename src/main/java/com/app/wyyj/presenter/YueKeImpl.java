/*
 * Coordinates a lesson-booking screen between a view interface and a model: it builds option
 * pickers for start time, lesson hours, course category and teacher level, checks the view's
 * fields, and sends booking and nearby-teacher requests through the model. The constructor creates
 * the model and the time-picker data, builds the time picker, then asks the model for lesson-hour
 * and condition data. The model answers through the listener callbacks setKeShiData, setCondition,
 * modelRangeTeacher and modelStartYueKe. Picker selections are stored in fields (category id,
 * teacher level and price, start time in millis) that startYueKe and modelStartYueKe read later.
 * While the time picker is open, a half-second poll moves a selection on the first day column past
 * the current time, and destory stops it.
 */
package com.app.wyyj.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.wyyj.R;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.TeacherRangeBean;
import com.app.wyyj.bean.TimeBean;
import com.app.wyyj.bean.YueKeConditionBean;
import com.app.wyyj.event.YueKeActEvnentBean;
import com.app.wyyj.fragment.view.IYueKeView;
import com.app.wyyj.model.TimePickerModel;
import com.app.wyyj.model.YueKeModelImpl;
import com.app.wyyj.model.listener.IYueKeModelListener;
import com.app.wyyj.model.pres.IYueKeModelPres;
import com.app.wyyj.presenter.pres.IYueKePres;
import com.app.wyyj.utils.BitmapUtil;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.view.CustomTimePickerView;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.OptionsPickerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the presenter the view calls into and as the listener the model reports back to, so
 * request methods and result callbacks share the same fields.
 */
public class YueKeImpl implements IYueKePres,IYueKeModelListener{
    private Context context;
    private IYueKeView yueKeView;
    private OptionsPickerView pvOptions_keShi;
    private CustomTimePickerView pvOptions_time;
    private OptionsPickerView pvOptions_level;
    private OptionsPickerView pvOptions_course;
    private List<YueKeConditionBean.CourseCategoryBean> courseCategory;
    private List<YueKeConditionBean.LevelInfoBean> levelInfo;
    private List<String> hours;
    private List<String> minute;
    /**
     * Id of the chosen course category, set only by the course picker's confirm callback and sent
     * as course_category_id; null until a category is confirmed.
     */
    private String courseCategoryID;
    /**
     * Level of the chosen teacher tier from the level picker; stays 0 until a level is confirmed
     * and is sent as teacher_level.
     */
    private int teacherLevel;
    /**
     * Chosen start time as epoch milliseconds, parsed in the time picker's callback and sent as
     * class_start_time; 0 until a time is confirmed.
     */
    private long yukeTime;
    /**
     * Price string of the chosen teacher level, parsed as a double in modelStartYueKe after a
     * successful booking.
     */
    private String teacherPrice;
    private IYueKeModelPres yueKeModelPres;
    private TimePickerModel timePickerModel;
    /**
     * Handle of the polling subscription; non-null means the poll has been started, so setYueKe
     * does not start a second one.
     */
    private Disposable pvOptions_timeObser;

    /**
     * The model and the time-picker data must exist before initPicker runs, because it reads
     * timePickerModel's lists and asks yueKeModelPres for data.
     */
    public YueKeImpl(Context context, IYueKeView yueKeView) {
        this.context = context;
        this.yueKeView = yueKeView;
        yueKeModelPres = new YueKeModelImpl(this.context,this);
        timePickerModel = new TimePickerModel(this.context);
        initPicker();
    }

    /**
     * Disposing and clearing the handle stops the poll and lets the next setYueKe start a fresh
     * one.
     */
    public void destory(){
        if (pvOptions_timeObser != null){
            pvOptions_timeObser.dispose();
            pvOptions_timeObser = null;
        }
    }

    @Override
    public void setYueKe() {
        // Shows a loading message instead of opening the picker when it has not been built.
        if (pvOptions_time == null)
        {
            yueKeView.showText("加载数据中...");
        }else {
            pvOptions_time.show();

            // 定时检查选中项，防止选到今天已经过去的时间
            if (pvOptions_timeObser == null){
                // The check runs every 500 ms for as long as the subscription lives, not only
                // while the picker is visible. The map runs off the main thread and only computes
                // a selection; the picker is changed in the subscriber after observeOn moves it to
                // the main thread.
                pvOptions_timeObser = Observable.interval(500, TimeUnit.MILLISECONDS).map(new Function<Long, int[]>() {
                    @Override
                    public int[] apply(@NonNull Long aLong) throws Exception {
                        // A hidden picker yields an empty array, so the subscriber skips
                        // setSelectOptions, but the interval keeps ticking until destory().
                        if (!pvOptions_time.isShowing()){
                            return new int[0];
                        }
                        else {
                            // The current selection is copied into a local array, which is passed
                            // on to the subscriber on the main thread.
                            int[] select = pvOptions_time.getCurrentItems().clone();
                            // Visibility is checked again after copying, so a picker that closed
                            // in between yields the empty array at the end instead of a
                            // correction.
                            if (pvOptions_time.isShowing()){
                                Calendar calendar = Calendar.getInstance();
                                int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
                                // Hour and minute entries are text with a unit suffix; stripping
                                // it turns, for example, "14点" into 14 and "30分" into 30.
                                int checkHour = Integer.parseInt(hours.get(select[1]).replace("点", ""));
                                int checkMinute = Integer.parseInt(minute.get(select[2]).replace("分", ""));

                                int minutes = calendar.get(Calendar.MINUTE);

                                // Only the first day column is corrected; a selection on any later
                                // day falls through to the empty array, so it is left untouched.
                                if (select[0] == 0){
                                    if (checkHour < hour_of_day){
                                        // The hour column index is set to the current hour value,
                                        // so an earlier hour on the first day jumps to the current
                                        // one.
                                        select[1] = hour_of_day;
                                    }
                                    // The minute check compares the originally selected hour, so
                                    // it only fires when that hour is already the current one.
                                    if (checkHour == hour_of_day && checkMinute < minutes){
                                        // The minute column index is derived from the current
                                        // minute: at 14:05 it becomes 1, at 14:37 it becomes 37 /
                                        // 10 + 1 = 4.
                                        if (minutes < 10){
                                            select[2] = 1;
                                        }else if (minutes < 50){
                                            select[2] = minutes / 10 + 1;
                                        }else {
                                            select[2] = 0;
                                            if (++select[1] > 23) {
                                                select[1] = 0;
                                                select[0]++;
                                            }
                                        }
                                    }
                                    // Returning any selection on today makes the
                                    // subscriber reapply it, even when nothing was changed.
                                    return select;
                                }
                            }
                        }
                        return new int[0];
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<int[]>() {
                            @Override
                            public void accept(@NonNull int[] select) throws Exception {
                                // A three-element array is a real selection; the empty array
                                // signals that nothing should be applied.
                                if (select.length == 3){
                                    if (pvOptions_time.isShowing()){
                                        pvOptions_time.setSelectOptions(select[0],select[1],select[2]);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // An error ends the subscription but leaves pvOptions_timeObser
                                // set, so the poll is not restarted until destory clears it.
                                L.e("约课时间判断计时器 " + throwable.getMessage());
                            }
                        });
            }
        }
    }


    /**
     * Static, so it is shared by every YueKeImpl instance. The polling selection is passed
     * through the stream instead.
     */
    private static int[] select;

    @Override
    public void setKeShi() {
        // This picker is built only when the model delivers lesson-hour data through setKeShiData,
        // so it can be null right after construction.
        if (pvOptions_keShi == null){
            yueKeView.showText("加载数据中...");
        }
        else {
            pvOptions_keShi.show();
        }
    }

    @Override
    public void setStudyAddr() {
        yueKeView.openStudyAddyrActivity();
    }

    @Override
    public void setTeacherLevel() {
        // Built in setCondition once the model's condition data arrives; until then only a loading
        // message is shown.
        if (pvOptions_level == null){
            yueKeView.showText("加载数据中...");
        }
        else {
            pvOptions_level.show();
        }
    }

    @Override
    public void setCourse() {
        // Built in setCondition together with the level picker, so both become available at the
        // same time.
        if (pvOptions_course == null){
            yueKeView.showText("加载数据中...");
        }
        else {
            pvOptions_course.show();
        }
    }

    /**
     * One map reused across bookings; each call overwrites the same keys before passing it to the
     * model.
     */
    Map<String, String> params_startYueKe = new HashMap<>();

    @Override
    public void startYueKe() {
        // Without a scheduler the Single runs on the calling thread, so the checks and the success
        // handler run immediately. The checks go in a fixed order, and only the first empty
        // field's message is reported.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> e) throws Exception {
                if (TextUtils.isEmpty(yueKeView.getCourse())){
                    e.onError(new Exception("请选择课程分类！"));
                }
                else if (TextUtils.isEmpty(yueKeView.getYueKeText())){
                    e.onError(new Exception("请选择约课时间！"));
                }
                else if (TextUtils.isEmpty(yueKeView.getKeShiText())){
                    e.onError(new Exception("请选择课时！"));
                }
                else if (TextUtils.isEmpty(yueKeView.getStudyAddr())){
                    e.onError(new Exception("请选择上课地点！"));
                }
                else if (TextUtils.isEmpty(yueKeView.getTeacherLevel())){
                    e.onError(new Exception("请选择老师级别！"));
                }else {
                    e.onSuccess("");
                }
            }
        })
                .subscribe(new ResourceSingleObserver<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) {
                        yueKeView.showProgress();

                        // id and token come from stored preferences with an empty default, so a
                        // missing login still sends the keys with empty values.
                        params_startYueKe.put("id", SPUtils.get(context, "id", "").toString());
                        params_startYueKe.put("token", SPUtils.get(context, "token", "").toString());
                        params_startYueKe.put("course_category", yueKeView.getCourse());
                        params_startYueKe.put("course_category_id", courseCategoryID);
                        // yukeTime is the value parsed when the time picker was last confirmed,
                        // not re-read from the view's text.
                        params_startYueKe.put("class_start_time", Long.toString(yukeTime));
                        params_startYueKe.put("class_time", yueKeView.getKeShiText());
                        params_startYueKe.put("class_address", yueKeView.getStudyAddr());

                        params_startYueKe.put("longitude", yueKeView.getLongitude()) ;
                        params_startYueKe.put("latitude", yueKeView.getLatitude());

                        params_startYueKe.put("teacher_level", String.valueOf(teacherLevel));
                        params_startYueKe.put("province", yueKeView.getProvince());
                        params_startYueKe.put("city", yueKeView.getCity());

                        yueKeModelPres.startYueKe(params_startYueKe);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        yueKeView.dismissProgress();
                        yueKeView.showText(e.getMessage());
                    }
                });

    }

    @Override
    public void getRangeTeacher() {
        // A fresh map per call, unlike the booking request; the result arrives later through
        // modelRangeTeacher.
        Map<String, String> paramas = new HashMap<>();
        paramas.put("id", SPUtils.get(context, "id", "").toString());
        paramas.put("token", SPUtils.get(context, "token", "").toString());
        paramas.put("longitude", yueKeView.getLongitude());
        paramas.put("latitude", yueKeView.getLatitude());
        yueKeModelPres.getRangeTeacher(paramas);
    }

    @Override
    public void studyAddr() {
        yueKeView.openStudyAddyrActivity();
    }

    @Override
    public void setKeShiData(final List<String> list) {
        // The list is captured by the callback, so the confirmed index is turned back into the
        // same entry that was shown; that text is later parsed as a number in modelStartYueKe.
        pvOptions_keShi = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                yueKeView.setKeShi(list.get(options1));
            }
        }).setTitleText("课时")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .isCenterLabel(false)
                .setLabels("","","")
                .setLayoutRes(R.layout.pickerview_options_keshi,null)
                .build();
        pvOptions_keShi.setPicker(list);
    }

    @Override
    public void setCondition(BaseBean<YueKeConditionBean> list) {
        // Both lists are kept in fields because the pickers' confirm callbacks map a selected
        // index back to an entry.
        levelInfo = list.getData().getLevelInfo();
        courseCategory = list.getData().getCourseCategory();

        // Confirming a category stores its id for the request and shows its label; the label is
        // what startYueKe checks and sends as course_category.
        pvOptions_course = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                courseCategoryID = courseCategory.get(options1).getId();
                yueKeView.setCourse(courseCategory.get(options1).getPickerViewText());
            }
        }).setTitleText("课程分类")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .isCenterLabel(false)
                .setLabels("","","")
                .setLayoutRes(R.layout.pickerview_options_whith_line,null)
                .build();
        pvOptions_course.setPicker(courseCategory);

        // Confirming a level stores both its numeric level and its price, so the request and the
        // later price calculation use the same entry.
        pvOptions_level = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                teacherLevel = levelInfo.get(options1).getLevel();
                teacherPrice = levelInfo.get(options1).getPrice();
                yueKeView.setTeacherLevel(levelInfo.get(options1).getPickerViewText());
            }
        }).setTitleText("老师级别")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .isCenterLabel(false)
                .setLabels("","","")
                .setLayoutRes(R.layout.pickerview_options_teacher_level,null)
                .build();
        pvOptions_level.setPicker(levelInfo);


    }

    @Override
    public void modelRangeTeacher(List<TeacherRangeBean> teacherRangeBeen) {
        // Runs on an io thread because each teacher's avatar is downloaded over HTTP; markers are
        // emitted one by one and handed to the view on the main thread as they are ready.
        Observable.create(new ObservableOnSubscribe<OverlayOptions>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<OverlayOptions> e) throws Exception {
                try {
                    for (TeacherRangeBean bean : teacherRangeBeen) {
                        // A teacher whose coordinates do not parse throws to the outer catch,
                        // which reports a single error and stops the remaining teachers.
                        LatLng point = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                        // 构建Marker图标
                        BitmapDescriptor bitmap = null;
                        // Any failure while fetching or decoding the avatar, including a null
                        // bitmap from decodeStream reaching getWidth, falls back to the bundled
                        // marker icon, so one bad image does not drop the marker.
                        try {
                            URL url = new URL("http://203.0.113.10/" + bean.getHeadimg());
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            try {
                            conn.setReadTimeout(10000);
                            conn.setConnectTimeout(10000);
                            conn.setRequestMethod("GET");
                            if (conn.getResponseCode() == 200) {
                                Bitmap bmp = null;
                                InputStream in = conn.getInputStream();
                                try {
                                    bmp = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }

                                L.e("bmp width = " + bmp.getWidth() + "\n height = " + bmp.getHeight());
                                // Square images are rounded, then scaled to 63x63. Non-square
                                // images larger than 63 in both sides are cropped and scaled to a
                                // 63-pixel square before rounding. Anything else is rounded at its
                                // own size.
                                if (bmp.getWidth() == bmp.getHeight()) {
                                    Bitmap bmp2 = BitmapUtil.makeRoundCorner(bmp);
                                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bmp2, 63, 63, false);
                                    bitmap = BitmapDescriptorFactory.fromBitmap(bitmap2);
                                } else if (bmp.getWidth() > 63 && bmp.getHeight() > 63){
                                    Bitmap bmp2 = BitmapUtil.centerSquareScaleBitmap(bmp,63);
                                    bitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtil.makeRoundCorner(bmp2));
                                }
                                else {
                                    bitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtil.makeRoundCorner(bmp));
                                }
                            } else {
                                // A non-200 response uses the bundled marker icon instead of a
                                // downloaded one.
                                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.b1_map1);
                            }
                            } finally {
                                // The connection is closed in finally, so both the success and
                                // failure paths release it.
                                conn.disconnect();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.b1_map1);
                        }
                        OverlayOptions option = new MarkerOptions().perspective(false).position(point).icon(bitmap);
                        e.onNext(option);
                    }
                }catch (Exception e1){
                    e.onError(new Exception("设置教师图片错误！"));
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OverlayOptions>() {
                    @Override
                    public void accept(@NonNull OverlayOptions overlayOptions) throws Exception {
                        yueKeView.marker(overlayOptions);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        yueKeView.showText(throwable.getMessage());
                    }
                });
    }

    @Override
    public void modelStartYueKe(BaseBean<YueKeActEvnentBean> lsitData) {
        // Progress is hidden first, so it disappears whatever the result.
        yueKeView.dismissProgress();
        // A null response, a response without data, and a rejected request are told apart: only
        // state 1 with data goes on to the confirmation screen.
        if (lsitData == null) {
            yueKeView.showText("数据错误！");
        }else if (lsitData.getData() == null){
            yueKeView.showText(lsitData.getMsg());
        }
        else {
            yueKeView.showText(lsitData.getMsg());

            if (lsitData.getState() == 1){
                YueKeActEvnentBean bean = lsitData.getData();
                // Lesson hours and price are parsed from the view text and the stored level price;
                // a non-numeric value throws here.
                bean.setKeishi(Double.parseDouble(yueKeView.getKeShiText()));
                bean.setPrice(Double.parseDouble(teacherPrice));

                bean.setTime("约课时间: " + yueKeView.getYueKeText() + "  " + yueKeView.getKeShiText() + "课时");
                bean.setAddr("上课地点: " + yueKeView.getStudyAddr());
                bean.setLevel("老师级别: " + yueKeView.getTeacherLevel());
                bean.setCourseCategory("课程分类: " + yueKeView.getCourse());
                // All text is read from the view before resetYueKeData runs, because the reset
                // clears the fields these getters read.
                yueKeView.resetYueKeData();
                yueKeView.openYueKeActivity(bean);
            }

        }
    }

    /**
     * Called from the constructor. It builds the time picker synchronously and then requests the
     * lesson-hour and condition data, whose answers create the remaining pickers.
     */
    public void initPicker(){
        final List<TimeBean> monthListData = timePickerModel.getMonthData();

        hours = timePickerModel.getHours();

        minute = timePickerModel.getMinute();

        pvOptions_time = new CustomTimePickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String year = monthListData.get(options1).year;
                String month = monthListData.get(options1).month;
                String dayOfMonth = monthListData.get(options1).dayOfMonth;
                String hour = hours.get(options2).replace("点","");
                String minutes = minute.get(options3).replace("分","");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                try {
                    // The pieces are joined into one string and parsed to get epoch millis.
                    // Single-digit parts are padded for display, so month "3", day "7", hour "9",
                    // minute "5" shows as "03月07日 09:05".
                    Date date = sdf.parse(year + "年" + month + "月" + dayOfMonth + "日 " + hour + ":" + minutes);
                    yukeTime = date.getTime();

                    yueKeView.setYueKeText((month.length() == 1 ? "0" + month : "" + month) + "月" +
                            (dayOfMonth.length() == 1 ? "0" + dayOfMonth : "" + dayOfMonth) + "日 " +
                            (hour.length() == 1 ? "0" + hour : hour) + ":" + (minutes.length() == 1 ? "0" + minutes : minutes));

                    L.e("yukeTime = " + yukeTime);
                } catch (ParseException e) {
                    // On a parse failure, yukeTime and the shown text keep their previous values.
                    e.printStackTrace();
                }
            }
        })
                .setTitleText("约课时间")
                .setTitleColor(Color.parseColor("#ff9200"))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setTitleBgColor(Color.WHITE)
                .setLinkage(false)
                .setLayoutRes(R.layout.pickerview_options_whith_line,null)
                .build();

        // Supplies the three lists as separate columns; the poll in setYueKe reads the hours and
        // minute lists by the same indexes.
        pvOptions_time.setNPicker(monthListData, hours, minute);

        // These results come back asynchronously through setKeShiData and setCondition, which
        // build the lesson-hour, course and level pickers.
        yueKeModelPres.getKeShiData();
        yueKeModelPres.getYueKeCondition();
    }
}
