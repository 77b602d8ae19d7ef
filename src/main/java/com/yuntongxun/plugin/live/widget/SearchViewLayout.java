/*
 * Builds three children in code, stacked vertically: a collapsed hint view, a search input and a
 * frame for the results fragment. expand is the one place that switches state: it shows either the
 * hint alone or the input with the frame, moves the toolbar given to handleToolbarAnimation, and
 * calls the toggle listener before and after. Typing is forwarded to the search box listener, the
 * search action or Enter hands the current text to the search listener, and a released back key
 * collapses. Listeners may be set or replaced at any time, since every callback reads its field
 * when it fires.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Search box of the list screens. Collapsed it shows a hint; a tap expands it into an input
 * above the expanded content (a fragment showing the results) and moves the toolbar out of the
 * way. The search key goes to the search listener when the input's search action is taken, and
 * back collapses it again.
 */
public class SearchViewLayout extends LinearLayout {

    private final TextView mCollapsedView;
    private final EditText mInputView;
    private final FrameLayout mExpandedContent;
    private Toolbar mToolbar;
    /**
     * Current state; expand returns early when asked for the state it is already in.
     */
    private boolean mExpanded;
    private SearchListener mSearchListener;
    private OnToggleAnimationListener mToggleListener;
    private SearchBoxListener mSearchBoxListener;

    public interface SearchListener {
        void onFinished(String searchKeyword);
    }

    public interface OnToggleAnimationListener {
        void onStart(boolean expanding);

        void onFinish(boolean expanding);
    }

    /**
     * Receives every text change of the input through the watcher installed in the constructor.
     */
    public interface SearchBoxListener extends TextWatcher {
    }

    public SearchViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCollapsedView = new TextView(context);
        mCollapsedView.setOnClickListener(v -> expand(true));
        addView(mCollapsedView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mInputView = new EditText(context);
        mInputView.setSingleLine();
        mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search action and an Enter key press both give the search listener the input's text;
        // the event is consumed even when no listener is set.
        mInputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (mSearchListener != null) {
                    mSearchListener.onFinished(mInputView.getText().toString());
                }
                return true;
            }
            return false;
        });
        // One watcher, installed once, forwards to whichever search box listener is set at the
        // time, so setSearchBoxListener needs no re-registration.
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mSearchBoxListener != null) mSearchBoxListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchBoxListener != null) mSearchBoxListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchBoxListener != null) mSearchBoxListener.afterTextChanged(s);
            }
        });
        mInputView.setOnKeyListener((v, keyCode, event) -> {
            // Only the release of back collapses, and only while expanded; in every other case the
            // key goes on as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mExpanded) {
                expand(false);
                return true;
            }
            return false;
        });
        mInputView.setVisibility(GONE);
        addView(mInputView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mExpandedContent = new FrameLayout(context);
        // A generated id lets the fragment transaction in setExpandedContentSupportFragment target
        // this frame.
        mExpandedContent.setId(View.generateViewId());
        mExpandedContent.setVisibility(GONE);
        addView(mExpandedContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setExpandedContentSupportFragment(FragmentActivity activity, Fragment fragment) {
        // commit is asynchronous, so the fragment is attached later, not by the time this returns.
        activity.getSupportFragmentManager().beginTransaction().replace(mExpandedContent.getId(), fragment).commit();
    }

    public void handleToolbarAnimation(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public void setCollapsedHint(String hint) {
        mCollapsedView.setHint(hint);
    }

    public void setExpandedHint(String hint) {
        mInputView.setHint(hint);
    }

    public void setSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    public void setOnToggleAnimationListener(OnToggleAnimationListener listener) {
        mToggleListener = listener;
    }

    public void setSearchBoxListener(SearchBoxListener listener) {
        mSearchBoxListener = listener;
    }

    public void expand(final boolean expanding) {
        if (mExpanded == expanding) {
            return;
        }
        mExpanded = expanding;
        // onStart comes before any view changes; onFinish comes after the toolbar animation ends.
        if (mToggleListener != null) {
            mToggleListener.onStart(expanding);
        }
        mCollapsedView.setVisibility(expanding ? GONE : VISIBLE);
        mInputView.setVisibility(expanding ? VISIBLE : GONE);
        mExpandedContent.setVisibility(expanding ? VISIBLE : GONE);
        if (expanding) {
            // Focus goes to the input so that typing starts there.
            mInputView.requestFocus();
        } else {
            // Emptying the input reaches the search box listener through the watcher, so it sees
            // an empty text on every collapse.
            mInputView.setText(null);
            Utils.hideInputMethod(mInputView);
        }
        Runnable finish = () -> {
            if (mToggleListener != null) {
                mToggleListener.onFinish(expanding);
            }
        };
        if (mToolbar != null) {
            // Expanding slides the toolbar up by its own height (a 56 px toolbar moves to -56),
            // and collapsing brings it back to 0, over 200 ms; onFinish runs from the end action.
            mToolbar.animate().translationY(expanding ? -mToolbar.getHeight() : 0).setDuration(200).withEndAction(finish).start();
            mToolbar.setVisibility(expanding ? GONE : VISIBLE);
        } else {
            // Without a toolbar onFinish runs at once, before expand returns.
            finish.run();
        }
    }
}
