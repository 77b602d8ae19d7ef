/*
 * Static helpers that build a dialog, show it straight away and register it with the hosting page.
 * Every public showDialog overload without an input box fills in the default OK/cancel texts from
 * resources and funnels into the private eight-argument variant. The progress, alert and input
 * paths all end with putDialog, which hands the dialog to a RongXinCompatActivity host. The input
 * variant adds its own EditText and keeps the dialog open until its listener agrees to close it.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.common.R;

/**
 * 常用对话框的创建与显示。按钮点击后对话框关闭。
 */
public class RXDialogMgr {

    /**
     * 输入对话框确定回调
     */
    public interface OnTextInputListener {
        /**
         * @return true 关闭对话框
         */
        boolean onInput(CharSequence text);
    }

    /**
     * The dialog is shown before it is registered. A null cancelListener is passed through as is.
     */
    public static RXProgressDialog showProgress(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        RXProgressDialog dialog = new RXProgressDialog(context);
        dialog.setMessage(message);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        putDialog(context, dialog);
        return dialog;
    }

    /**
     * 只有一个确定按钮
     */
    public static RXAlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        // OK-only: the cancel text is null and showCancel is false, so no negative button is
        // added.
        return showDialog(context, title, message, context.getString(R.string.app_ok), null, okListener, null, false);
    }

    /**
     * 确定 + 取消
     */
    public static RXAlertDialog showDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Both button texts come from the app_ok and app_cancel resources.
        return showDialog(context, title, message, context.getString(R.string.app_ok), context.getString(R.string.app_cancel),
                okListener, cancelListener, true);
    }

    /**
     * All three ids are resolved with context.getString, so an unknown id throws
     * Resources.NotFoundException.
     */
    public static RXAlertDialog showDialog(Context context, int title, int message, int okText, DialogInterface.OnClickListener okListener) {
        return showDialog(context, context.getString(title), context.getString(message), context.getString(okText), null,
                okListener, null, false);
    }

    public static RXAlertDialog showDialog(Context context, String title, String message, String okText, String cancelText,
                                           DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // This overload always adds the cancel button, even when cancelText is null.
        return showDialog(context, title, message, okText, cancelText, okListener, cancelListener, true);
    }

    /**
     * showCancel alone decides whether a negative button exists. The third setPositiveButton
     * argument is true here and false in the input dialog, whose own click handler dismisses it.
     */
    private static RXAlertDialog showDialog(Context context, String title, String message, String okText, String cancelText,
                                            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
                                            boolean showCancel) {
        RXAlertDialog dialog = new RXAlertDialog.Builder(context).setTitle(title).setMessage(message).create();
        dialog.setPositiveButton(okText, okListener, true);
        if (showCancel) {
            dialog.setNegativeButton(cancelText, cancelListener, true);
        }
        dialog.show();
        putDialog(context, dialog);
        return dialog;
    }

    /**
     * 带一个输入框的对话框
     *
     * @param allowEmpty false 时输入为空不回调
     */
    public static RXAlertDialog showDialog(Context context, String title, String message, String hint, final boolean allowEmpty,
                                           final OnTextInputListener listener) {
        // A fresh single-line EditText is built for each dialog and read when OK is clicked.
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        final RXAlertDialog dialog = new RXAlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setSubCustomView(editText).create();
        dialog.setNegativeButton(context.getString(R.string.app_cancel), null, true);
        // Passing false leaves closing to this handler, so the listener can veto it.
        dialog.setPositiveButton(context.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                CharSequence text = editText.getText();
                // With allowEmpty false, an empty field returns early: the listener is not called
                // and the dialog stays open.
                if (!allowEmpty && TextUtils.isEmpty(text)) {
                    return;
                }
                // A null listener simply closes the dialog. Otherwise it closes only when onInput
                // returns true, so a listener can reject the text and keep the box open.
                if (listener == null || listener.onInput(text)) {
                    d.dismiss();
                }
            }
        }, false);
        dialog.show();
        putDialog(context, dialog);
        return dialog;
    }

    /**
     * 交给页面管理，页面销毁时关闭
     */
    public static void putDialog(Context context, Dialog dialog) {
        // Only a RongXinCompatActivity context keeps track of the dialog. With any other context
        // the dialog is shown but not registered, and the caller must dismiss it.
        if (context instanceof RongXinCompatActivity) {
            ((RongXinCompatActivity) context).addDialog(dialog);
        }
    }
}
