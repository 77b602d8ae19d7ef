/*
 * Shows an advertisement in an AbsWindows pane. The record's image URL is loaded with Glide, and a
 * default cover is used as the placeholder and on error. The record's title is passed to setTitle.
 * A record given before the view exists is stored and applied when onViewCreated runs.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.net.RLAdvertising;

public class AdvertisingWindows extends AbsWindows {

    private ImageView advertisingView;
    private Button mStart;
    private RLAdvertising advertising;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the container itself, not the root of the
        // inflated layout.
        return inflater.inflate(R.layout.rlytx_advertising_layout, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        advertisingView = view.findViewById(R.id.rlytx_advertising_img);
        mStart = view.findViewById(R.id.rlytx_btn);

        mStart.setOnClickListener(v -> {
        });

        // A record stored by setAdvertising before the view was created gets its title applied
        // here.
        if (advertising != null) {
            setAdvertising(advertising);
        }

        loadUrls();
    }

    @Override
    public int getSubLayoutId() {
        return -1;
    }

    public void setAdvertising(RLAdvertising advertising) {
        this.advertising = advertising;
        if (advertising != null) {
            setTitle(this.advertising.getTitle());
        }
    }

    private void loadUrls() {
        // Nothing is loaded until a record is set, and setAdvertising does not call this, so a
        // record given after onViewCreated only updates the title.
        if (advertising == null) return;
        Glide.with(getContext()).load(advertising.getImgUrl())
                .error(R.drawable.rlytx_live_cover_default)
                .placeholder(R.drawable.rlytx_live_cover_default).into(advertisingView);
    }

    @Override
    public void setCloseLight(boolean is) {
        //无相关布局
    }

}
