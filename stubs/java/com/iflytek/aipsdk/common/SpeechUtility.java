// Stand-in for the iFlytek aipsdk (private SDK, not served): the process-wide utility the engine needs,
// and its post-processing module, which the stand-in synthesizer does not use.
package com.iflytek.aipsdk.common;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    private static final Scylla scylla = new Scylla();

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static Scylla get_mt_scylla() {
        return scylla;
    }

    public static class Scylla {
        /** Releases the utility created by createUtility. */
        public int SCYMTUninitializeEx(Object params) {
            synchronized (SpeechUtility.class) {
                utility = null;
            }
            return 0;
        }
    }
}
