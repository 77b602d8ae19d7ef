/*
 * Shows a list dialog of menu items. On each show call, a fresh ActionMenu is created and passed
 * to the create listener to fill. Its titles become the list rows in order, and a tap reports the
 * chosen item and its index to the select listener. The menu is rebuilt every time, so items added
 * earlier do not carry over.
 */
package com.yuntongxun.plugin.common.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出式内容菜单（列表对话框）：show 时先由 OnCreateActionMenuListener 填充菜单项，选中后回调
 */
public class RXContentMenuHelper {

    public interface OnCreateActionMenuListener {
        void onCreateActionMenu(ActionMenu menu);
    }

    public interface OnActionMenuItemSelectedListener {
        void onActionMenuItemSelected(ActionMenuItem item, int index);
    }

    /**
     * 菜单项集合
     */
    public static class ActionMenu {
        private final Context mContext;
        private final List<ActionMenuItem> mItems = new ArrayList<>();

        /**
         * Not public, so code outside this package gets a menu only through the create callback.
         */
        ActionMenu(Context context) {
            mContext = context;
        }

        public ActionMenuItem add(int itemId, int titleRes) {
            return add(itemId, mContext.getString(titleRes));
        }

        /**
         * Items keep insertion order, which is also their row index in the dialog; ids are not
         * checked for uniqueness.
         */
        public ActionMenuItem add(int itemId, String title) {
            ActionMenuItem item = new ActionMenuItem(itemId);
            item.setTitle(title);
            mItems.add(item);
            return item;
        }
    }

    private final Context mContext;
    private OnCreateActionMenuListener mOnCreateActionMenuListener;
    private OnActionMenuItemSelectedListener mOnActionMenuItemSelectedListener;

    public RXContentMenuHelper(Context context) {
        mContext = context;
    }

    public void setOnCreateActionMenuListener(OnCreateActionMenuListener listener) {
        mOnCreateActionMenuListener = listener;
    }

    public void setOnActionMenuItemSelectedListener(OnActionMenuItemSelectedListener listener) {
        mOnActionMenuItemSelectedListener = listener;
    }

    public AlertDialog show() {
        final ActionMenu menu = new ActionMenu(mContext);
        // With no create listener, the menu is empty and the dialog shows no rows.
        if (mOnCreateActionMenuListener != null) {
            mOnCreateActionMenuListener.onCreateActionMenu(menu);
        }
        String[] titles = new String[menu.mItems.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.mItems.get(i).getTitle();
        }
        return new AlertDialog.Builder(mContext)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnActionMenuItemSelectedListener != null) {
                            // which is the row index, and it matches the item's position in mItems
                            // because the titles were copied in that order.
                            mOnActionMenuItemSelectedListener.onActionMenuItemSelected(menu.mItems.get(which), which);
                        }
                    }
                })
                .show();
    }
}
