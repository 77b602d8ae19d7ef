package com.yuntongxun.ecsdk.im.group;

import java.io.Serializable;

/**
 * A notice of a group (member joined, left, group changed ...) with its content as sent.
 */
public class ECGroupNoticeMessage implements Serializable {
    private final String groupId;
    private final String content;

    public ECGroupNoticeMessage(String groupId, String content) {
        this.groupId = groupId;
        this.content = content;
    }
}
