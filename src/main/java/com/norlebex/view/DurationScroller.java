/*
 * Scroller whose scrolls run for a duration held in this object, whatever duration a caller
 * passes. The duration defaults to 1000 ms and can be changed through setDuration or
 * setFixedDuration.
 */
package com.norlebex.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    /**
     * Set only by setFixedDuration; setDuration changes the same duration without touching this
     * flag.
     */
    boolean durationSet = false;
    private int duration = 1000;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * Both setters write the same field; for example, setFixedDuration(300) makes every later
     * startScroll last 300 ms.
     */
    public void setFixedDuration(int durationMs) {
        durationSet = true;
        duration = durationMs;
    }

    //起点startX,startY,偏移量dx,dy；始终使用本类设置的时长
    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, durationSet ? this.duration : duration);
    }

    public void setDuration(int durationMs) {
        duration = durationMs;
    }
}
