/*
 * Turns every scrollTo call into a smooth scroll, using a flag so that calls made during that
 * smooth scroll pass straight to the plain jump.
 */
package com.yuntongxun.plugin.live.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the department breadcrumb; scrollTo moves smoothly.
 */
public class CCPSmoothHorizontalScrollView extends HorizontalScrollView {

    private boolean mInSmoothScroll;

    public CCPSmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (x == getScrollX() && y == getScrollY()) {
            return;
        }
        // A scrollTo reached from inside smoothScrollTo jumps directly, which keeps this override
        // from calling itself again.
        if (mInSmoothScroll) {
            super.scrollTo(x, y);
            return;
        }
        mInSmoothScroll = true;
        try {
            smoothScrollTo(x, y);
        } finally {
            // Cleared in finally so that a thrown exception does not leave every later call
            // jumping.
            mInSmoothScroll = false;
        }
    }
}
