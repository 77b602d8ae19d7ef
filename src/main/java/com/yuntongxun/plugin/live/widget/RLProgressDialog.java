/*
 * Builds a dialog in code with a spinner and a message side by side. The only way to get one is
 * the static show, which creates, configures and shows it in one call.
 */
package com.yuntongxun.plugin.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog with a spinner and a message that can be changed while it shows.
 */
public class RLProgressDialog extends Dialog {

    private final TextView mMessageView;

    /**
     * Private so that every instance comes from show.
     */
    private RLProgressDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        content.addView(mMessageView);
        setContentView(content);
    }

    public static RLProgressDialog show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        RLProgressDialog dialog = new RLProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // The cancel listener fires when the dialog is cancelled, for example with back when
        // cancelable is true.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public void setMessage(String message) {
        // Works while the dialog is showing, since it only changes the text view's content.
        mMessageView.setText(message);
    }
}
