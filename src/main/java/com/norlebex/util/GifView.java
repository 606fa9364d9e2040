/*
 * Shows the loading icon spinning about its center from construction until release stops it.
 */
package com.norlebex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.norlebex.R;

/**
 * The loading mark shown while a stream buffers: the loading icon, turning, until released.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.loading_icon);
        // Pivots at half the width and height turn the icon in place: one full turn per second,
        // repeated forever, at constant speed from the linear interpolator.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        startAnimation(turn);
    }

    public void release() {
        clearAnimation();
    }
}
