/*
 * Shows a full-width input dialog at the bottom of the screen for typing live chat messages, and
 * reports to the host whether the soft keyboard is open and how tall it is. onCreateDialog sets up
 * the window and keyboard mode. onViewCreated connects the EditText to an RLInputFilter limited to
 * 100, adds a TextWatcher that sets the send button's state and position, and adds two send paths
 * (IME action and button) that dismiss the dialog, pass the text to the OnEditTextListener and
 * clear the field. A global layout listener on the root view compares its visible bottom with the
 * screen height and reports the keyboard state to an attached context that implements
 * KeyboardLayoutListener. When the window detaches, the keyboard is reported closed with height
 * -1.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLInputFilter;
import com.yuntongxun.plugin.live.core.ScreenUtils;

/**
 * @ClassName: LiveInputFragmentDialog
 * @Description: 弹幕输入框对话
 */
public class LiveInputFragmentDialog extends DialogFragment  implements RLInputFilter.OnInputCountListener{

    private static final String TAG = LogUtil.getLogUtilsTag(LiveInputFragmentDialog.class);

    /**
     * Optional; onDismiss calls it after the superclass has finished its own dismiss handling.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public interface OnEditTextListener {
        void onComplete(CharSequence content);
    }

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        this.mOnEditTextListener = onEditTextListener;
    }

    /**
     * If null, sending still dismisses the dialog and clears the field, but the text is not passed
     * on.
     */
    private OnEditTextListener mOnEditTextListener;

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(CharSequence content) {
        // Read only in onViewCreated, so a value set after the view exists reaches the field only
        // when the view is created again.
        this.mContent = content;
    }

    private CharSequence mContent;

    private EditText mEditText;

    private Button mSend;

