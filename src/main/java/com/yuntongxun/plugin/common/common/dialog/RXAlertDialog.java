/*
 * Builds an alert dialog in code. The constructor stacks a title, a message, two custom view
 * holders, a check box and an end-aligned bar with negative and positive buttons, all hidden until
 * given content. Builder collects settings, and create applies them to a new dialog by writing its
 * private views directly. setTitle and setMessage show their view only for non-empty text. The
 * button bar is recomputed on each button bind and again in onCreate, and it appears only when
 * buttons are allowed and at least one is visible.
 */
package com.yuntongxun.plugin.common.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;

/**
 * 提示对话框：标题、内容、自定义视图、可选的勾选框（main box）以及取消/确定两个按钮。
 * 按钮默认点击后不关闭对话框（由监听者决定），setXxxButton(..., true) 时点击后关闭；没有监听者的按钮点击后关闭。
 */
public class RXAlertDialog extends Dialog {

    /**
     * 按钮点击回调
     */
    public interface OnDialogButtonClickListener extends DialogInterface.OnClickListener {
    }

    /**
     * The root of all content; create clears its padding when the custom view should fill the
     * dialog.
     */
    private final LinearLayout mRoot;
    private final TextView mTitleView;
    private final TextView mMessageView;
    /**
     * Holds the builder's custom view, below the message.
     */
    private final FrameLayout mCustomContainer;
    /**
     * A second holder, placed after the custom view and before the check box.
     */
    private final FrameLayout mSubCustomContainer;
    /**
     * An optional check box whose state is read through isMainBoxCheck.
     */
    private final CheckBox mMainBox;
    private final LinearLayout mButtonBar;
    private final Button mNegativeButton;
    private final Button mPositiveButton;
    /**
     * When false, the button bar stays hidden even if buttons are visible; create copies this
     * value from the builder.
     */
    private boolean mShowButton = true;

    public RXAlertDialog(Context context) {
        super(context);
        // Drops the platform title area, because this dialog draws its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dp values are converted once here; 16dp becomes 32px at density 2.0 (16 × 2 + 0.5,
        // truncated).
        int padding = DensityUtil.dip2px(context, 16);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half of the others (8dp), leaving less space under the button bar.
        mRoot.setPadding(padding, padding, padding, DensityUtil.dip2px(context, 8));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setVisibility(View.GONE);
        mRoot.addView(mTitleView, matchWrap());

        mMessageView = new TextView(context);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A top gap of half the padding (8dp) separates the message from the title.
        mMessageView.setPadding(0, padding / 2, 0, 0);
        mMessageView.setVisibility(View.GONE);
        mRoot.addView(mMessageView, matchWrap());

        mCustomContainer = new FrameLayout(context);
        mCustomContainer.setVisibility(View.GONE);
        mRoot.addView(mCustomContainer, matchWrap());

        mSubCustomContainer = new FrameLayout(context);
        mSubCustomContainer.setVisibility(View.GONE);
        mRoot.addView(mSubCustomContainer, matchWrap());

        mMainBox = new CheckBox(context);
        mMainBox.setVisibility(View.GONE);
        mRoot.addView(mMainBox, matchWrap());

        mButtonBar = new LinearLayout(context);
        // END aligns the buttons to the trailing edge; the negative button is added first, so it
        // sits before the positive one.
        mButtonBar.setGravity(Gravity.END);
        mNegativeButton = new Button(context);
        mNegativeButton.setVisibility(View.GONE);
        mPositiveButton = new Button(context);
        mPositiveButton.setVisibility(View.GONE);
        mButtonBar.addView(mNegativeButton);
        mButtonBar.addView(mPositiveButton);
        mRoot.addView(mButtonBar, matchWrap());
    }

