package de.solvavo.wettkampf_funk_trainer.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;

import me.zhanghai.android.fastscroll.FastScroller;

/**
 * Pads a scrolling list and its fast scroller by the system window insets, on top of the padding
 * the list had when this listener was made, so the last items and the thumb stay reachable.
 */
public class ScrollingViewOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {

    private final Rect mPadding;
    private final FastScroller mFastScroller;

    public ScrollingViewOnApplyWindowInsetsListener(@NonNull View view, @NonNull FastScroller fastScroller) {
        // Captures the padding once, so repeated inset passes add to the original padding instead
        // of stacking.
        mPadding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
        mFastScroller = fastScroller;
    }

    @NonNull
    @Override
    public WindowInsets onApplyWindowInsets(@NonNull View view, @NonNull WindowInsets insets) {
        // For example, an original bottom padding of 8 and a bottom inset of 48 give 56, however
        // often insets arrive.
        view.setPadding(mPadding.left + insets.getSystemWindowInsetLeft(),
                mPadding.top + insets.getSystemWindowInsetTop(), mPadding.right + insets.getSystemWindowInsetRight(),
                mPadding.bottom + insets.getSystemWindowInsetBottom());
        mFastScroller.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // Returned unconsumed, so the insets keep going to other views.
        return insets;
    }
}
