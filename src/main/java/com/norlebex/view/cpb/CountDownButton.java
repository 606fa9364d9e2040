/*
 * Shows a per-second countdown on the button. startCountDown arms one self-reposting tick that
 * updates the text each second and restores the earlier text at zero, and detaching from the
 * window drops the pending tick.
 */
package com.norlebex.view.cpb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that counts down the seconds ("60s", "59s"...) after a code was requested, then shows
 * its own text again.
 */
public class CountDownButton extends Button {

    private CharSequence idleText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--secondsLeft > 0) {
                setText(secondsLeft + "s");
                postDelayed(this, 1000);
            } else {
                setText(idleText);
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown(int seconds) {
        idleText = getText();
        // One extra second is added because the immediate tick decrements first:
        // startCountDown(60) sets 61, and the first run shows "60s".
        secondsLeft = seconds + 1;
        removeCallbacks(tick);
        tick.run();
    }

    public boolean isCounting() {
        return secondsLeft > 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
