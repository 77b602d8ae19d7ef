/*
 * A small waiting dialog built in code: an indeterminate spinner followed by a message in one
 * vertically centred row, attached to the window when the dialog is created.
 */
package com.yuntongxun.plugin.common.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;

/**
 * 等待对话框：转圈 + 提示文字
 */
public class RXProgressDialog extends Dialog {

    private final LinearLayout mRoot;
    private final TextView mMessageView;

    public RXProgressDialog(Context context) {
        super(context);
        // Removes the platform title so that only the row is shown; this must come before content
        // is set in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DensityUtil.dip2px(context, 16);
        mRoot = new LinearLayout(context);
        mRoot.setGravity(Gravity.CENTER_VERTICAL);
        mRoot.setPadding(padding, padding, padding, padding);
        mRoot.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        // The left padding separates the text from the spinner.
        mMessageView.setPadding(padding, 0, 0, 0);
        mRoot.addView(mMessageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRoot);
    }

    public void setMessage(CharSequence message) {
        // Can be called before or after show, since the text view exists from construction onward.
        mMessageView.setText(message);
    }
}
