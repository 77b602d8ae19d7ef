/*
 * Parses transfer progress sent as JSON and offsets sent as text. Input that cannot be parsed
 * becomes null or 0 instead of an exception.
 */
package com.yuntongxun.ecsdk.core.base.im;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import org.json.JSONObject;

/**
 * 文件传输进度：native 以 {"total","progress"} 报告进度，以偏移量报告结果
 */
public class InnerUploadProgress {

    private static final String TAG = ECLogger.getLogger(InnerUploadProgress.class);

    public int totalByte;
    public int progressByte;

    /** 解析进度，无法解析时为 null */
    public static InnerUploadProgress setResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InnerUploadProgress progress = new InnerUploadProgress();
            // A missing or non-integer total or progress throws into the catch. Callers then get
            // null, never a half-filled object.
            progress.totalByte = object.getInt("total");
            progress.progressByte = object.getInt("progress");
            return progress;
        } catch (Exception e) {
            ECLogger.e(TAG, "invalid progress %s", json);
            return null;
        }
    }

    /** 传输偏移量，无法解析时为 0 */
    public static int optOffset(String offset) {
        // Trimming lets " 42 " parse as 42, while null and text such as "abc" both give 0. A real
        // offset of 0 therefore looks the same as a failure.
        try {
            return offset == null ? 0 : Integer.parseInt(offset.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
