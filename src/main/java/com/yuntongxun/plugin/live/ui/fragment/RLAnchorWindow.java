/*
 * A dialog fragment that reads the signed-in user's anchor status. Depending on it, the fragment
 * offers to apply for anchor rights, reports an application under review, or reports a rejection
 * with a way to reapply. No client info, or any other status, closes it at once. onCreateDialog
 * builds one RXAlertDialog with blank texts, and the show methods called from onActivityCreated
 * fill it in. An application goes through RLLiveHelper.applyAnchor, and both its success and
 * failure replies end in dealWithAnchorPermission. That method maps result codes to an anchor
 * state in UserManager, notifies the host through OnAttachListener, and closes the window.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.core.RLUserAgent;

public class RLAnchorWindow extends DialogFragment {

    private static final String TAG = ".RLAnchorWindow";
    /**
     * Created in onCreateDialog. Each show method does nothing while it is null.
     */
    private RXAlertDialog mAlertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity gets progress and result callbacks only if it implements
        // OnAttachListener. The reference is cleared in onDetach.
        if (context instanceof OnAttachListener) {
            mOnAttachListener = ((OnAttachListener)context);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RLUserAgent clientInfo = UserManager.getClientInfo();
        if(clientInfo == null) {
            // dismissAllowingStateLoss lets the window close even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
            return;
        }
        // The checks run in this order, so a user flagged as both banned and in review gets the
        // apply prompt.
        if (clientInfo.isBanOnLive()) {
            showAnchorApply();
        } else if (clientInfo.isInReview()) {
            showAnchorReview();
        } else if (clientInfo.isRejected()) {
            showAnchorRejected();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 申请开通直播主播权限
     */
    private void showAnchorApply() {
        if (mAlertDialog != null) {
            mAlertDialog.setTitle(getString(R.string.rlytx_anchor_no_title));
            mAlertDialog.setMessage(getString(R.string.rlytx_anchor_apply_tips));
            mAlertDialog.setPositiveButton(getString(R.string.rlytx_app_apply), (dialog, i) -> {
                    // The alert is hidden rather than the fragment dismissed, so the fragment is
                    // still there to handle the request result.
                    mAlertDialog.hide();
                    applyAnchorPermission();
            }, false);
            mAlertDialog.setNegativeButton(getString(R.string.app_cancel), (dialog, which) -> dismiss(), true);
            mAlertDialog.show();
        }

    }

    /**
     * 申请开通直播主播权限审核中
     */
    private void showAnchorReview() {
        if (mAlertDialog != null) {
            mAlertDialog.setTitle(getString(R.string.rlytx_anchor_open_title));
            mAlertDialog.setMessage(getString(R.string.rlytx_anchor_apply_audit_tips));
            mAlertDialog.setPositiveButton(getString(R.string.app_ok), (dialog, which) -> dismiss(), true);
            // Only the OK button stays visible, and it closes the window.
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            mAlertDialog.show();
        }
    }

    /**
     * 申请开通直播主播权限被拒绝
     */
    private void showAnchorRejected() {
        if (mAlertDialog != null) {
            mAlertDialog.setTitle(getString(R.string.rlytx_anchor_open_title));
            mAlertDialog.setMessage(getString(R.string.rlytx_anchor_apply_refused_tips));
            mAlertDialog.setPositiveButton(getString(R.string.rlytx_app_apply), (dialog, i) -> {
                mAlertDialog.hide();
                if (mOnAttachListener != null) {
                    mOnAttachListener.showPostingDialog();
                }
                applyAnchorPermission();
            }, false);
            mAlertDialog.setNegativeButton(getString(R.string.app_cancel), (dialog, which) -> dismiss(), true);
            mAlertDialog.show();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RXAlertDialog.Builder alert = new RXAlertDialog.Builder(getContext());
        // Title, message and both buttons start blank. Whichever show method runs fills them in.
        alert.setTitle("").setMessage("").setPositiveButton("" , null).setNegativeButton("" , null);
        mAlertDialog = alert.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        Dialog dialog = mAlertDialog;
        // Back and Menu presses are consumed, so together with the non-cancelable settings the
        // window closes only through its buttons or the request result.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Yuntx_Live_Dialog_Clock_Dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container != null) {
            // Makes the container that holds the dialog view transparent.
            container.setBackgroundColor(Color.TRANSPARENT);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private OnAttachListener mOnAttachListener;

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so later network replies make no calls into the departed activity.
        mOnAttachListener = null;
    }

    public void applyAnchorPermission() {
        if(mOnAttachListener != null) {
            mOnAttachListener.showPostingDialog();
        }
        RLLiveHelper.getInstance().applyAnchor(new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String s) {
                // On success the user is set to state 1. The reply then reuses code 801, which
                // sets the same state and calls onAnchorApproved.
                UserManager.updateAnchor(1);
                dealWithAnchorPermission(801, null);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                return dealWithAnchorPermission(errorCode, errorMsg);
            }
        });
    }

    private boolean dealWithAnchorPermission(int errorCode, String errorMsg) {
        boolean dealedWithError = false;
        // Codes 800 and 802 give state 2, 801 and 803 give 1, 804 gives 3, and 805 gives 0. Every
        // one of them except 801 and 803 also toasts the message. Any other code changes no state
        // and returns false.
        if (errorCode == 800) {
            UserManager.updateAnchor(2);
            ToastUtil.show(errorMsg);
            dealedWithError = true;
        } else if (errorCode == 801 || errorCode == 803) {
            UserManager.updateAnchor(1);
            if (mOnAttachListener != null) {
                mOnAttachListener.onAnchorApproved();
            }
            dealedWithError = true;
        } else if (errorCode == 802) {
            UserManager.updateAnchor(2);
            ToastUtil.show(errorMsg);
            dealedWithError = true;
        } else if (errorCode == 804) {
            UserManager.updateAnchor(3);
            ToastUtil.show(errorMsg);
            dealedWithError = true;
        } else if (errorCode == 805) {
            UserManager.updateAnchor(0);
            ToastUtil.show(errorMsg);
            dealedWithError = true;
        }
        // Whatever the code, the host's posting dialog is dismissed and this window closes.
        if (mOnAttachListener != null) {
            mOnAttachListener.dismissDialog();
        }
        dismissAllowingStateLoss();
        return dealedWithError;
    }

    /**
     * The host uses these calls: showPostingDialog before a request is sent, dismissDialog when a
     * reply has been handled, and onAnchorApproved for codes 801 and 803.
     */
    public interface OnAttachListener {
        void showPostingDialog();
        void dismissDialog();
        void onAnchorApproved();
    }
}
