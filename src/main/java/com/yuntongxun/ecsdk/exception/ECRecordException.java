package com.yuntongxun.ecsdk.exception;

/**
 * Thrown when a voice recording cannot be started (wrong message type, no file path, a recording
 * already running).
 */
public class ECRecordException extends Exception {
    public ECRecordException(String message) {
        super(message);
    }
}
