/*
 * A dialog for the live sign-in flow, with three modes picked from the EXTRA_ANCHOR argument.
 * TYPE_ANCHOR and TYPE_SIGN_STATISTICAL show a send panel whose button asks the server, through
 * RLLiveHelper.sendSign, to open a sign-in. TYPE_SIGN_IN shows a countdown panel whose button
 * signs the viewer in. Views are looked up in onViewCreated and set up for the mode in
 * onActivityCreated, which runs after it. Timing is handed to the host activity through
 * OnClockAttachListener: startClockCountDown passes it a target time. onSignTick, onStatiscal and
 * onClockFinish are public, so the host can push the countdown and the final signed-in count into
 * the view. Closing goes through cancelSignAndExit.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLRole;

public class RLClockWindow extends DialogFragment {

    private TextView mClockCountTopsView;
    /**
     * Argument key for the target time used in TYPE_SIGN_IN mode; when the key is absent the value
     * read is -1.
     */
    public static final String EXTRA_TIME = "extra_time";
    private static final String TAG = ".RLClockWindow";
    private OnClockAttachListener mAttach;
    /**
     * Holds TYPE_ANCHOR until onActivityCreated reads the EXTRA_ANCHOR argument, so mode checks
     * made before that see the anchor mode.
     */
    private int mType = TYPE_ANCHOR;
    /**
     * Argument key whose value is one of the TYPE_* constants.
     */
    public static final String EXTRA_ANCHOR = "extra_anchor";
    private View mClockCountLy;
    private View mClockSponsorLy;
    private TextView mClockCountView;
    private View mClockNowLy;
    /**
     * Set only by onStatiscal; once true, an anchor closing the dialog stops the timer instead of
     * hiding it.
     */
    private boolean isClockFinish;//默认没结统计

    public static final int TYPE_ANCHOR = 0;
    public static final int TYPE_SIGN_IN = 1;
    public static final int TYPE_SIGN_STATISTICAL = 2;//统计

    private TextView clockTitle;

    /**
     * An anchor whose statistics have not been shown gets onTimerHide; every other case, including
     * every viewer, gets onTimerStop. Without an attached host, nothing happens.
     */
    public void cancelSignAndExit() {
        if(mAttach != null) {
            if(isAnchor() && !isClockFinish) {
                mAttach.onTimerHide();
            } else {
                mAttach.onTimerStop();
            }
        }
    }

    /**
     * 用户打卡离开
     * <p>
     * <p>
     * 游客或者未结束结束签到时退出tips
     */
    private void showCancelClockWarning() {
        // The last listener passed leads to cancelSignAndExit, the same path as the close view.
        RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), getString(R.string.rlytx_guest_sign_exit_warning), getString(R.string.rlytx_sign_end_tips_continue), getString(R.string.ytx_live_str_over_live), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelSignAndExit();
            }
        });
    }

    /**
     * 显示主播离开提醒对话框
     */
    private void showAnchorCancelWarning() {
        // Here the last listener fetches the signed-in count through onClockFinish instead of
        // closing.
        RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), getString(R.string.rlytx_sign_end_tips), getString(R.string.rlytx_sign_end_tips_continue), getString(R.string.ytx_live_str_over_live), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClockFinish();
            }
        });
    }

    private View mCloseView;
    private Button mStartClock;
    private View.OnClickListener closeClickListener = view -> cancelSignAndExit();

    /**
     * The button is disabled first so repeated taps send one request. onRequestFailure and a
     * failed sendSignMsg enable it again.
     */
    private View.OnClickListener onClickListener = view -> {
        view.setEnabled(false);
        RLChannel channel = LiveService.getInstance().getChannel();
        if(channel == null) {
            return;
        }
        // On success, sendSignMsg must return a positive time, which becomes the countdown target.
        // A return of 0 or less counts as a failure: a toast is shown and the button is enabled
        // again.
        RLLiveHelper.getInstance().sendSign(channel.getLive_id(), RLRole.NORMAL, new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String result) {
                long time = LiveService.getInstance().sendSignMsg(getActivity());
                if(time <= 0) {
                    ToastUtil.showMessage(R.string.rlytx_send_sign_faile);
                    view.setEnabled(true);
                    return;
                }
                startClockCountDown(time);
            }

            @Override
            public boolean onRequestFailure(int code, String msg) {
                view.setEnabled(true);
                return false;
            }
        });
    };
    private boolean isAnchor() {
        return mType == TYPE_ANCHOR;
    }
    /**
     * Viewer sign-in: success and failure both end in cancelSignAndExit. mType is not TYPE_ANCHOR
     * in this mode, so the host always receives onTimerStop.
     */
    private View.OnClickListener startClockOnClickListener = view -> {
        view.setEnabled(false);

        RLChannel channel = LiveService.getInstance().getChannel();
        if(channel == null) {
            return;
        }
        RLLiveHelper.getInstance().sign(channel.getLive_id(), new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String result) {
                ToastUtil.showMessage(R.string.rlytx_guest_sign_in_success);
                cancelSignAndExit();
            }

            @Override
            public boolean onRequestFailure(int code, String msg) {
                cancelSignAndExit();
                return false;
            }
        });
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog cannot be cancelled or closed by tapping outside. The key listener returns
        // true for key codes 4 and 82, so those keys are consumed and cannot close it either.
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

    /**
     * 启动倒计时
     */
    private void startClockCountDown(long targetTimeMillis) {
        // Swaps the send panel for the countdown panel. Only viewers get an enabled, visible
        // sign-in button; anchors only watch the count.
        mClockCountLy.setVisibility(View.VISIBLE);
        mClockSponsorLy.setVisibility(View.GONE);
        mClockNowLy.setEnabled(!isAnchor());
        if(isAnchor()) {
            mClockNowLy.setVisibility(View.GONE);
        } else {
            mClockNowLy.setVisibility(View.VISIBLE);
            mClockCountTopsView.setText(R.string.rlytx_clock_count_down_tips);
        }
        // The countdown itself is left to the host; without one, the panel is shown but never
        // updated.
        if(mAttach != null) {
            mAttach.onTimerStart(targetTimeMillis);
        }
    }

    public void onSignTick(long millisUntilFinished) {
        // Returns early once the fragment has no context, because getString would fail after
        // detach.
        if(getContext() == null) {
            return;
        }
        // Whole seconds by integer division: 59999 ms shows 59, and anything under 1000 ms shows
        // 0.
        mClockCountView.setText(getString(R.string.rlytx_sifn_count_down, millisUntilFinished / 1000 + ""));
        if(isAnchor()) {
            mClockCountTopsView.setText(R.string.rlytx_tips_sign_in_ing);
        } else {
            mClockCountTopsView.setText(R.string.rlytx_clock_count_down_tips);
        }
    }

    private boolean isStatiscal() {
        return mType == TYPE_SIGN_STATISTICAL;
    }

    /**
     * 签到统计
     */
    public void onStatiscal() {
        // The flag is set before the count request so a later close stops the timer, even for an
        // anchor.
        isClockFinish = true;
        clockTitle.setText(R.string.rlytx_guest_sign_in_end);
        mClockCountLy.setVisibility(View.VISIBLE);
        mClockSponsorLy.setVisibility(View.GONE);
        mClockNowLy.setVisibility(View.GONE);
        mClockNowLy.setEnabled(false);
        onClockFinish();
    }

    /**
     * 签到时间结束
     */
    public void onClockFinish() {
        RLChannel channel = LiveService.getInstance().getChannel();
        if(channel == null) {
            return;
        }
        // A null count is shown as "0". On failure the views stay as they were and false is
        // returned.
        RLLiveHelper.getInstance().getSignUserNum(channel.getLive_id(), new RLLiveHelper.OnResponseListener<Integer>() {
            @Override
            public void onRequestResult(Integer result) {
                clockTitle.setText(R.string.rlytx_guest_sign_in_end);
                mClockCountView.setText(result != null ? String.valueOf(result) : "0");
                mClockCountTopsView.setText(R.string.rlytx_tips_sign_in_count);
            }

            @Override
            public boolean onRequestFailure(int code, String msg) {
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements OnClockAttachListener gets timer callbacks; every use of
        // mAttach checks for null.
        if(context instanceof OnClockAttachListener) {
            mAttach = (OnClockAttachListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host here stops late server callbacks from reaching an activity the
        // fragment has left.
        mAttach = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Yuntx_Live_Dialog_Clock_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if(window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Missing arguments fall back to anchor mode, so the else branch below only runs when args
        // is non-null and its getLong is reached only then.
        Bundle args = getArguments();
        if(args == null) {
            mType = TYPE_ANCHOR;
        } else {
            mType = args.getInt(EXTRA_ANCHOR, TYPE_ANCHOR);
        }
        mCloseView.setOnClickListener(closeClickListener);
        // The statistics mode shares the anchor setup; its count view is filled in later by
        // onStatiscal.
        if(isAnchor() || isStatiscal()) {
            clockTitle.setText(R.string.rlytx_title_sign_in);
            mClockCountLy.setVisibility(View.GONE);
            mClockSponsorLy.setVisibility(View.VISIBLE);
            mStartClock.setOnClickListener(onClickListener);
        } else {
            clockTitle.setText(R.string.rlytx_title_anchor_start_clock);
            mClockCountLy.setVisibility(View.VISIBLE);
            mClockSponsorLy.setVisibility(View.GONE);
            mClockNowLy.setEnabled(true);
            mClockNowLy.setOnClickListener(startClockOnClickListener);
            // With no EXTRA_TIME, -1 is passed on to the host as the target.
            startClockCountDown(args.getLong(EXTRA_TIME, -1));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups run before onActivityCreated, which needs them to be non-null.
        mCloseView = view.findViewById(R.id.rlytx_close);
        clockTitle = (TextView) view.findViewById(R.id.rlytx_title);
        mStartClock = (Button) view.findViewById(R.id.rlytx_btn);
        mClockSponsorLy = view.findViewById(R.id.rlytx_clock_anchor_send);
        mClockCountLy = view.findViewById(R.id.rlytx_clock_count_ll);
        mClockCountView = (TextView) view.findViewById(R.id.rlytx_clock_count);
        mClockCountTopsView = (TextView) view.findViewById(R.id.rlytx_clock_tips);
        mClockNowLy = view.findViewById(R.id.rlytx_clock);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rlytx_live_guest_clock, container, false);
    }

    /**
     * Callbacks to the host activity: onTimerStart gets a target time from sendSignMsg or
     * EXTRA_TIME; onTimerStop and onTimerHide are the two ways cancelSignAndExit ends the dialog.
     */
    public interface OnClockAttachListener {
        void onTimerStart(long time);
        void onTimerStop();

        void onTimerHide();
    }
}
