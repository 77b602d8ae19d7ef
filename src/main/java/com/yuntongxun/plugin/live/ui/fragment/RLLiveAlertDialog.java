/*
 * A confirm dialog fragment built on RXAlertDialog, with its title, message and button labels
 * taken from arguments. onCreateDialog first builds the dialog with empty texts and keeps it in
 * mAlertDialog. onActivityCreated runs after that and fills in the real texts. Button clicks go to
 * an OnAlertDialogListener that the caller sets on each instance.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.live.R;

public class RLLiveAlertDialog extends DialogFragment {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_POSITIVE = "extra_positive";
    public static final String EXTRA_NEGATIVE = "extra_negative";

    /**
     * Set in onCreateDialog and filled in later in onActivityCreated; if it is still null there,
     * the arguments are ignored.
     */
    private RXAlertDialog mAlertDialog;
    private static final String TAG = ".RLLiveAlertDialog";

    /**
     * Kept only while attached, and only when the host implements RLAnchorWindow.OnAttachListener.
     */
    private RLAnchorWindow.OnAttachListener mOnAttachListener;
    private OnAlertDialogListener mOnAlertDialogListener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof RLAnchorWindow.OnAttachListener) {
            mOnAttachListener = (RLAnchorWindow.OnAttachListener) context;
        }
    }

    /**
     * Receives button clicks. It is a plain field set through setOnAlertDialogListener, so with
     * none set a click does nothing beyond the dialog's own handling.
     */
    public interface OnAlertDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is nothing to show, so the fragment is dismissed at once. The
        // state-loss variant avoids failing if state is already saved.
        if (args == null) {
            dismissAllowingStateLoss();
            return;
        }
        String title = args.getString(EXTRA_TITLE);
        String message = args.getString(EXTRA_MESSAGE);
        String positive = args.getString(EXTRA_POSITIVE);
        String negative = args.getString(EXTRA_NEGATIVE);
        if (mAlertDialog != null) {
            mAlertDialog.setTitle(title);
            mAlertDialog.setMessage(message);
            // A button gets its label and listener only when BackwardSupportUtil.isNullOrNil
            // reports text; otherwise it keeps the empty label from onCreateDialog.
            if(!BackwardSupportUtil.isNullOrNil(positive)) {
                mAlertDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnAlertDialogListener != null) {
                            mOnAlertDialogListener.onPositiveClick();
                        }
                    }
                }, true);
            }
            if(!BackwardSupportUtil.isNullOrNil(negative)) {
                mAlertDialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnAlertDialogListener != null) {
                            mOnAlertDialogListener.onNegativeClick();
                        }
                    }
                }, true);
            }

        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Every text starts empty because the real ones are only set in onActivityCreated, from
        // the arguments.
        RXAlertDialog.Builder dialogBuilder = new RXAlertDialog.Builder(getContext());
        dialogBuilder.setTitle("")
                .setMessage("")
                .setPositiveButton("", null)
                .setNegativeButton("", null);

        mAlertDialog = dialogBuilder.create();
        Dialog dialog = mAlertDialog;
        // Like the clock dialog, it cannot be cancelled or closed from outside, and key codes 4
        // and 82 are consumed. The buttons are the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if(keyCode == 4 || keyCode == 82) {
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Yuntx_Live_Dialog_Clock_Dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container, when one is given, is made transparent before the default view is
        // returned.
        if(null != container){
            container.setBackgroundColor(Color.TRANSPARENT);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here keeps the fragment from pointing at an activity it has left.
        mOnAttachListener = null;
    }

    public void setOnAlertDialogListener(OnAlertDialogListener mOnAlertDialogListener) {
        this.mOnAlertDialogListener = mOnAlertDialogListener;
    }

}
