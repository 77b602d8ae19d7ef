/*
 * A participant tile that uses the primary layout and otherwise behaves like ParticipantView,
 * adding a log line when the identity is set.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class ParticipantPrimaryView extends ParticipantView {

    private static final String TAG = "ParticipantPrimaryView";

    public ParticipantPrimaryView(Context context) {
        super(context);
    }

    public ParticipantPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticipantPrimaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ParticipantPrimaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initLayout() {

        // Inflation has to happen before super.initLayout, because the base method only looks up
        // children and does not inflate anything.
        inflate(getContext(), R.layout.rlytx_participant_primary_layout, this);
        super.initLayout();
    }


    @Override
    public void setIdentity(String identity) {

        super.setIdentity(identity);
        LogUtil.d(TAG, "setIdentity identity %s ", identity);

    }

    @Override
    public void setMirror(boolean mirror) {
        super.setMirror(mirror);
    }
}
