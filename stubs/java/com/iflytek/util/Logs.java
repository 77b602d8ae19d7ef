// Stand-in for the iFlytek SDK's log switches (private SDK, not served). The stand-in synthesizer
// logs its progress when the print flag is on; nothing is saved and no performance data is kept.
package com.iflytek.util;

public class Logs {

    private static volatile boolean printFlag;

    public static void setSaveFlag(boolean save, String dir) {
    }

    public static void setPerfFlag(boolean perf) {
    }

    public static void setPrintFlag(boolean print) {
        printFlag = print;
    }

    public static boolean isPrintFlag() {
        return printFlag;
    }
}
