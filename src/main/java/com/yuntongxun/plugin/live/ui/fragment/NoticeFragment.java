/*
 * A dialog for the current live channel's notice. It shows the published notice with a clear
 * action, and an input box for posting a new one, capped by an RLInputFilter built with
 * defaultLimitCount (200). Each edit is recounted through that filter, and the text watcher turns
 * the count into a remaining-of-limit label. Publishing and deleting go through RLLiveHelper,
 * using the channel held by LiveService. On success, the channel's cached notice, the shown notice
 * and the input box are updated together. The input is cleared through a posted setText.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLInputFilter;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;

public class NoticeFragment extends RLSheetDialogFragment {

    /**
     * Single limit shared by the input filter, the watcher and the count label, so changing it
     * here changes all three.
     */
    private int defaultLimitCount = 200;
    private LinearLayout mNoticeLayout;
    private TextView clearView;
    private TextView mWordCounts;
    private TextView noticeView;
    private Button appSubmitView;
    private EditText contentView;
    private RLInputFilter mInputFilter;

    /**
     * Anonymous subclass of LimitTextWatcher. Its inherited filterCounts field holds the most
     * recent count reported by the input filter.
     */
    protected final LimitTextWatcher textWatcher = new LimitTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "filterCounts=" + filterCounts);
            // Counts the whole text through the filter and clamps negative results to 0. For
            // example, a count of 180 makes the label show 20 remaining of 200.
            filterCounts = mInputFilter.filterCounts(s);
            if (filterCounts < 0) {
                filterCounts = 0;
            }
            // The label may not be bound yet. The count is still stored before this return.
            if (null == mWordCounts) {
                return;
            }
            mWordCounts.setText( getString(R.string.rlytx_limit_count, (defaultLimitCount - filterCounts) , defaultLimitCount));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ensureButton();
        }
    };

    /**
     * Publishes whatever text the input box holds at click time.
     */
    private View.OnClickListener submitOnClickListener = v -> publishNotice(contentView.getText().toString());

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity activity = getActivity();
        if(activity != null) {
            View focusView = activity.getCurrentFocus();
            if(focusView != null) {
                InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_notice_layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window does not resize for the keyboard, and it opens with the keyboard hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle(R.string.rlytx_menu_notice);
        appSubmitView = (Button) rootView.findViewById(R.id.rlytx_app_submit);
        appSubmitView.setOnClickListener(submitOnClickListener);
        contentView = (EditText) rootView.findViewById(R.id.content);
        mWordCounts = (TextView) rootView.findViewById(R.id.wordcount);
        mInputFilter = new RLInputFilter(defaultLimitCount);
        mInputFilter.setOnInputCountListener(filterCounts -> {
            // Toasts once the filter's count reaches the limit. For example, 200 counted gives 200
            // - 200 = 0, which triggers the toast.
            if(defaultLimitCount - filterCounts <= 0) {
                ToastUtil.show(R.string.rlytx_report_lenght_limit);
            }
        });
        InputFilter[] filters = {mInputFilter};
        contentView.setFilters(filters);
        textWatcher.setLimit(defaultLimitCount);
        contentView.addTextChangedListener(textWatcher);
        // Posted so focus is cleared after the current setup, which keeps the keyboard from rising
        // when the dialog opens.
        contentView.post(() -> contentView.clearFocus());


        mNoticeLayout = (LinearLayout) rootView.findViewById(R.id.rlytx_notice_title_layout);
        clearView = (TextView)rootView.findViewById(R.id.rlytx_notive_clear);
        noticeView = (TextView)rootView.findViewById(R.id.rlytx_notice_content_layout);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delNoticeRequest();
            }
        });

        // The existing notice is shown only when the channel has non-empty notice text. Otherwise
        // the notice area keeps its layout visibility.
        RLChannel channel = LiveService.getInstance().getChannel();
        if (channel != null) {
            if (!BackwardSupportUtil.isNullOrNil(channel.getNotice())) {
                setNoticeContent(channel.getNotice());
            }
        }

        ensureButton();
    }

    public void delNoticeRequest() {
        RLChannel channel = LiveService.getInstance().getChannel();
        // With no current channel, no delete request is sent.
        if (channel == null) {
            return;
        }
        RLLiveHelper.getInstance().delNotice(channel.getLive_id(), new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String s) {
                if (channel != null) {
                    // Dropping the cached notice means a later initView finds no notice to show.
                    channel.setNotice(null);
                }
                mNoticeLayout.setVisibility(View.GONE);
                noticeView.setText(null);
                noticeView.setVisibility(View.GONE);
                ToastUtil.show(R.string.rlytx_del_notice_suc);
                clearComposingText();
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                // Returns false and leaves the notice views unchanged.
                return false;
            }
        });
    }

    public void setNoticeContent(String content) {
        noticeView.setText(content);
        // Non-empty content shows the title row and the text, and clears the input box. Empty or
        // null content hides both.
        if (!BackwardSupportUtil.isNullOrNil(content)) {
            mNoticeLayout.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.VISIBLE);
            clearComposingText();
        } else {
            mNoticeLayout.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
        }
    }

    private void clearComposingText() {
        if (contentView != null) {
            // Posted and null-checked again inside, so the clear runs on the UI queue after the
            // current callback. The resulting text change also refreshes the count label through
            // the watcher.
            contentView.post(() -> {
                if (contentView != null) {
                    contentView.setText("");
                }
            });
        }
    }

    public void publishNotice(String content) {
        RLChannel channel = LiveService.getInstance().getChannel();
        if (channel == null) {
            return;
        }
        RLLiveHelper.getInstance().pushNotice(channel.getLive_id(), content, new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String s) {
                // Skips all view updates when the fragment is no longer attached to a context.
                if(getContext() == null) {
                    return;
                }
                if (channel != null) {
                    // The string returned by the request, not the typed text, becomes both the
                    // cached notice and the shown notice.
                    channel.setNotice(s);
                }
                mNoticeLayout.setVisibility(View.VISIBLE);
                noticeView.setText(s);
                noticeView.setVisibility(View.VISIBLE);
                clearComposingText();
                ToastUtil.show(R.string.rlytx_publish_notice_suc);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                return false;
            }
        });
    }

    private void ensureButton() {

    }

    /**
     * Base watcher with empty callbacks. setLimit writes the limit into the same filterCounts
     * field that afterTextChanged later overwrites with a count.
     */
    private static class LimitTextWatcher implements TextWatcher {

        public int filterCounts = 200;

        public void setLimit(int count) {
            filterCounts = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
