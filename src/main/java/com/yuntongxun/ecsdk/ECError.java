package com.yuntongxun.ecsdk;

/**
 * Result of an SDK request: 200 is success, any other code a failure described by errorMsg.
 */
public class ECError {
    public int errorCode;
    public String errorMsg;

    public ECError() {
    }

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ECError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
