package com.yuntongxun.ecsdk;

/**
 * Kind of device an account is logged in from (AndroidDeviceIdFactory maps the wire codes).
 */
public enum ECDeviceType {
    ANDROID_PHONE,
    IPHONE,
    IPAD,
    ANDROID_PAD,
    PC,
    WEB,
    MAC,
    ANDROID_LANDLINE,
    ANDROID_TV,
    ANDROID_BOX,
    WebPage,
    WE_CHAT,
    UN_KNOW
}
