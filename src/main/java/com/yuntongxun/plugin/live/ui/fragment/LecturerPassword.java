/*
 * Lets a lecturer enter a password for the current live channel and submit it for authorisation.
 * onActivityCreated wires the field, the submit button, the tips line and the back arrow. Submit
 * calls lecturerAuth, which checks the format locally, shows a posting dialog and sends the
 * channel's live id with the password through RLLiveHelper. On success the host is told through
 * OnLecturerAuthListener; on failure the server message appears in the tips view. The back arrow
 * calls onLeave.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;

import java.util.regex.Pattern;

public class LecturerPassword extends RongXinFragment {
    /**
     * Exactly six ASCII letters or digits. "abc123" matches, while "abc12" and "abc12!" do not.
     */
    private static final Pattern REGEX_PASS_OR = Pattern.compile("^[A-Za-z0-9]{6}$");

    private EditText content;
    private Button appSubmit;
    private TextView tipsView;
    public interface OnLecturerAuthListener {
        void onLecturerAuth(String password);
        void onLeave();
    }

    /**
     * Set when the host context implements the interface and left null otherwise, so every use
     * checks it.
     */
    OnLecturerAuthListener mAttachListener;

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_lecturer_password;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLecturerAuthListener) {
            mAttachListener = (OnLecturerAuthListener) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        content = (EditText)findViewById(R.id.rlytx_content);
        appSubmit = (Button)findViewById(R.id.rlytx_app_submit);
        tipsView = (TextView)findViewById(R.id.ytx_tips_tv);
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //返回箭头
                if (mAttachListener != null) {
                    mAttachListener.onLeave();
                }
            }
        });

        // With this filter in place, the regex can fail only on fewer than six characters or on
        // characters other than letters and digits.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        content.setFilters(filters);

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables submit. The six-character format is checked only when
                // submit is tapped.
                appSubmit.setEnabled(!BackwardSupportUtil.isNullOrNil(editable.toString()));
            }
        });

        appSubmit.setOnClickListener((v) -> {
            String str = content.getText().toString();
            lecturerAuth(str);
        });

    }


    public void lecturerAuth(String password) {
        RLChannel rlChannel = LiveService.getInstance().getChannel();
        // Without a current channel the method returns without showing any message.
        if (rlChannel == null) {
            return;
        }
        // A badly formed password shows the six-character hint and sends no request.
        if (!REGEX_PASS_OR.matcher(password).matches() || BackwardSupportUtil.isNullOrNil(password)) {
            setLecturerAuthResult(getString(R.string.rlytx_enter_six_code));
            return;
        }

        showPostingDialog();

        RLLiveHelper.getInstance().lecturerAuth(rlChannel.getLive_id(), password, new RLLiveHelper.OnResponseListener<String>() {

            @Override
            public void onRequestResult(String response) {
                // The posting dialog shown before the request is dismissed on both success and
                // failure.
                dismissDialog();
                if (mAttachListener != null) {
                    mAttachListener.onLecturerAuth(password);
                }
            }

            @Override
            public boolean onRequestFailure(int errorCode, String msg) {
                dismissDialog();
                // The server's failure message replaces any earlier hint in the tips view.
                setLecturerAuthResult(msg);
                return false;
            }
        });
    }

    /**
     * A null or empty message hides the tips but keeps their space, since INVISIBLE is used rather
     * than GONE. Before the view exists, tipsView is null and the call does nothing.
     */
    public void setLecturerAuthResult(String msg) {
        if (tipsView != null) {
            tipsView.setText(msg);
            tipsView.setVisibility(BackwardSupportUtil.isNullOrNil(msg) ?
                    View.INVISIBLE : View.VISIBLE);
        }
    }

}
