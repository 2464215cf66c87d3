/*
 * Drives the hold-to-talk button and its recording overlay: a press starts an IAudioRecord into a
 * new .mp3 file, dragging switches between a send prompt and a cancel prompt, and lifting stops
 * the recorder. setStatusTxt moves the overlay between state 0 (hidden), state 1 (recording) and
 * state 2 (release to cancel). While recording, a worker thread cycles the volume image and a
 * Timer counts whole seconds into playTimes. The shared flag mPlaying ends the animation loop.
 * stopAndReturn, reached through a handler, either passes playTimes to onSend or drops the clip.
 * setAudioRecord must be called before a press, otherwise startRec only logs.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.ToastUtils;
import com.torvero.yst.utils.audio.IAudioRecord;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音动画及相关滑动上下响应
 */
public class AudioRecordAnimal {

    View yst_chat_container_audio;
    ImageView iv_audio_block;// 音量波浪 小图
    ImageView yst_iv_audio_cancel;
    ImageView iv_audio;
    TextView txt_audio;
    TextView btn_audio_center;
    IAudioRecord mAudioRecord;

    Activity context;

    /**
     * Threshold for MotionEvent.getY, which is measured from the button's top edge, so a touch
     * more than 50 px above the button counts as a cancel gesture.
     */
    protected static final float CONST_BOTTOM_DIFF = -50;

    // 接口
    public interface AudioAnimalCallback {
        public void onSucess();

        public void onFailed();
    }

    /**
     * The activity's content view must already hold every view that initView looks up, because
     * they are found at once and used without null checks.
     */
    public AudioRecordAnimal(Activity context) {
        super();
        this.context = context;
        initView();
    }

    public void setAudioRecord(IAudioRecord mAudioRecord) {
        this.mAudioRecord = mAudioRecord;
    }

    private void initView() {
        iv_audio = (ImageView) findViewById(getId("iv_audio"));
        yst_iv_audio_cancel = (ImageView) findViewById(getId("iv_audio_cancel"));
        yst_chat_container_audio = findViewById(getId("yst_chat_container_audio"));
        iv_audio_block = (ImageView) findViewById(getId("iv_audio_block"));

        txt_audio = (TextView) findViewById(getId("txt_audio"));
        btn_audio_center = (TextView) findViewById(getId("btn_audio_center"));

        yst_chat_container_audio.setVisibility(View.GONE);
        setStatusTxt(0);
        // This listener is the only way into recording, and stopRec attaches the same listener
        // again after each release.
        btn_audio_center.setOnTouchListener(touchLisntener);
    }

    public int getId(String id) {
        return ResUtils.getId(context, id);
    }

    private View findViewById(int id) {
        return context.findViewById(id);
    }

