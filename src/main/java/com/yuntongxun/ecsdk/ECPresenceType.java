package com.yuntongxun.ecsdk;

/**
 * Presence an account publishes to its contacts; sent as ordinal + 1.
 */
public enum ECPresenceType {
    ONLINE,
    AWAY,
    BUSY
}
