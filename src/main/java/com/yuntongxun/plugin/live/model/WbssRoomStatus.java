/*
 * Holds whiteboard room state. setUse maps a null Boolean to false, so the primitive flag never
 * unboxes a null; all three fields have setters only.
 */
package com.yuntongxun.plugin.live.model;

/**
 * 白板房间状态（wbSwitch 的结果）
 */
public class WbssRoomStatus {

    private String roomId;
    private boolean use;
    private String wbUserId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUse(Boolean use) {
        this.use = use != null && use;
    }

    public void setWbUserId(String wbUserId) {
        this.wbUserId = wbUserId;
    }
}
