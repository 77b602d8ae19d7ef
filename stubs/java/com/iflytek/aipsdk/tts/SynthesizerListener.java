// Stand-in for the iFlytek aipsdk (private SDK, not served): the synthesizer's callbacks.
package com.iflytek.aipsdk.tts;

import android.os.Bundle;

import com.iflytek.aipsdk.util.SpeechError;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int userCancel, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onBufferCompleted(String audio, int recordCount);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onPreError(int code);
}
