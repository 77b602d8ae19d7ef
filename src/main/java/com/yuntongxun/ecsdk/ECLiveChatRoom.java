package com.yuntongxun.ecsdk;

/**
 * A live chat room as entered: its id and how many members are online.
 */
public class ECLiveChatRoom {
    public String roomId;
    public int onLineCount;
}
