/*
 * A ViewPager that can lock out swiping and that changes how page changes animate. setScrollSpeed
 * swaps the pager's private scroller through reflection for one with a fixed duration. The
 * one-argument setCurrentItem animates only between neighboring pages and jumps otherwise. When
 * noScroll is set through setNoScroll, both touch handlers decline every event.
 */
package com.norlebex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

public class AmayaViewPager extends ViewPager {
    private static final String TAG = AmayaViewPager.class.getSimpleName();
    /**
     * 滚动时长
     */
    private int scrollDuration = 1000;
    /**
     * 上一个子标签
     */
    private int previousItem;
    /**
     * 不能滚动
     */
    private boolean noScroll = false;

    public AmayaViewPager(Context context) {
        super(context);
    }

    public AmayaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * Apply the stored scroll duration
     */
    public void applyScrollSpeed() {
        // Installs a new scroller with the stored duration, 1000 unless setScrollSpeed changed it.
        setScrollSpeed(scrollDuration);

    }

    /**
     * Set the duration of the scroll
     *
     * @param scrollDuration
     */
    public void setScrollSpeed(int scrollDuration) {
        // The duration is stored before the reflection attempt, so it is kept even if that attempt
        // fails.
        this.scrollDuration = scrollDuration;
        setScrollSpeedUsingRefection(scrollDuration);
    }

    /**
     * Replaces the pager's scroller with one using the given duration
     *
     * @param duration
     */
    private void setScrollSpeedUsingRefection(int duration) {
        try {
            // Targets the private mScroller field of the support ViewPager. If the field is
            // missing or inaccessible, the exception is swallowed and the existing scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            DurationScroller durationScroller = new DurationScroller(
                    getContext(), new DecelerateInterpolator(1.5f));
            durationScroller.setDuration(duration);
            scroller.set(this, durationScroller);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both handlers means the pager neither consumes nor intercepts
        // touches, so they pass on to other views.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    /**
     * 相邻项平滑滚动，否则直接跳转
     **/
    @Override
    public void setCurrentItem(int item) {
        // Example: from item 3, going to 4 gives differ -1 and scrolls smoothly, while going to 6
        // gives -3 and jumps. previousItem is updated only here, not by the two-argument overload
        // or by swipes.
        int differ = previousItem - item;
        boolean smoothScroll = false;
        if (Math.abs(differ) < 2) {
            smoothScroll = true;
        }
        super.setCurrentItem(item, smoothScroll);
        previousItem = item;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
