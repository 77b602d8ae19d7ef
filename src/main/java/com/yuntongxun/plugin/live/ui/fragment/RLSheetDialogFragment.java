/*
 * Base class for dialogs shown as sheets. It inflates a shared frame with a title and close
 * button, fills its content area from the subclass's getLayoutId, then hands the view to initView.
 * In portrait the sheet is 67.5% of screen height, fully expanded and not hideable; in landscape
 * it fills the height and is pinned to the right. Order matters: onCreate picks the theme,
 * onCreateView builds mContentView, onViewCreated calls initView, and onStart, which needs
 * mContentView, sets up the sheet container and close button. onDismiss drops the content view.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.widget.LockableBottomSheetBehavior;
import com.yuntongxun.plugin.live.widget.YuntxBottomSheetDialog;

public abstract class RLSheetDialogFragment extends AppCompatDialogFragment {

    private ViewGroup root;
    private CharSequence title;
    private View mContentView;
    private TextView titleView;
    private ImageView closeView;

    public RLSheetDialogFragment() {
    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The container with id design_bottom_sheet that onStart looks up must come from this
        // dialog class.
        return new YuntxBottomSheetDialog(this.getContext(), this.getTheme());
    }

    protected boolean isLandscape() {
        return getResources() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once at creation, so the theme matches the rotation in force when
        // the fragment is created.
        if (isLandscape()) {
            this.setStyle(STYLE_NO_FRAME, R.style.Yuntx_Right_Show_Sheet_Dialog_Theme);
        } else {
            this.setStyle(STYLE_NO_FRAME, R.style.Yuntx_Bottom_Show_Sheet_Dialog_Theme);
        }

    }

    public void setTitle(CharSequence title) {
        // Stored as well so that a title set before the view exists is applied in onCreateView.
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }

    }

    public void setTitle(int resId) {
        setTitle(this.getResources().getString(resId));
    }

    protected int getPeekHeight() {
        // Example: a 1920-pixel-high screen gives (int)(1920 * 0.675) = 1296 pixels, used both as
        // portrait sheet height and as peek height.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.675);
    }

    protected int getPeekWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.675);
    }

    private void setLayoutWidthAndHeight(CoordinatorLayout.LayoutParams layoutParams) {
        if (isLandscape()) {
            // In landscape the sheet width is the value RLYuntxUtils.getScreenHeight returns, with
            // full height, anchored right.
            layoutParams.width = RLYuntxUtils.getScreenHeight(getActivity());
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.height = getPeekHeight();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onStart() {
        super.onStart();
        AppCompatDialog dialog = (AppCompatDialog) getDialog();
        // Found through the dialog's delegate; if the dialog has no such container the whole setup
        // is skipped.
        this.root = (ViewGroup) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        FrameLayout bottomSheet = (FrameLayout) this.root;
        if (bottomSheet != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            bottomSheet.setBackgroundDrawable(colorDrawable);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            setLayoutWidthAndHeight(layoutParams);
            bottomSheet.setLayoutParams(layoutParams);
            // BottomSheetBehavior.from reads the behavior from these layout params, so it returns
            // this LockableBottomSheetBehavior and the settings below apply to it.
            layoutParams.setBehavior(new LockableBottomSheetBehavior<>(this.getContext()));
            // mContentView was built in onCreateView, which runs before onStart.
            ImageView closeView = (ImageView) this.mContentView.findViewById(R.id.ytx_close);
            this.closeView = closeView;
            BottomSheetBehavior<FrameLayout> mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            mBottomSheetBehavior.setPeekHeight(getPeekHeight());
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Expanded and not hideable, so the sheet cannot be swiped away;
            // dismissAllowingStateLoss lets the close button work even after the instance state
            // has been saved.
            mBottomSheetBehavior.setHideable(false);
            closeView.setOnClickListener((view) -> {
                this.dismissAllowingStateLoss();
            });
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getWindow can be null, and the layout is set only when a window exists.
        if (this.getDialog().getWindow() == null) {
            return;
        }
        if (isLandscape()) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isLandscape()) {
            // Window features have to be requested before the dialog's content is set, which is
            // why this happens in onCreateView, ahead of attachment.
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = this.getDialog().getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        this.mContentView = inflater.inflate(R.layout.rlytx_sheet_dialog_fragment_base, container, false);
        FrameLayout mContentLayout = (FrameLayout) this.mContentView.findViewById(R.id.rlytx_content);
        // -1 means the subclass brings no body layout, and the content area stays empty.
        if (this.getLayoutId() != -1) {
            inflater.inflate(this.getLayoutId(), mContentLayout);
        }

        this.titleView = (TextView) this.mContentView.findViewById(R.id.ytx_member_title);
        if (this.titleView != null && this.title != null) {
            this.titleView.setText(this.title);
        }
        this.closeView = (ImageView) this.mContentView.findViewById(R.id.ytx_close);
        return this.mContentView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view, savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops the inflated view reference when the dialog closes.
        this.mContentView = null;
    }
}