    private static LinearLayout.LayoutParams matchWrap() {
        // Each row spans the dialog width and takes the height of its content.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 内容在这里才装入窗口，DialogFragment 在 onCreateDialog 之后仍可 requestWindowFeature
        setContentView(mRoot);
        if (getWindow() != null) {
            // Sets the window to fill the available width and to fit its content in height.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Recomputes the bar once more before the dialog first appears, so its state matches the
        // current buttons and mShowButton.
        updateButtonBar();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so both hide the title view.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener, boolean dismiss) {
        bindButton(mPositiveButton, text, listener, DialogInterface.BUTTON_POSITIVE, dismiss);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener, boolean dismiss) {
        bindButton(mNegativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE, dismiss);
    }

    private void bindButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                            final int which, final boolean dismiss) {
        button.setText(text);
        // Null text hides the button, but an empty string still shows an empty button.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // Replaces any earlier click handler, so binding the same button again drops the old
        // listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(RXAlertDialog.this, which);
                }
                // The listener runs before any dismiss, so it can still read the check box or the
                // sub view while the dialog is open.
                if (dismiss || listener == null) {
                    dismiss();
                }
            }
        });
        updateButtonBar();
    }

    private void updateButtonBar() {
        // Example: with only a negative button visible and mShowButton true, the bar shows; with
        // no visible button, or with mShowButton false, it hides.
        boolean any = mPositiveButton.getVisibility() == View.VISIBLE || mNegativeButton.getVisibility() == View.VISIBLE;
        mButtonBar.setVisibility(mShowButton && any ? View.VISIBLE : View.GONE);
    }

    /**
     * @param which DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE
     */
    public Button getButton(int which) {
        // Any value other than the two button constants returns null; the returned button exists
        // even while it is hidden.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return mPositiveButton;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            return mNegativeButton;
        }
        return null;
    }

    /**
     * 勾选框（showMainBox 显示时）是否选中
     */
    public boolean isMainBoxCheck() {
        // A hidden box reports false even if checked, so true means the box is shown and ticked.
        return mMainBox.getVisibility() == View.VISIBLE && mMainBox.isChecked();
    }

    /**
     * Collects settings without touching any views; nothing is built until create reads the
     * current values.
     */
    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        /**
         * Passed as the positive button's dismiss flag; it is false by default, so a positive
         * button with a listener stays open after a click.
         */
        private boolean mPositiveDismiss;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private View mCustomView;
        /**
         * True keeps the root's padding around the custom view.
         */
        private boolean mCustomViewPadding = true;
        private View mSubCustomView;
        /**
         * Copied to the dialog's mShowButton by create.
         */
        private boolean mShowButton = true;
        private boolean mShowMainBox;
        private String mMainBoxText;
        /**
         * A value of 0 keeps the check box's default button drawable.
         */
        private int mMainBoxButtonRes;
        private boolean mMainBoxChecked;
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            // getText keeps any styling from the string resource.
            mTitle = mContext.getText(resId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveText(int resId) {
            mPositiveText = mContext.getText(resId);
            return this;
        }

        /**
         * 使用 setPositiveText 设置的文字
         *
         * @param dismiss 点击后关闭对话框
         */
        public Builder setPositiveButton(boolean dismiss, DialogInterface.OnClickListener listener) {
            // Leaves the text untouched, so it pairs with setPositiveText; without text, create
            // binds no positive button and this listener goes unused.
            mPositiveDismiss = dismiss;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Sets the text and listener but not the dismiss flag, which keeps its earlier value.
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // The negative button is always bound with dismiss false, so it closes on click only
            // when its listener is null.
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setCustomView(View view) {
            return setCustomView(view, true);
        }

        /**
         * @param padding false 时自定义视图铺满对话框（不留边距）
         */
        public Builder setCustomView(View view, boolean padding) {
            mCustomView = view;
            mCustomViewPadding = padding;
            return this;
        }

        /**
         * 显示在内容下方的视图（例如输入框）
         */
        public Builder setSubCustomView(View view) {
            mSubCustomView = view;
            return this;
        }

        public Builder setShowButton(boolean show) {
            mShowButton = show;
            return this;
        }

        public Builder showMainBox(boolean show, String text) {
            // Changes neither the initial checked state nor the icon; those come from
            // setMainBoxButton.
            mShowMainBox = show;
            mMainBoxText = text;
            return this;
        }

        /**
         * @param show     显示勾选框
         * @param buttonRes 勾选框图标（0 使用系统样式）
         * @param checked  初始是否选中
         */
        public Builder setMainBoxButton(boolean show, int buttonRes, boolean checked) {
            // Shares mShowMainBox with showMainBox, so whichever is called later decides
            // visibility; the label stays whatever showMainBox set.
            mShowMainBox = show;
            mMainBoxButtonRes = buttonRes;
            mMainBoxChecked = checked;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public RXAlertDialog create() {
            RXAlertDialog dialog = new RXAlertDialog(mContext);
            // A null title or message leaves that view hidden.
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            if (mCustomView != null) {
                dialog.mCustomContainer.addView(mCustomView);
                dialog.mCustomContainer.setVisibility(View.VISIBLE);
                if (!mCustomViewPadding) {
                    // Clears all four paddings of the root, so the title, message and buttons lose
                    // their margins too, not just the custom view.
                    dialog.mRoot.setPadding(0, 0, 0, 0);
                }
            }
            if (mSubCustomView != null) {
                dialog.mSubCustomContainer.addView(mSubCustomView);
                dialog.mSubCustomContainer.setVisibility(View.VISIBLE);
            }
            if (mShowMainBox) {
                dialog.mMainBox.setVisibility(View.VISIBLE);
                dialog.mMainBox.setText(mMainBoxText);
                dialog.mMainBox.setChecked(mMainBoxChecked);
                // Only a non-zero resource replaces the default button drawable.
                if (mMainBoxButtonRes != 0) {
                    dialog.mMainBox.setButtonDrawable(mMainBoxButtonRes);
                }
            }
            // Set before binding so that the updateButtonBar calls inside bindButton already see
            // it.
            dialog.mShowButton = mShowButton;
            // A button with null text is not bound, so it stays hidden and has no click handler.
            if (mNegativeText != null) {
                dialog.bindButton(dialog.mNegativeButton, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE, false);
            }
            if (mPositiveText != null) {
                dialog.bindButton(dialog.mPositiveButton, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE, mPositiveDismiss);
            }
            // Covers the case where no button was bound, so the bar is still evaluated against
            // mShowButton.
            dialog.updateButtonBar();
            dialog.setCancelable(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }
    }
}
