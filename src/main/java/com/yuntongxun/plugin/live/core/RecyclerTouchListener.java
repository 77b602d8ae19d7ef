/*
 * Adds tap and swipe-to-reveal gestures to a RecyclerView by watching raw touch events.
 * ACTION_DOWN records the touched row and, when swiping is enabled, its foreground and background
 * views. ACTION_MOVE drags the foreground left once the motion is clearly horizontal, and
 * ACTION_UP either settles the drag or treats the gesture as a tap. Per-gesture fields are reset
 * on every down. mOpenFg and mOpenPosition persist across gestures so that at most one row stays
 * open and the next tap can close it.
 */
package com.yuntongxun.plugin.live.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 列表行的点击与左滑：左滑前景视图（fgViewId）露出背景视图（bgViewId），
 * 打开后点击背景中的选项视图回调 OnSwipeOptionsClickListener，点击其它位置收起；
 * 未打开时点击行回调 OnRowClickListener。
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnRowClickListener {
        /**
         * The position comes from getAdapterPosition at the time of the down event.
         */
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    private final RecyclerView mRecyclerView;
    /**
     * Minimum distance, in pixels, before a move counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private OnRowClickListener mRowClickListener;
    private OnSwipeOptionsClickListener mSwipeOptionsClickListener;
    /**
     * Rows of these view types get no position on down, so they can be neither clicked nor swiped.
     */
    private final Set<Integer> mIgnoredViewTypes = new HashSet<>();
    /**
     * Adapter positions that may be tapped but not swiped.
     */
    private final Set<Integer> mUnSwipeableRows = new HashSet<>();
    /**
     * Option views are looked up inside the background view in this order, and the first one under
     * the tap wins.
     */
    private Integer[] mOptionViewIds = new Integer[0];
    private int mFgViewId;
    private int mBgViewId;
    /**
     * Stays false until setSwipeable is called; until then only row taps are handled.
     */
    private boolean mSwipeable;

    /**
     * The fields from here down to mSwiping describe the current gesture and are reset in onDown.
     */
    private float mDownX;
    private float mDownY;
    private int mTouchedPosition = RecyclerView.NO_POSITION;
    private View mTouchedFg;
    private View mTouchedBg;
    private boolean mSwiping;
    /**
     * Foreground of the row left open by an earlier gesture, with its adapter position; both are
     * cleared together by settle and close.
     */
    private View mOpenFg;
    private int mOpenPosition = RecyclerView.NO_POSITION;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        mRowClickListener = listener;
        return this;
    }

    /**
     * Replaces any earlier set, and null entries are skipped.
     */
    public RecyclerTouchListener setIgnoredViewTypes(Integer... viewTypes) {
        mIgnoredViewTypes.clear();
        if (viewTypes != null) {
            for (Integer type : viewTypes) {
                if (type != null) {
                    mIgnoredViewTypes.add(type);
                }
            }
        }
        return this;
    }

    public RecyclerTouchListener setSwipeOptionViews(Integer... viewIds) {
        // The array is stored as given, and null becomes an empty array.
        mOptionViewIds = viewIds == null ? new Integer[0] : viewIds;
        return this;
    }

    public RecyclerTouchListener setSwipeable(int fgViewId, int bgViewId, OnSwipeOptionsClickListener listener) {
        mSwipeable = true;
        mFgViewId = fgViewId;
        mBgViewId = bgViewId;
        mSwipeOptionsClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setUnSwipeableRows(Integer... rows) {
        mUnSwipeableRows.clear();
        if (rows != null) {
            mUnSwipeableRows.addAll(Arrays.asList(rows));
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Returning true here, once a swipe starts or a tap is handled on up, makes RecyclerView
        // send the rest of the gesture to onTouchEvent and cancel it for child views.
        return handle(e);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The result is ignored: once intercepted, the gesture is handled here regardless.
        handle(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean handle(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(e);
            case MotionEvent.ACTION_MOVE:
                return onMove(e);
            case MotionEvent.ACTION_UP:
                return onUp(e);
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps open or closed by the half-width rule instead of staying
                // part-way.
                if (mSwiping) {
                    settle(mTouchedFg, mTouchedBg);
                }
                mSwiping = false;
                return false;
            default:
                return false;
        }
    }

    /**
     * Always returns false, so the down still reaches children and normal scrolling.
     */
    private boolean onDown(MotionEvent e) {
        mDownX = e.getX();
        mDownY = e.getY();
        mSwiping = false;
        mTouchedFg = null;
        mTouchedBg = null;
        mTouchedPosition = RecyclerView.NO_POSITION;
        View row = mRecyclerView.findChildViewUnder(mDownX, mDownY);
        if (row == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(row);
        if (mIgnoredViewTypes.contains(holder.getItemViewType())) {
            return false;
        }
        // This can be NO_POSITION while the adapter has pending changes, which turns the tap into
        // a no-op.
        mTouchedPosition = holder.getAdapterPosition();
        if (mSwipeable) {
            // Either lookup may return null, in which case canSwipe refuses the row.
            mTouchedFg = row.findViewById(mFgViewId);
            mTouchedBg = row.findViewById(mBgViewId);
        }
        return false;
    }

    private boolean canSwipe() {
        return mSwipeable && mTouchedFg != null && mTouchedBg != null
                && !mUnSwipeableRows.contains(mTouchedPosition);
    }

    private boolean onMove(MotionEvent e) {
        float dx = e.getX() - mDownX;
        if (!mSwiping) {
            // A swipe starts only when the horizontal move reaches the slop and is at least as
            // large as the vertical one. With a slop of 16, dx −20 and dy 8 starts a swipe, while
            // dx −20 and dy 30 leaves it to scrolling.
            if (!canSwipe() || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(e.getY() - mDownY)) {
                return false;
            }
            // Dragging a different row first closes the row that is open.
            if (mOpenFg != null && mOpenFg != mTouchedFg) {
                close();
            }
            mSwiping = true;
        }
        // A row that is already open starts from −bgWidth, so a rightward drag closes it. The
        // result is clamped to [−bgWidth, 0]. With bgWidth 200, an open row dragged by +50 sits at
        // −150, and a closed row dragged by −250 stops at −200.
        float base = mTouchedFg == mOpenFg ? -mTouchedBg.getWidth() : 0;
        mTouchedFg.setTranslationX(Math.max(-mTouchedBg.getWidth(), Math.min(0, base + dx)));
        return true;
    }

    private boolean onUp(MotionEvent e) {
        if (mSwiping) {
            settle(mTouchedFg, mTouchedBg);
            mSwiping = false;
            // The up is consumed so that a drag never also counts as a click.
            return true;
        }
        // Moving beyond the slop on either axis without swiping, as in a vertical scroll, is not a
        // tap.
        if (Math.abs(e.getX() - mDownX) > mTouchSlop || Math.abs(e.getY() - mDownY) > mTouchSlop) {
            return false;
        }
        // While any row is open, a tap only closes it. Options fire only if the tap lands on the
        // open row's background, and no row click is reported.
        if (mOpenFg != null) {
            if (mTouchedPosition == mOpenPosition && mSwipeOptionsClickListener != null) {
                Integer option = findOptionUnder(mTouchedBg, e);
                if (option != null) {
                    mSwipeOptionsClickListener.onSwipeOptionClicked(option, mOpenPosition);
                }
            }
            close();
            return true;
        }
        // A row click is reported only when nothing was open and the down found a usable position.
        if (mTouchedPosition != RecyclerView.NO_POSITION && mRowClickListener != null) {
            mRowClickListener.onRowClicked(mTouchedPosition);
            return true;
        }
        return false;
    }

    private Integer findOptionUnder(View bg, MotionEvent e) {
        if (bg == null) {
            return null;
        }
        Rect rect = new Rect();
        int[] rvLocation = new int[2];
        mRecyclerView.getLocationInWindow(rvLocation);
        // Event coordinates are relative to the RecyclerView. Adding its window location puts them
        // in the same space as getGlobalVisibleRect.
        int x = (int) e.getX() + rvLocation[0];
        int y = (int) e.getY() + rvLocation[1];
        for (Integer id : mOptionViewIds) {
            View option = id == null ? null : bg.findViewById(id);
            // Options that are hidden or clipped off screen return false from getGlobalVisibleRect
            // and are skipped.
            if (option != null && option.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return id;
            }
        }
        return null;
    }

    /** 拖动超过背景一半宽度即打开，否则收起 */
    private void settle(View fg, View bg) {
        if (fg == null || bg == null) {
            return;
        }
        // With a background 200 wide, a translation of −120 (120 > 100) opens the row, and −80
        // closes it.
        if (-fg.getTranslationX() > bg.getWidth() / 2f) {
            fg.animate().translationX(-bg.getWidth()).setDuration(150);
            mOpenFg = fg;
            mOpenPosition = mTouchedPosition;
        } else {
            fg.animate().translationX(0).setDuration(150);
            // The open state is cleared only when the closing row is the one recorded as open.
            if (fg == mOpenFg) {
                mOpenFg = null;
                mOpenPosition = RecyclerView.NO_POSITION;
            }
        }
    }

    /**
     * Resets the open state even if the animation target is already gone.
     */
    private void close() {
        if (mOpenFg != null) {
            mOpenFg.animate().translationX(0).setDuration(150);
        }
        mOpenFg = null;
        mOpenPosition = RecyclerView.NO_POSITION;
    }
}
