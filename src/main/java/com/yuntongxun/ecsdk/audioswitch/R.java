package com.yuntongxun.ecsdk.audioswitch;

public final class R {

    private R() {
    }
}
