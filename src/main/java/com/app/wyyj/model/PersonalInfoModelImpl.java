/*
 * Backs a registration and profile screen. It loads province, city and area picker data by parsing
 * province.json, and occupation options from the API. It submits registration with an optional
 * avatar upload, updates profile fields and uploads single images. Each request runs on the RxJava
 * io scheduler and delivers its result on the Android main thread, either to the
 * IPersonalInfoModelListener given at construction or to a per-call IModelDataResult callback.
 * getPickerCityData drives initJsonData, which fills three index-aligned option fields that are
 * then handed over together. submit chooses between an upload-then-register chain and a plain
 * register call depending on whether the crop file exists at a fixed path.
 */
package com.app.wyyj.model;

import android.content.Context;
import android.os.Environment;

import com.app.wyyj.RetrofitClient;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.bean.RgisterBean;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.model.listener.IModelDataResult;
import com.app.wyyj.model.listener.IPersonalInfoModelListener;
import com.app.wyyj.model.pres.IPersonalInfoModelPres;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.ToastUtil;
import com.app.wyyj.view.pickerView.GetJsonDataUtil;
import com.app.wyyj.view.pickerView.JsonBean;
import com.google.gson.Gson;

import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

public class PersonalInfoModelImpl implements IPersonalInfoModelPres {
    /**
     * Used to read the city JSON file and to show error toasts from the failure handlers.
     */
    private Context context;
    /**
     * Receives picker data and registration results; because of observeOn, each of these callbacks
     * runs on the main thread.
     */
    private IPersonalInfoModelListener infoPres;

    /**
     * Together with CROP_PATH this names the one avatar file that submit looks for; whether that
     * file exists is the only thing deciding if an avatar is uploaded.
     */
    public static final String CROP_NAME = "Ucrop1.jpg";
    /**
     * Read once when the class is initialised, so it holds the external storage root as it was at
     * that moment.
     */
    public static final String CROP_PATH = Environment.getExternalStorageDirectory().getPath();   //获取SD路径

    public PersonalInfoModelImpl(Context context, IPersonalInfoModelListener infoPres) {
        this.context = context;
        this.infoPres = infoPres;
    }

