/*
 * Plays a chat voice message through a MediaPlayerDownload and animates the speaker icon in the
 * message's row: the left icon for type 2 and the right one otherwise. play toggles, so a call
 * while something is playing only stops it. A worker thread waits out the message's recorded
 * seconds, then through a handler stops the player and restores the static icon. Each wait
 * remembers its own player, so an older wait cannot stop a newer playback.
 */
package com.torvero.android.yst.ui.chat.chatcs;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.torvero.android.yst.ui.chat.adapter.ChatAdapter;
import com.torvero.yst.dao.beans.ChatMsgBean;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.xmpp.ChatProtocol;

/**播放语音消息及其动画*/
public class AudioSoundPlay {

    /**
     * Volatile because the timing threads read mPlaying and mPlay while the UI thread changes
     * them.
     */
    volatile boolean mPlaying = false;
    AnimationDrawable frameAnimation;
    Context context;
    volatile MediaPlayerDownload mPlay;
    ChatAdapter.AdaWrap adaWrap;

    public AudioSoundPlay(Context context) {
        super();
        this.context = context;
    }

    public void play(ChatMsgBean info,ChatAdapter.AdaWrap vAdaWrap) {
        // adaWrap is replaced even when this call only stops, so the next start animates the row
        // passed most recently.
        adaWrap  = vAdaWrap;
        if (mPlaying) {
            stop();
        } else {
            mPlaying = true;
            doPlay(info);
        }
    }

    public void stop() {
        mPlaying = false;
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        if (mPlay != null) {
            mPlay.stop();
        }
    }

    private void doPlay(ChatMsgBean info) {
        // Replacing mPlay also ends the loop of any earlier wait thread, which checks that its
        // player is still current.
        mPlay = new MediaPlayerDownload(context);
        mPlay.play(ChatProtocol.getAudioFile(info.message));
        if (info.type == 2) {
            play_left(info);
        } else {
            play_right(info);
        }
        
    }

    private void play_left(ChatMsgBean info) {
        ImageView v_audio = adaWrap.yst_iv_aud_left;
        // 2.先置空
        v_audio.setImageDrawable(null);
        v_audio.setBackgroundResource(ResUtils.getAnimId(context, "yst_chat_audio_left_xml"));
        // The cast requires the named anim resource to be an animation-list.
        frameAnimation = (AnimationDrawable) v_audio.getBackground();
        frameAnimation.start();
        setAnimaPlayCircle(v_audio, frameAnimation, info.soundTime, info.type);
    }

    private void play_right(ChatMsgBean info) {
        ImageView v_audio = adaWrap.yst_iv_aud_right;
        v_audio.setImageDrawable(null);
        v_audio.setBackgroundResource(ResUtils.getAnimId(context, "yst_chat_audio_right_xml"));
        frameAnimation = (AnimationDrawable) v_audio.getBackground();
        frameAnimation.start();
        setAnimaPlayCircle(v_audio, frameAnimation, info.soundTime, info.type);
    }

    private void setAnimaPlayCircle(final ImageView v_audio, final AnimationDrawable frameAnimation, final int times, final int type) {
        final MediaPlayerDownload player = mPlay;
        // Bound to the looper of the thread that called play, so the icon changes happen on that
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 播放时长结束后停止并恢复静态图标
                if (mPlay != player && AudioSoundPlay.this.frameAnimation == frameAnimation) {
                    return; // a newer playback owns this icon
                }
                // Only the wait belonging to the current player may stop playback, and the static
                // icon is restored either way.
                if (mPlaying && mPlay == player) {
                    stop();
                }
                if (type == 2) {// 当前是左播放
                    v_audio.setBackgroundResource(ResUtils.getDrawableId(context, "yst_chat_audio_left_3"));
                } else {// right
                    v_audio.setBackgroundResource(ResUtils.getDrawableId(context, "yst_chat_audio_right_3"));
                }
            }
        };
        new Thread() {
            public void run() {
                int cnt = 0;
                try {
                    // Sleeps for at most the given number of seconds, so soundTime 3 allows three
                    // 1 s sleeps. It ends early once playback is stopped or replaced, and the
                    // handler is signalled in both cases.
                    while (cnt++ < times && mPlaying && mPlay == player) {
                        Thread.sleep(1000);
                    }
                    handler.sendMessage(handler.obtainMessage(0, null));
                } catch (Exception e) {
                    Lg.error(e);
                    handler.sendMessage(handler.obtainMessage(1, e.toString()));
                }
            }
        }.start();
    }

}
