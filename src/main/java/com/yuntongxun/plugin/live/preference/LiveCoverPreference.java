/*
 * Cover-image row whose setters only store state; the state reaches the views in onBindView, so a
 * change made after binding appears on the next bind. The icon uses a network URL loaded with
 * Glide first, then a bitmap that has not been recycled, then the default drawable. The title
 * shows the play mark when playback is flagged; otherwise the camera-view flag shows or hides it.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.live.R;

/**
 * 直播封面行：显示网络封面（setCoverUrl）或本地选择的图片（setLiveCoverImg）。
 * 编辑模式下显示“直播封面”提示（setCameraView），有回放时显示播放标记（showPlayback）。
 */
public class LiveCoverPreference extends Preference {

    private static final String PLAY_MARK = "\u25B6";

    private Bitmap mCoverBitmap;
    private String mCoverUrl;
    /**
     * Defaults to a visible title; showPlayback overrides this flag.
     */
    private boolean mShowCameraView = true;
    private boolean mShowPlayback;

    public LiveCoverPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCoverPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView cover = view.findViewById(android.R.id.icon);
        if (cover != null) {
            // A non-empty URL is used even when a bitmap has also been set.
            if (!TextUtils.isEmpty(mCoverUrl)) {
                Glide.with(getContext()).load(mCoverUrl)
                        .placeholder(R.drawable.rlytx_live_cover_default)
                        .error(R.drawable.rlytx_live_cover_default)
                        .into(cover);
            } else if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
                // Reached only with a bitmap that has not been recycled, since drawing a recycled
                // bitmap throws.
                cover.setImageBitmap(mCoverBitmap);
            } else {
                // With neither source set, the default cover is shown.
                cover.setImageResource(R.drawable.rlytx_live_cover_default);
            }
        }
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            // Playback takes priority and forces the title visible whatever mShowCameraView says.
            if (mShowPlayback) {
                title.setText(PLAY_MARK);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(mShowCameraView ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 显示回放标记
     */
    public void showPlayback() {
        // Nothing in this class sets the flag back to false.
        mShowPlayback = true;
    }

    /**
     * @param show 是否显示更换封面的提示（编辑模式）
     */
    public void setCameraView(boolean show) {
        mShowCameraView = show;
    }

    public void setCoverUrl(String url) {
        mCoverUrl = url;
    }

    public void setLiveCoverImg(Bitmap bitmap) {
        // The row keeps this bitmap, but it is shown only while mCoverUrl is empty.
        mCoverBitmap = bitmap;
    }

    public Bitmap getLiveCoverBitmap() {
        return mCoverBitmap;
    }
}