    @Override
    public void getPickerCityData() {
        // The Single only moves initJsonData off the main thread; the empty string it emits is a
        // completion signal, and its value is ignored downstream.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter e) throws Exception {
                initJsonData();
                e.onSuccess("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // Reads the fields that initJsonData wrote on the io thread; because of
                        // observeOn this runs only after the parse has finished, so the three
                        // lists are complete and index-aligned.
                        infoPres.setPickerCityData(options1Items, options2Items, options3Items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Only exceptions thrown by initJsonData itself reach here; parseData
                        // catches its own parse errors and returns a shorter or empty list, which
                        // produces empty pickers rather than this toast.
                        ToastUtil.showShort(context, "解析城市数据异常！");
                        L.e("解析城市 throwable = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void getPickerJobData() {
        RetrofitClient.getInstance().getApiService()
                .getOccupation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<String>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<String>> listBaseBean) throws Exception {
                        // Forwards the response data list unchanged; the response state is not
                        // inspected before the listener is called.
                        infoPres.setPickerJobData(listBaseBean.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ToastUtil.showShort(context, "获取职业数据异常！");
                        L.e("获取职业 throwable = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void submit(RegisterEventBean registerEventBean) {
        // Declared final so the flatMap function below can add headimg to this same map before
        // registering; the keys are the parameter names passed to getRegister.
        final Map<String, String> map = new HashMap<>();
        map.put("mobile", registerEventBean.getMobile());
        map.put("pwd", registerEventBean.getPwd());
        map.put("confirm_pwd", registerEventBean.getConfirm_pwd());
        map.put("code", registerEventBean.getCode());
        map.put("nickname", registerEventBean.getNickname());
        map.put("invite_code", registerEventBean.getInvite_code());
        map.put("full_name", registerEventBean.getFull_name());
        map.put("occupation", registerEventBean.getOccupation());
        map.put("sex", registerEventBean.getSex());
        map.put("area", registerEventBean.getArea());
        map.put("birthday", registerEventBean.getBirthday());
        map.put("hobby", registerEventBean.getHobby());
        map.put("autograph", registerEventBean.getAutograph());

        // The same path on every call, built from the two constants above.
        final File file = new File(CROP_PATH, CROP_NAME);
        L.e("头像文件 = " + file.getPath());
        if (file.exists()) {//如果头像不为空
            L.e("开始注册.... 选择了头像");
            //进行文件上传再注册
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // A multipart part named file that carries the image under its own file name;
            // upLoadImg builds the same shape.
            final MultipartBody.Part imageBodyPart = MultipartBody.Part.createFormData(
                    "file",
                    file.getName(),
                    imageBody);
            RetrofitClient.getInstance().getApiService()
                    .upLoad(imageBodyPart)
                    .flatMap(new Function<BaseBean<List<String>>, ObservableSource<BaseBean>>() {
                        @Override
                        public ObservableSource<BaseBean> apply(@NonNull BaseBean<List<String>> s) throws Exception {
                            map.put("headimg", s.getData().get(0));
                            L.e("s = " + s);
                            L.e("s 0 = " + s.getData().get(0));
                            return RetrofitClient.getInstance().getApiService().getRegister(map);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(@NonNull BaseBean baseBean) throws Exception {
                            // The server's state and message are passed through unchanged,
                            // whatever the outcome of the register call.
                            infoPres.registerMessage(baseBean.getState(), baseBean.getMsg());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // This handler covers both the upload and the register step of the
                            // chain, so a failed registration after a good upload also shows the
                            // avatar-upload message.
                            ToastUtil.showShort(context, "上传头像异常！");
                            L.e("上传头像异常 throwable = " + throwable.getMessage());
                        }
                    });
        } else {
            L.e("开始注册.... 没有选择头像");
            // No headimg key is added on this path; the map holds only the thirteen fields copied
            // above.
            RetrofitClient.getInstance().getApiService()
                    .getRegister(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(@NonNull BaseBean baseBean) throws Exception {
                            infoPres.registerMessage(baseBean.getState(), baseBean.getMsg());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            ToastUtil.showShort(context, "注册异常！");
                            L.e("注册异常 throwable = " + throwable.getMessage());
                        }
                    });
        }
    }

    @Override
    public void updatePersonalInfo(Map<String, String> params, final IModelDataResult<BaseBean<RgisterBean>> lis) {
        // params are passed to the API unchanged; building the map is the caller's job.
        RetrofitClient.getInstance().getApiService()
                .updatePersonalInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<RgisterBean>>() {
                    @Override
                    public void accept(@NonNull BaseBean<RgisterBean> bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failure is reported as a null result instead of a Throwable, so lis must
                        // treat null as the error case; no toast is shown here.
                        lis.result(null);
                        L.e("完善信息 " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void upLoadImg(File file, final IModelDataResult<BaseBean<List<String>>> lis) {
        // The same multipart shape as in submit: part name file, body typed multipart/form-data,
        // and the file name taken from the File.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        final MultipartBody.Part imageBodyPart = MultipartBody.Part.createFormData(
                "file",
                file.getName(),
                imageBody);

        RetrofitClient.getInstance().getApiService()
                .upLoad(imageBodyPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<List<String>>>() {
                    @Override
                    public void accept(@NonNull BaseBean<List<String>> bean) throws Exception {
                        lis.result(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // As in updatePersonalInfo, a null result signals failure to the caller.
                        lis.result(null);
                        L.e("完善信息->上传头像" + throwable.getMessage());
                    }
                });
    }

    /**
     * The province level of the picker, with one JsonBean per element of the top-level JSON array.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * options2Items.get(i) holds the city names of province i, in file order.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * options3Items.get(i).get(c) holds the areas of city c in province i; it is never empty,
     * because a city without areas gets a single empty string.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Fills the three option fields so their indices line up level by level. Example: a province
     * whose first city has areas [a, b] and whose second city has none gives the options2 entry
     * [c1, c2] and the options3 entry [[a, b], [""]].
     */
    private void initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         * */
        String JsonData = new GetJsonDataUtil().getJson(context, "province.json");//获取assets目录下的json文件数据

        // Empty when the JSON fails to parse; the loop below then adds nothing.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // One pass per province; each iteration appends exactly one entry to options2Items and one
        // to options3Items, matching the order of options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // The placeholder guarantees every city a third-level list with at least one
                    // item, so a picker index into options3Items for this city always finds
                    // something.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                // Added per city in the same order as CityList, so index c here matches the city
                // at index c in CityList.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Converts each element of the top-level JSON array into a JsonBean with Gson.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            // Any failure stops the loop, including malformed text, a non-object element for which
            // optJSONObject returns null, or a Gson mapping error; beans parsed before the failure
            // are kept.
            e.printStackTrace();
        }
        // Never null: a complete failure returns an empty list.
        return detail;
    }
}
