package com.yuntongxun.ecsdk.exception;

/**
 * Thrown when the SDK client cannot be set up (missing account parameters, unreadable
 * configuration). Unchecked: it is rethrown from callbacks that declare no throws.
 */
public class ECClientException extends RuntimeException {
    public ECClientException(String message) {
        super(message);
    }
}
