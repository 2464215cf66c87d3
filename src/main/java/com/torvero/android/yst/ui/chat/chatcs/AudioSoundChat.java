/*
 * Connects the recording overlay to an AudioRecordUtils recorder and uploads each finished clip.
 * When the recorder reports success, sendFileToServer builds a JSON audio message around the local
 * file path, announces it through onBeforeSend, and posts the file as multipart form data.
 * getFileName parses the server reply. onAfterSend then receives either the message rebuilt with
 * the server file name or the local-path message marked as failed. Setup happens only if
 * RECORD_AUDIO is already granted.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.torvero.yst.api.Const;
import com.torvero.yst.asyncHttp.AsyncHttpClient;
import com.torvero.yst.asyncHttp.AsyncHttpResponseHandler;
import com.torvero.yst.asyncHttp.RequestParams;
import com.torvero.yst.utils.FileUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.NetUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.audio.AudioRecordUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioSoundChat {

    AudioRecordAnimal audioAnimal;
    AudioRecordUtils audioRec;
    Activity context;
    ICallbackAudio callback;

    /** 处理成功或者失败之后的回调 */
    public interface ICallbackAudio {

        /**
         * 发送前回调
         */
        public void onBeforeSend(String msgId, String audioUrl, File audioFile, int playTimes);

        /**
         * 上传进度
         */
        public void onUploadProcess(String msgId, String audioId, File audioFile, int count);

        /**
         * 音频发送完成或失败
         */
        public void onAfterSend(String msgId, String msg, File audioFile, int playTimes, boolean sucess);

    }

    public AudioSoundChat(Activity context, ICallbackAudio callback) {
        super();
        this.context = context;
        this.callback = callback;
        // Checks the permission for this app's own pid and uid;
        // without a grant, initConfig is skipped and the overlay is never set up.
        int permission = context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid());
        if (permission == PackageManager.PERMISSION_GRANTED) {
            initConfig();// 先检查权限
        } else {
            error("deney");
        }
    }

    /**
     * A static double-press guard with a 2000 ms window, kept apart from the one in
     * AudioRecordAnimal and measured from the last accepted call.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Must run after the activity's layout is set, because AudioRecordAnimal looks up its views in
     * the activity when it is constructed.
     */
    public void initConfig() {
        audioAnimal = new AudioRecordAnimal(context);
        audioRec = new AudioRecordUtils(context, new AudioRecordUtils.AudioCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSucess(String audioUrl, String mFileName, int playTimes) {
                // The recorder's success callback is the only trigger for an upload, and its
                // audioUrl argument is not used.
                sendFileToServer(mFileName, playTimes);
            }

            @Override
            public void onFailed() {
                ToastUtils.show(context, "录音失败，可能是程序的录音权限被禁。请在手机授权管理打开程序的录音权限。");
            }
        });
        // Handing the recorder to the overlay is what lets a button press start recording.
        audioAnimal.setAudioRecord(audioRec);
    }

    public void sendFileToServer(String mFileName, int playTimes) {
        // Without a network the clip is neither announced nor uploaded, and no callback fires.
        if (!NetUtils.getInstance(context).isNetworkConnected()) {
            ToastUtils.show(context, "无网络连接");
            return;
        } else {
            // The millisecond timestamp is the message id that ties onBeforeSend, the progress
            // reports and onAfterSend together.
            String msgId = System.currentTimeMillis() + "";
            String url_file = mFileName;
            // For example, file /a/1.mp3 held for 3 s gives
            // {"audio":{"fileName":"/a/1.mp3","times": 3}}, with the path escaped by jsonEscape.
            String msg = String.format("{\"audio\":{\"fileName\":\"%s\",\"times\": %s}}", ImagePhotoChat.jsonEscape(url_file), playTimes);
            if (callback != null) {
                callback.onBeforeSend(msgId, msg, new File(mFileName), playTimes);
            } else {
                error("callback is null!");
            }
            // Only the file's short name is passed on, and it is used in logs and progress
            // reports.
            doSendImageWithThread(msgId, FileUtils.getShortName(mFileName), new File(mFileName), msg, playTimes);
        }
    }

    protected void doSendImageWithThread(final String msgId, final String vimageFile, final File file, final String msg, final int playTimes) {
        // A missing or empty file skips the request and reports failure with the local-path
        // message.
        if (file.exists() && file.length() > 0) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            try {
                // The audio travels in the fileData part. The remaining fields come from Const,
                // plus the request time in Unix seconds.
                params.put("fileData", file);
            } catch (FileNotFoundException e) {
                callback.onAfterSend(msgId, msg, file, playTimes, false);
                return;
            }
            params.put("action", "file");
            params.put("viIden", Const.vilden);
            params.put("comId", Const.comId);
            params.put("guestId", Const.sta_userNo);
            params.put("actionTime", (System.currentTimeMillis() / 1000) + "");
            params.put("type", "audio");// 有一个类型为audio
            params.put("format", "mp3");// 为音频的格式

            client.post(Const.m_url_file_upload, params, new AsyncHttpResponseHandler() {

                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String res = "";
                    if (responseBody != null) {
                        // The body is decoded with the platform default charset.
                        res = new String(responseBody);
                    }
                    debug(res);
                    // getFileName returns null when the server reports failure or the JSON does
                    // not parse; that is reported as a failed send.
                    String url_file = getFileName(res);
                    if (url_file == null) {
                        if (callback != null)
                            callback.onAfterSend(msgId, msg, file, playTimes, false);
                        return;
                    }
                    // This msg shadows the parameter, so success reports the server file name
                    // while every failure path keeps the local path.
                    String msg = String.format("{\"audio\":{\"fileName\":\"%s\",\"times\": %s}}", ImagePhotoChat.jsonEscape(url_file), playTimes);
                    if (callback != null)
                        callback.onAfterSend(msgId, msg, file, playTimes, true);
                };

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error(vimageFile + "上传失败!");
                    error.printStackTrace();
                    String res = "";
                    if (responseBody != null) {
                        res = new String(responseBody);
                    }
                    debug(res);
                    if (callback != null)
                        callback.onAfterSend(msgId, msg, file, playTimes, false);
                };

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // The percentage is computed in double so the integer division does not
                    // truncate to zero. For example, 512 of 2048 bytes gives 25.
                    int count = (int) (bytesWritten * 1.0 / totalSize * 100);
                    Log.d("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
                    callback.onUploadProcess(msgId, vimageFile, file, count);
                };

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                    // 返回重试次数
                    error(retryNo + "-------返回重试次数---------");
                }

            });
        } else {
            error("文件不存在:" + vimageFile);
            callback.onAfterSend(msgId, msg, file, playTimes, false);
        }
    }

    /**
     * Expects a reply whose status member, as an object or as a string holding one, has succeed
     * equal to "1", and then returns the data. Any other succeed value logs error_desc and returns
     * null, as do an empty reply and JSON that does not parse.
     */
    protected String getFileName(String res) {
        String s = null;
        if (res != null && res.length() != 0) {
            JSONObject json;
            try {
                json = new JSONObject(res);
                String status = json.optString("status");
                JSONObject json_status = new JSONObject(status);
                String succeed = json_status.optString("succeed");
                if ("1".equals(succeed)) {
                    s = getData(json);
                } else {
                    String error_desc = json_status.optString("error_desc");
                    error(error_desc);
                }
            } catch (JSONException e) {
                error(e);
            }
        }
        return s;
    }

    private String getData(JSONObject json) {
        JSONArray arr = json.optJSONArray("data");
        // A data array yields its first element, otherwise data is read as a string. The org.json
        // opt methods give an empty string rather than null when the value is missing, and the
        // caller treats that as success.
        return arr != null ? arr.optString(0) : json.optString("data");
    }

    /** 打印debug **/
    protected void debug(String msg) {
        Lg.debug(msg);
    }

    /** 打印info **/
    protected void info(String msg) {
        Lg.info(msg);
    }

    /** 打印错误 **/
    protected void error(String msg) {
        Lg.error(msg);
    }

    /** 打印异常 **/
    protected void error(Exception e) {
        Lg.error(e);
    }

}
