/*
 * Holds a bottom bar with two buttons, a hollow one and a solid one, each with its own text, click
 * listener, visibility and, for the solid button, an enabled state. The state is kept in fields as
 * well as on the buttons, and initView applies those fields when it inflates the layout. Since
 * initView runs in every constructor, after the field initialisers, a new footer shows no hollow
 * button and a visible but disabled solid button until the setters change them.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.live.R;

public class RLLiveFooterView extends LinearLayout {

    private Button hollowBtn;
    private CharSequence hollowText;
    private View.OnClickListener mHollowListener;
    private Button solidBtn;
    private CharSequence solidText;
    private View.OnClickListener mSolidListener;

    /**
     * Defaults to hidden; only showButton changes it.
     */
    private boolean mHollowShow = false;

    /**
     * Defaults to visible; only showButton changes it.
     */
    private boolean mSolidShow = true;
    
    /**
     * Starts false, so the solid button is disabled until setSolidEnabled(true) is called.
     */
    private boolean mSolidEnabled;

    public RLLiveFooterView(Context context) {
        super(context);
        initView();
    }

    public RLLiveFooterView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public RLLiveFooterView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    public RLLiveFooterView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Runs from the constructors, when the text and listener fields are still null, so at that
     * point only the visibility and enabled values take effect.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.rlytx_buttom_layout, this);
        hollowBtn = (Button) findViewById(R.id.hollow_btn);
        solidBtn = (Button) findViewById(R.id.solid_btn);
        if(!TextUtils.isEmpty(hollowText)){
            hollowBtn.setText(hollowText);
        }
        if(!TextUtils.isEmpty(solidText)){
            solidBtn.setText(solidText);
        }
        
        if(mHollowListener != null){
            hollowBtn.setOnClickListener(mHollowListener);
        }
        if(mSolidListener != null){
            solidBtn.setOnClickListener(mSolidListener);
        }
        
        hollowBtn.setVisibility(mHollowShow ? View.VISIBLE : View.GONE);
        solidBtn.setVisibility(mSolidShow ? View.VISIBLE : View.GONE);
        solidBtn.setEnabled(mSolidEnabled);

    }

    /**
     * The text is cached and, if the button exists, applied right away.
     */
    public void setHollowText(CharSequence hollowText) {
        this.hollowText = hollowText;
        if(hollowBtn != null){
            hollowBtn.setText(this.hollowText);
        }
    }

    /**
     * Resolves the string resource, then follows the CharSequence overload.
     */
    public void setHollowText(int resId){
        setHollowText(getResources().getString(resId));
    }

    public void setSolidText(CharSequence solidText) {
        this.solidText = solidText;
        if(solidBtn != null){
            solidBtn.setText(this.solidText);
        }
    }

    public void setSolidText(int resId){
        setSolidText(getResources().getString(resId));
    }

    /**
     * Both flags are replaced together; a button that is not shown is set to GONE and takes no
     * layout space.
     */
    public void showButton(boolean isHollowShow, boolean isSolidShow){
        mHollowShow = isHollowShow;
        mSolidShow = isSolidShow;
        hollowBtn.setVisibility(mHollowShow ? View.VISIBLE : View.GONE);
        solidBtn.setVisibility(mSolidShow ? View.VISIBLE : View.GONE);
    }

    public void setSolidEnabled(boolean enabled){
        mSolidEnabled = enabled;
        if(solidBtn != null){
            solidBtn.setEnabled(enabled);
        }
    }
    
    /**
     * Passing null clears the cached listener but leaves any listener already attached to the
     * button in place.
     */
    public void setOnHollowClickListener(View.OnClickListener listener){
        mHollowListener = listener;
        if(mHollowListener != null){
            hollowBtn.setOnClickListener(mHollowListener);
        }
    }

    /**
     * As with the hollow button, null only clears the cached field and does not detach an earlier
     * listener.
     */
    public void setOnSolidClickListener(View.OnClickListener listener){
        mSolidListener = listener;
        if(mSolidListener != null){
            solidBtn.setOnClickListener(mSolidListener);
        }
    }

}
