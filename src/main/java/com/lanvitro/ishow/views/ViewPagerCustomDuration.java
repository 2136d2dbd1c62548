/*
 * Slows or speeds the pager's animated page changes by replacing ViewPager's private scroller,
 * through reflection, with one that scales every duration by a factor. The replacement is
 * installed in the constructor. setScrollDurationFactor then changes only the factor of that
 * object.
 */
package com.lanvitro.ishow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** A ViewPager whose page changes can be slowed down by a factor. */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /** Multiplies the duration of every animated page change. */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private void installScroller() {
        try {
            // The field names are ViewPager internals. If a field is missing or cannot be
            // accessed, the catch below leaves the pager with its own scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reusing the pager's own interpolator changes only the timing, not the easing curve.
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // With scroller null, setScrollDurationFactor does nothing.
            scroller = null;
        }
    }

    private static class ScrollerCustomDuration extends Scroller {
        /**
         * A factor of 1 leaves durations unchanged.
         */
        double factor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms change with factor 2 takes 1200 ms. The cast truncates, so a
            // factor of 0.001 on 600 ms gives 0 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
