/*
 * Shows a sign-up window on AbsWindows with 12dp width padding and setCloseLight(true), whose one
 * button just dismisses it.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.R;

public class SignUpWindow extends AbsWindows {

    private Button mStartSign;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStartSign = view.findViewById(R.id.rlytx_btn);
        mStartSign.setOnClickListener(startSignClickListener);
        setCloseLight(true);
    }

    @Override
    public int getWidthPadding() {
        return BackwardSupportUtil.fromDPToPix(getContext(), 12);
    }

    @Override
    public int getSubLayoutId() {
        return R.layout.rlytx_sign_up_layout;
    }

    private View.OnClickListener startSignClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dismissAllowingStateLoss lets the window close even after the host's state has been
            // saved.
            dismissAllowingStateLoss();
        }
    };
}
