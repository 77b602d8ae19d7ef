/*
 * Holds the trace flag and the C log switch and level as static state. Each setter stores its
 * values and then logs all three through initTraceFlag, which does nothing but log.
 */
package com.yuntongxun.ecsdk.core.debug;

/**
 * 日志跟踪开关：setCLog 设置的级别与服务器下发的调试标志
 */
public class DebuggerTrace {

    private static final String TAG = ECLogger.getLogger(DebuggerTrace.class);
    private static boolean sCEnable = false;
    private static int sCLevel = 0;
    private static boolean sTrace = false;

    public static void initTraceFlag() {
        ECLogger.d(TAG, "trace flag %b , c log %b level %d", sTrace, sCEnable, sCLevel);
    }

    public static void setTraceFlag(boolean enable) {
        sTrace = enable;
        initTraceFlag();
    }

    public static void setCEnable(boolean enable, int level) {
        sCEnable = enable;
        sCLevel = level;
        initTraceFlag();
    }
}
