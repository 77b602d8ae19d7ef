package com.yuntongxun.ecsdk.im;

/**
 * A recorded voice file.
 */
public class ECVoiceMessageBody extends ECFileMessageBody {
}
