package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Text content; in a group the text may @ members.
 */
public class ECTextMessageBody extends ECMessageBody {
    private final String message;
    private String[] atMembers;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String[] getAtMembers() {
        return atMembers;
    }
}
