package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * A user state (for example "typing") sent to the other party.
 */
public class ECUserStateMessageBody extends ECMessageBody {
    private final String message;

    public ECUserStateMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
