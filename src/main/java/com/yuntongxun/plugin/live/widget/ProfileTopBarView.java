/*
 * Draws the live room's top bar: host avatar and name, room title, live id and an audience count.
 * setProfile fills these fields from an RLChannel. The isPlayback flag decides whether the
 * watch-video count or the current viewer count is shown, and which label string frames it. The
 * close button lives in a view handed in through setCloseView, and once the window gains focus the
 * title's right margin is set to the width of that button's parent. Size changes are forwarded to
 * an optional listener.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.common.RLStatusBarUtil;
import com.yuntongxun.plugin.live.model.RLChannel;

public class ProfileTopBarView extends LinearLayout {

    private ImageView mProfileView;
    private TextView mProfileNameView;
    private TextView mLiveTitleView;
    private TextView mLiveIdView;
    private TextView mLiveOnlineView;
    private ImageView mLiveCloseView;
    /**
     * Read by setProfile and setViewCount, so it must be set before either is called for the right
     * count and label to show.
     */
    private boolean isPlayback;
    /**
     * Receives only the new and old heights, not the widths.
     */
    private OnViewSizeChangedListener listener;

    public ProfileTopBarView(Context context) {
        super(context);
        initView();
    }

    public ProfileTopBarView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public ProfileTopBarView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    public ProfileTopBarView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        initView();
    }

    public void setPlayback(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.rlytx_live_top_bar, this);
        mProfileView = (ImageView) findViewById(R.id.profile_photo);
        mProfileNameView = (TextView) findViewById(R.id.profile_name);
        mLiveOnlineView = (TextView) findViewById(R.id.ytx_live_online);
        mLiveIdView = (TextView) findViewById(R.id.ytx_live_id);
        mLiveTitleView = (TextView) findViewById(R.id.ytx_top_title);
        // The name stays on one line, at most 7 ems wide, and is cut off with an ellipsis at the
        // end.
        mProfileNameView.setSingleLine(false);
        mProfileNameView.setMaxLines(1);
        mProfileNameView.setMaxEms(7);
        mProfileNameView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * super runs first so the view's own size bookkeeping is done before the listener sees the
     * height change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener != null){
            listener.onSizeChanged(h, oldh);
        }
    }

    /**
     * In portrait the status bar height is added to the current top padding, so each portrait call
     * increases the padding again; in landscape the top padding is set to 0.
     */
    public void setStatusBarPadding() {
        int statusHeight = RLStatusBarUtil.getStatusBarHeight(getContext());
        Configuration configuration = getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop() + statusHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * The view must use RelativeLayout.LayoutParams or the cast throws. The top margin is changed
     * on the existing params object without calling setLayoutParams. The close button is found
     * only here, so setOnCloseClickListener does nothing until this has run with a non-null view.
     */
    public void setCloseView(View view){
        if(view != null){
            mLiveCloseView = (ImageView) view.findViewById(R.id.ytx_close_live);
            int statusHeight = RLStatusBarUtil.getStatusBarHeight(getContext());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            Configuration configuration = getResources().getConfiguration();
            int ori = configuration.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = statusHeight;
            }
        }
    }

    /**
     * Widths are read once the window has focus, when the close button's parent has been laid out.
     * The close button's parent must be a LinearLayout and the title must use
     * LinearLayout.LayoutParams, or the casts throw.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus && mLiveCloseView != null && mLiveTitleView != null){
            LinearLayout.LayoutParams params = (LayoutParams) mLiveTitleView.getLayoutParams();
            params.rightMargin = ((LinearLayout)mLiveCloseView.getParent()).getWidth();
            mLiveTitleView.setLayoutParams(params);
        }
    }

    /**
     * A null channel leaves every field unchanged.
     */
    public void setProfile(RLChannel channel) {
        if(channel == null){
            return;
        }
        mLiveTitleView.setText(channel.getTitle());
        mLiveIdView.setText(getResources().getString(R.string.ytx_live_id, channel.getLive_id()));
        // Falls back to the account when the nickname is null or empty.
        String nickname = BackwardSupportUtil.isNullOrNil(channel.getNickname()) ? channel.getAccount() : channel.getNickname();
        mProfileNameView.setText(nickname);
        int viewNum = isPlayback ? channel.getWatchVideoNum() : channel.getViewerNum();
        setViewCount(viewNum);

        // Built from the nickname and the account and used both while the image loads and if
        // loading fails, so the avatar slot is never left blank.
        TextDrawable defaultDrawable = RLGlideHelper.getDefaultDrawable(channel.getNickname(), channel.getAccount());

        // Loads the head image with Glide at 100 by 100 and crops it to a circle.
        Glide.with(getContext())
                .load(channel.getHeadimage())
                .bitmapTransform(new RLCropCircleTransformation(getContext()))
                .override(100, 100)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(mProfileView);
    }

    /**
     * With isPlayback true and viewNum 12, the playback-count string is formatted with the text
     * "12"; otherwise the online-count string is used.
     */
    public void setViewCount(int viewNum){
        if(isPlayback){
            mLiveOnlineView.setText(getResources().getString(R.string.ytx_live_playback_num, String.valueOf(viewNum)));
        }else{
            mLiveOnlineView.setText(getResources().getString(R.string.ytx_live_online_num, String.valueOf(viewNum)));
        }
    }

    public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped silently if setCloseView has not found the close button yet.
     */
    public void setOnCloseClickListener(OnClickListener l) {
        if(mLiveCloseView != null){
            mLiveCloseView.setOnClickListener(l);
        }
    }

    public interface OnViewSizeChangedListener {

         void onSizeChanged(int height, int oldHight);

    }

}
