// Stand-in for the iFlytek aipsdk synthesizer (private SDK, not served). No audio and no cloud call:
// startSpeaking goes through the given text one character at a time on a thread of its own, at a pace
// set by the "spd" parameter (0..100, default 50), and reports begin, progress as a percentage of the
// text, and completion. pauseSpeaking/resumeSpeaking hold and continue that progress, stopSpeaking ends it.
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.util.Log;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    private final Map<String, String> params = new HashMap<>();
    private Speaker speaker;

    public SpeechSynthesizer(Context context, InitListener listener) {
        listener.onInit(0);
    }

    public synchronized void setNewParams(String newParams) {
        params.clear();
        setParamEx(newParams);
    }

    public synchronized void setParamEx(String param) {
        for (String pair : param.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        String spd = params.get("spd");
        long charMillis = 150 - (spd == null ? 50 : Integer.parseInt(spd));
        speaker = new Speaker(text == null ? "" : text, listener, charMillis);
        speaker.start();
        return 0;
    }

    public synchronized void pauseSpeaking() {
        if (speaker != null) {
            speaker.setPaused(true);
        }
    }

    public synchronized void resumeSpeaking() {
        if (speaker != null) {
            speaker.setPaused(false);
        }
    }

    public synchronized void stopSpeaking() {
        if (speaker != null) {
            speaker.finish();
            speaker = null;
        }
    }

    public void destroy() {
        stopSpeaking();
    }

    private static class Speaker extends Thread {
        private final String text;
        private final SynthesizerListener listener;
        private final long charMillis;
        private boolean paused;
        private boolean stopped;

        Speaker(String text, SynthesizerListener listener, long charMillis) {
            super("tts-speaker");
            this.text = text;
            this.listener = listener;
            this.charMillis = charMillis;
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            notifyAll();
        }

        synchronized void finish() {
            stopped = true;
            notifyAll();
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    listener.onSpeakBegin();
                }
                int len = text.length();
                for (int pos = 1; pos <= len; pos++) {
                    synchronized (this) {
                        wait(charMillis);
                        if (paused && !stopped) {
                            listener.onSpeakPaused();
                            while (paused && !stopped) {
                                wait();
                            }
                            if (!stopped) {
                                listener.onSpeakResumed();
                            }
                        }
                        if (stopped) {
                            return;
                        }
                        int percent = pos * 100 / len;
                        if (Logs.isPrintFlag()) {
                            Log.d(TAG, "speak progress " + percent + "%");
                        }
                        listener.onSpeakProgress(percent, pos - 1, pos);
                    }
                }
                synchronized (this) {
                    if (!stopped) {
                        listener.onCompleted(null);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
