package com.yuntongxun.plugin.live.widget;

import android.content.Context;

import com.yuntongxun.plugin.live.R;

/**
 * Small participant tile of the thumbnail strip, with the same views as the primary tile.
 */
public class ParticipantThumbView extends ParticipantView {

    public ParticipantThumbView(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        // The inflate must come first: super.initLayout looks up its views by id inside this
        // layout.
        inflate(getContext(), R.layout.rlytx_participant_primary_layout, this);
        super.initLayout();
    }
}