    /**
     * Text length from the previous call to setSendButtonLayoutParam; the button layout changes
     * only when the text moves between empty and non-empty relative to this value.
     */
    private int preLength = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, because DialogFragment reads it when it builds the
        // dialog afterwards.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Yuntx_Live_Chat_Input_Dialog);
    }

    /**
     * 设置dialog消失回调
     * @param dismissListener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }

        // The count listener is detached before the reference is dropped so the filter no longer
        // calls back into a dismissed dialog; onViewCreated creates a new filter because the field
        // is then null.
        if (mRLInputFilter != null) {
            mRLInputFilter.setOnInputCountListener(null);
        }
        mRLInputFilter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Because dialog.setOnDismissListener(this) registers the fragment, both outside-touch
        // cancels and explicit dismisses reach onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Anchored to the bottom and full width here; onActivityCreated later stretches the window
        // to MATCH_PARENT in both directions.
        attr.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        attr.windowAnimations = R.style.Yuntx_Live_Chat_Gift_Dialog_Animation;

        attr.alpha = 1f;
        dialog.getWindow().setAttributes(attr);
        // requestFeature must be called before the window receives its content, and the view is
        // not attached yet at this point.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The keyboard opens when the window gains focus, and ADJUST_NOTHING stops the window from
        // resizing or panning, so the keyboard covers the bottom and
        // KeyboardOnGlobalChangeListener measures how much.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A full-screen window lets touches on empty space reach the root's dismiss listener, and
        // lets the root's visible bottom be compared with the screen height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RLYuntxUtils.setLightNavigationBar(getActivity(), false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ytx_live_fragment_input_text, container, false);
    }

    /**
     * The button is enabled only for non-empty text; its gravity changes only on transitions, e.g.
     * preLength 3 → length 0 centers it with margin 0, while 3 → 4 leaves the layout as it is and
     * only updates preLength.
     */
    private void setSendButtonLayoutParam(int length) {


        mSend.setEnabled(length > 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSend.getLayoutParams();

        if (length <= 0 && preLength > 0) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.bottomMargin = 0;
        } else if (length > 0 && preLength <= 0) {
            // 当前是否是多行状态
            if (mEditText.getLineCount() <= 2) {
                return;
            }
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = ResourceHelper.getDimensionPixelSize(getContext(), R.dimen.NormalPadding);
        } else if (length == 0 && preLength == 0) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.bottomMargin = 0;
        }
        preLength = length;
        mSend.setLayoutParams(layoutParams);
    }

    private void postCommitMessage() {
        if (mOnEditTextListener != null) {
            // The listener runs before the field is cleared, so it sees the typed text; clearing
            // it then triggers the watcher, which disables the button.
            mOnEditTextListener.onComplete(mEditText.getText());
        }
        // mContent is reset as well, so a view created later starts empty instead of showing the
        // sent text.
        mContent = "";
        mEditText.setText(mContent);

    }
    private View mRootView;

    /**
     * 过滤器
     */
    protected RLInputFilter mRLInputFilter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view.findViewById(R.id.rlytx_content_bg);
        // Touches that reach the background view dismiss the dialog and are consumed;
        // dismissAllowingStateLoss does not fail if the host's state has already been saved.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissAllowingStateLoss();
                return true;
            }
        });

        mEditText = view.findViewById(R.id.ytx_live_chat_edit_text);
        mEditText.setText(mContent);
        // Focus combined with SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard on this field.
        mEditText.requestFocus();

        //直播弹幕发送最大100
        if (mRLInputFilter == null) {
            mRLInputFilter = new RLInputFilter(100);
            mRLInputFilter.setOnInputCountListener(this);
        }
        mRLInputFilter.setLimit(100);

        // setFilters replaces any filters declared in the layout, so this filter is the only one
        // applied.
        InputFilter[] filters = new InputFilter[] {mRLInputFilter};
        mEditText.setFilters(filters);
        mEditText.addTextChangedListener(textWatcher);

        // NO_EXTRACT_UI stops landscape keyboards from switching to their full-screen edit view.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.i(TAG, "onEditorAction actionId:" + actionId + ",event:" + event);

                // Any editor action dismisses the dialog, but only the send action or Enter posts
                // the message; returning false lets the default action handling continue.
                dismiss();

                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    postCommitMessage();
                }

                return false;
            }
        });

        mSend = view.findViewById(R.id.ytx_chat_send);
        mSend.setOnClickListener(v -> {
            dismiss();
            postCommitMessage();
        });

        // After the window detaches the layout listener stops firing, so this callback is the one
        // that reports the keyboard as closed.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                LogUtil.d(TAG, "onWindowAttached");
            }

            @Override
            public void onWindowDetached() {
                LogUtil.d(TAG, "onWindowDetached");
                if(mKeyboardLayoutListener != null) {
                    mKeyboardLayoutListener.onKeyboardStateChanged(false, -1);
                }
            }
        });
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());
    }

    /**
     * Hides the keyboard for the window that holds the given field; the context must not be null,
     * because getSystemService is called on it.
     */
    public void closeKeyboard(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        protected int filterCounts = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // The filter is null after a dismiss, so the count is skipped; a negative count is
            // clamped to 0.
            if (null != mRLInputFilter) {
                filterCounts = mRLInputFilter.filterCounts(s);
                if (filterCounts < 0) filterCounts = 0;
            }

            // Enabling and positioning the button uses the plain character length of the whole
            // text, not the filter's count.
            int length = s.toString().length();
            setSendButtonLayoutParam(length);
        }


    };

    @Override
    public void onInputCount(float inputOld) {
        // The filter passes in its count, and a toast appears once the count reaches 100: inputOld
        // 100 gives 0 and shows the toast, 99 gives 1 and does not.
        if (100 - inputOld <=0)
            ToastUtil.showMessage(R.string.rlytx_chat_lenght_max);
    }

    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * 0 means not measured yet; after the first read the cached height is returned.
         */
        int mScreenHeight = 0;
        private int getScreenHeight() {

            if(mScreenHeight > 0) {
                return mScreenHeight;
            }

            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            mScreenHeight = display.getHeight();

            return mScreenHeight;
        }

        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();
            mRootView.getGlobalVisibleRect(r);

            int screenHeight = getScreenHeight();
            // Screen height minus the root's visible bottom: screen 2000 and r.bottom 1200 give
            // 800, which is above 2000/5 = 400, so the keyboard counts as open.
            int keyboardHeight = screenHeight - r.bottom;

            if(ScreenUtils.isAllScreenDevice()) {
                // On all-screen devices the status bar height is added to the difference.
                keyboardHeight += BackwardSupportUtil.getStatusBarHeight(getContext());
            }

            boolean isActive = false;
            // The absolute value is compared, so a large negative difference also counts as open;
            // mKeyboardHeight changes only when open, so it keeps the last open height, while
            // listeners always get the raw value.
            if (Math.abs(keyboardHeight) > screenHeight / 5) {
                isActive = true; // 超过屏幕五分之一则表示弹出了输入法
                mKeyboardHeight = keyboardHeight;
            }

            mIsKeyboardActive = isActive;
            LogUtil.d(TAG, "onKeyboardStateChanged isActive %b keyboardHeight %d", isActive, keyboardHeight);
            if(mKeyboardLayoutListener != null) {
                mKeyboardLayoutListener.onKeyboardStateChanged(isActive, keyboardHeight);
            }


        }
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a context that implements KeyboardLayoutListener is used; otherwise the field stays
        // null and no keyboard state is reported.
        if(context instanceof KeyboardLayoutListener) {
            mKeyboardLayoutListener = (KeyboardLayoutListener) context;
        }
    }

    private KeyboardLayoutListener mKeyboardLayoutListener;
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;
}
