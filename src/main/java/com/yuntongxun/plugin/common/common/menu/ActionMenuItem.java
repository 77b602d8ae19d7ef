/*
 * A plain mutable holder for one menu entry: a fixed id plus a title, icon, display type, enabled
 * and visible flags, and click and long-click listeners. It only stores these values; whatever
 * shows the menu reads them.
 */
package com.yuntongxun.plugin.common.common.menu;

import android.view.MenuItem;
import android.view.View;

/**
 * 标题栏（或内容菜单）上的一个菜单项
 */
public class ActionMenuItem {

    /**
     * TEXT：文字菜单；BUTTON：始终显示在标题栏上的按钮
     */
    public enum ActionType {
        TEXT, BUTTON
    }

    /**
     * Fixed at construction; this is the only field without a setter.
     */
    private final int mItemId;
    private String mTitle;
    /**
     * A resource id, which stays 0 if never set.
     */
    private int mIconRes;
    /**
     * Defaults to TEXT; items are also enabled and visible until changed.
     */
    private ActionType mActionType = ActionType.TEXT;
    private boolean mEnabled = true;
    private boolean mVisible = true;
    /**
     * Uses the platform MenuItem click interface, although this class does not implement MenuItem
     * itself.
     */
    private MenuItem.OnMenuItemClickListener mItemClickListener;
    private View.OnLongClickListener mLongClickListener;

    public ActionMenuItem(int itemId) {
        mItemId = itemId;
    }

    public int getItemId() {
        return mItemId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public ActionType getActionType() {
        return mActionType;
    }

    public void setActionType(ActionType actionType) {
        mActionType = actionType;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public MenuItem.OnMenuItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(MenuItem.OnMenuItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return mLongClickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }
}
