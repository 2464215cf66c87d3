// Stand-in for the kubility MP3Recorder (not served by any registry): only the members this app calls.
package com.kubility.demo;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * There is no microphone here: while recording, it writes silent MPEG-2.5 Layer III frames (mono, 8 kbit/s at
 * 8000 Hz, 72 bytes = 72 ms each) to the file in real time. The handler gets 1 when recording starts, 2 when it
 * stops and -1 when writing fails.
 */
public class MP3Recorder {
    private static final int MSG_REC_STARTED = 1, MSG_REC_STOPPED = 2, MSG_ERROR = -1;
    private static final int FRAME_BYTES = 72, FRAME_MS = 72;
    private final File file;
    private final int sampleRate;
    private Handler handler;
    private volatile boolean recording;

    public MP3Recorder(File file, int sampleRate, Context context) {
        this.file = file;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void start() throws IOException {
        if (recording) return;
        if (sampleRate != 8000) throw new IOException("only 8000 Hz is supported, not " + sampleRate);
        final OutputStream out = new FileOutputStream(file);
        recording = true;
        send(MSG_REC_STARTED);
        new Thread("MP3Recorder") {
            @Override
            public void run() {
                byte[] frame = new byte[FRAME_BYTES];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xE3;
                frame[2] = (byte) 0x18;
                frame[3] = (byte) 0xC0;
                try {
                    while (recording) {
                        out.write(frame);
                        Thread.sleep(FRAME_MS);
                    }
                    out.close();
                    send(MSG_REC_STOPPED);
                } catch (IOException | InterruptedException e) {
                    recording = false;
                    send(MSG_ERROR);
                }
            }
        }.start();
    }

    public void stop() {
        recording = false;
    }

    private void send(int what) {
        if (handler != null) handler.sendEmptyMessage(what);
    }
}