    /**
     * State 0 hides the overlay and resets the volume image and the button label. State 1 shows
     * the recording prompt with the volume images. State 2 swaps them for the cancel icon on a
     * maroon label. Any other index only sets the animation durations.
     */
    public void setStatusTxt(int index) {

        mShowAction.setDuration(700);
        mHiddenAction.setDuration(700);
        if (index == 0) {
            if (yst_chat_container_audio.getVisibility() == View.VISIBLE) {
                // The hide is posted to the main looper, so the view changes run on the UI thread
                // after the current message finishes.
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            yst_chat_container_audio.startAnimation(mHiddenAction);
                            yst_chat_container_audio.setVisibility(View.GONE);
                            iv_audio_block.setBackgroundResource(getDrawable("yst_chat_iv_audio_1"));
                            btn_audio_center.setText("按住 说话");
                        } catch (Exception e) {
                        }
                    }
                });

            }
        } else if (index == 1) {
            // The show animation plays only on the change from hidden to visible, so the MOVE
            // events that call this on every move do not restart it.
            if (yst_chat_container_audio.getVisibility() == View.GONE) {
                yst_chat_container_audio.startAnimation(mShowAction);
                yst_chat_container_audio.setVisibility(View.VISIBLE);
                // An alpha of 200 out of 255 leaves the overlay background partly transparent.
                yst_chat_container_audio.getBackground().setAlpha(200);
            }
            iv_audio_block.setVisibility(View.VISIBLE);
            iv_audio.setVisibility(View.VISIBLE);
            yst_iv_audio_cancel.setVisibility(View.GONE);
            txt_audio.setBackgroundDrawable(null);
            txt_audio.setText("手指上滑，取消发送");
            btn_audio_center.setText("松开 结束");
        } else if (index == 2) {
            if (yst_chat_container_audio.getVisibility() == View.GONE) {
                yst_chat_container_audio.startAnimation(mShowAction);
                yst_chat_container_audio.setVisibility(View.VISIBLE);
            }
            iv_audio_block.setVisibility(View.GONE);
            iv_audio.setVisibility(View.GONE);
            yst_iv_audio_cancel.setVisibility(View.VISIBLE);
            txt_audio.setBackgroundResource(ResUtils.getColorId(context, "yst_Maroon"));
            txt_audio.setText("松开手指，取消发送");
            btn_audio_center.setText("松开手指，取消发送");
        }

    }

    private int getDrawable(String name) {
        return ResUtils.getDrawableId(context, name);
    }

    static final int MAX_MINUTE = 60;// 60s

    // 按住录音，上滑取消
    View.OnTouchListener touchLisntener = new View.OnTouchListener() {

        // DOWN starts recording, and MOVE picks state 1 or 2 from the finger height. UP stops and
        // uses the same height to decide between sending and cancelling. CANCEL always discards.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    // isFastDoubleClick records the time only of an accepted press, so the 1500 ms
                    // window is measured from the last press that tried to start a recording.
                    if (!isFastDoubleClick()) {
                        try {
                            // startRec wraps recorder failures in a RuntimeException, which lands
                            // here as a toast. A null recorder only logs and shows nothing.
                            startRec();
                        } catch (Exception e) {
                            ToastUtils.show(context,"文件缺失，请联系程序猿哥哥");
                        }
                        break;
                    }
                    // 连击时不消费事件
                    return false;
                case MotionEvent.ACTION_UP:// 抬起，停止录制
                    // mPlaying is cleared first so the volume animation loop ends before the
                    // recorder is stopped.
                    mPlaying = false;
                    setStatusTxt(0);
                    // A lift above the threshold passes true, and stopRec then calls
                    // stopAndReturn(false), which discards the clip. For example, getY -80 cancels
                    // and getY 10 sends.
                    stopRec(event.getY() < CONST_BOTTOM_DIFF ? true : false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getY() < CONST_BOTTOM_DIFF) {
                        setStatusTxt(2);
                    } else {
                        setStatusTxt(1);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPlaying = false;
                    setStatusTxt(0);
                    // A cancelled gesture takes the same path as a lift above the threshold and
                    // discards the clip.
                    stopRec(true);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * True from a successful startRec until the next UP or CANCEL. The animation thread polls it
     * to know when to stop.
     */
    boolean mPlaying;
    private int playNum = 0;
    /**
     * Whole seconds recorded so far, incremented by the timer task and handed to onSend.
     */
    private int playTimes = 0;

    /**
     * The order matters: the target file is set before beginRecord, and mPlaying is set before
     * playAudioAnimal, whose loop exits once it sees the flag false.
     */
    protected void startRec() {
        try {
            if (mAudioRecord != null) {
                mAudioRecord.setAudiFile(getAudioFile());
                mAudioRecord.beginRecord();
                mPlaying = true;
                setStatusTxt(1);
                playAudioAnimal(); // 动画
                playTimes();
            } else {
                Lg.error("mAudioRecord is null");
            }
        } catch (Exception e) {
            // On failure the second count is reset and the error is rethrown, leaving the toast to
            // the touch listener.
            playTimes = 0;
            throw new RuntimeException(e);
        }

    }

    private File getAudioFile() {
        String path = Const.getProjectPath(context) + File.separator;
        // The file is named after the current millisecond, so a press at 1234 ms gives 1234.mp3 in
        // the project directory.
        String fileName = System.currentTimeMillis() + ".mp3";
        File file = new File(path, fileName);
        return file;
    }

    /**
     * The timer and task created here are replaced by playTimes at every recording start, and
     * stopAndReturn cancels whichever timer is current.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            playTimes++;
        }
    };

    /**
     * needSend true leads to stopAndReturn(false), which discards the clip. needSend false leads
     * to stopAndReturn(true), which may send it.
     */
    private void stopRec(final boolean needSend) {
        try {
            // The handler binds to the calling thread's looper, which is the UI thread for touch
            // events. stopAndReturn therefore runs there after the worker thread posts, once the
            // touch event has returned.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (needSend) {
                        stopAndReturn(false);
                    } else {
                        stopAndReturn(true);
                    }
                }
            };
            new Thread() {

                public void run() {
                    try {
                        // The same touch listener is attached again from the worker thread before
                        // the handler is signalled, and any exception here is ignored.
                        btn_audio_center.setOnTouchListener(touchLisntener);
                    } catch (Exception e) {
                    }
                    handler.sendMessage(handler.obtainMessage(0, null));
                }

            }.start();

        } catch (Exception e) {
        }

    }

    /**
     * This is static, so the double-press window is shared by every AudioRecordAnimal instance.
     */
    private static long lastClickTime;

    /**
     * Returns true only when less than 1500 ms have passed since the last accepted call, and then
     * leaves lastClickTime unchanged. For example, after a press accepted at 10000 ms, a call at
     * 11000 is rejected, while one at 12000 is accepted and becomes the new reference. A zero or
     * negative gap also counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Both animations move by the view's own height: the show slides up from one height below, and
     * the hide slides down by one height. Their durations are set in setStatusTxt.
     */
    TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);// 从下往上出来
    TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);// 从上往 下隐藏

    /**
     * Stops the recorder and its timer in every case. With audioOK true it sends playTimes through
     * onSend if at least one second was counted, and otherwise warns that the speech was too
     * short. Exceptions are swallowed, so a failing stopRecord also skips the send.
     */
    protected void stopAndReturn(boolean audioOK) {
        try {
            context.overridePendingTransition(ResUtils.getAnimId(context, "yst_audio_in"), ResUtils.getAnimId(context, "yst_audio_out"));
            if (mAudioRecord != null) {
                mAudioRecord.stopRecord();
                if (timer != null) timer.cancel();
                if (audioOK) {
                    // The timer task first fires one second after schedule, so a quick press
                    // leaves playTimes 0 and is rejected here.
                    if (playTimes < 1) {// 少于一秒
                        ToastUtils.show(context, "说话时间太短");
                    } else {
                        Lg.error("onsend:" + playTimes);
                        mAudioRecord.onSend(playTimes);
                        // 清空任务
                        timer = null;
                        task = null;
                    }
                } else {
                    debug("取消发送.");
                }
            }
        } catch (Exception e) {
        }
    }

    private void showMsg(String msg) {
        ToastUtils.show(context, msg);
    }

    public void playAudioAnimal() {
        // The handler binds to the looper of the calling thread, so the image changes run there
        // while the worker thread only counts.
        final Handler handler_ani = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // playNum is read when the message is handled, not taken from the message.
                // Remainders 1 to 4 pick images 1 to 4 and remainder 0 picks image 5, so playNum 7
                // shows image 2.
                int num = playNum % 5;
                if (num == 1)
                    iv_audio_block.setBackgroundResource(getDrawable("yst_chat_iv_audio_1"));
                else if (num == 2)
                    iv_audio_block.setBackgroundResource(getDrawable("yst_chat_iv_audio_2"));
                else if (num == 3)
                    iv_audio_block.setBackgroundResource(getDrawable("yst_chat_iv_audio_3"));
                else if (num == 4)
                    iv_audio_block.setBackgroundResource(getDrawable("yst_chat_iv_audio_4"));
                else if (num == 0)
                    iv_audio_block.setBackgroundResource(getDrawable("yst_chat_iv_audio_5"));
                else
                    iv_audio_block.setBackgroundResource(getDrawable("ys t_chat_iv_audio_1"));
            }
        };
        new Thread() {
            public void run() {
                try {
                    // The 800 ms pause delays the first frame change, and an interruption just
                    // ends the pause.
                    Thread.sleep(800);
                } catch (InterruptedException e1) {
                }
                playNum = 0;
                // One frame is posted every 200 ms, so the five images cycle once a second until
                // UP or CANCEL clears mPlaying.
                while (mPlaying) {
                    playNum++;
                    handler_ani.sendMessage(handler_ani.obtainMessage(0, playNum + ""));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();

    }

    /**
     * A TimerTask can be scheduled only once, so each recording counts on a fresh timer and task.
     */
    public void playTimes() {
        // The count is reset first, and the task ticks at 1000 ms and then every 1000 ms, so a 2.5
        // s hold counts 2.
        playTimes = 0;
        timer = new Timer();
        timer.schedule(task = new TimerTask() {
            @Override
            public void run() {
                playTimes++;
            }
        }, 1000, 1000);
    }

    /** 打印debug **/
    protected void debug(String msg) {
        Lg.debug(msg);
    }

    /** 打印异常 **/
    protected void error(Exception e) {
        Lg.error(e);
    }

}
