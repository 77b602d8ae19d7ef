/*
 * A base DialogFragment for framed pop-up windows. It inflates a shared shell layout, puts the
 * subclass layout into its content frame, and wires the close button, the title and optional side
 * margins. Back and menu key presses are consumed and touches outside do not cancel, so the window
 * closes through the close view or through code. The title is kept in a field, so setTitle works
 * before the views exist and is applied to the text view later.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.live.R;

public abstract class AbsWindows  extends DialogFragment {

    private FrameLayout contentView ;
    protected TextView titleView ;
    protected CharSequence title ;

    private View mCloseView ;

    private ViewGroup mRootView;

    /**
     * dismissAllowingStateLoss also works after the host's state has been saved, where a plain
     * dismiss would throw.
     */
    private View.OnClickListener closeClickListener = v -> dismissAllowingStateLoss();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.RLYuntx_DialogFragment);
    }

    /**
     * False gives the white close icon and true the black one; before the view exists, nothing
     * happens.
     */
    public void setCloseLight(boolean black ) {
        if(mCloseView != null) {
            if(!black) {
                mCloseView.setBackgroundResource(R.mipmap.rlytx_close_white);
            } else {
                mCloseView.setBackgroundResource(R.mipmap.rlytx_close_black);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true consumes the key, so back and menu presses never reach the dialog's
        // default handling; other keys go through.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            return false;
        });

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (FrameLayout) view.findViewById(R.id.rlytx_content_fl) ;
        mRootView = (ViewGroup) view.findViewById(R.id.rlytx_alert_parent) ;

        setTitle(title);

        int id = getSubLayoutId() ;
        // -1 means the subclass adds no content; otherwise its layout is inflated into and
        // attached to the content frame.
        if(id != -1) {
            LayoutInflater.from(getContext()).inflate(id, contentView) ;
        }

        mCloseView = view.findViewById(R.id.rlytx_close) ;
        if(mCloseView != null) {
            mCloseView.setOnClickListener(closeClickListener);
        }
        titleView = (TextView) view.findViewById(R.id.rlytx_title);

        int leftPadding = getWidthPadding() ;
        // The same value becomes both the left and right margin in pixels. The cast requires the
        // shell root's parent to be a FrameLayout.
        if(leftPadding != -1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.leftMargin = leftPadding ;
            layoutParams.rightMargin = leftPadding ;
        }
        setCloseLight(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // titleView is looked up only after the first setTitle call in onViewCreated, so the
        // stored title reaches the text view here.
        if(title != null) {
            setTitle(title);
        }
    }

    public ViewGroup getWindowParentRoot() {
        return mRootView ;
    }

    // 默认样式
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.rlytx_windows_layout_base_drak, container, false) ;
        return layout;
    }

    public abstract int getSubLayoutId() ;

    public void setCloseViewVisibility(int visibility) {
        if(mCloseView != null) {
            mCloseView.setVisibility(visibility);
        }
    }
    /**
     * The title is always stored, and it is shown right away only once titleView has been found.
     */
    public void setTitle(CharSequence title) {
        this.title = title ;
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * 窗口左右边距，-1 表示不设置
     * @return
     */
    public int getWidthPadding() {
        return -1 ;
    }
}
