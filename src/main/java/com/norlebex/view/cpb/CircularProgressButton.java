package com.norlebex.view.cpb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.norlebex.R;

/**
 * A submit button that shows a request's progress: 0 is idle (its own text), 1 to 99 is busy
 * (the loading text), 100 is done.
 */
public class CircularProgressButton extends Button {

    private CharSequence idleText;
    private int progress;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setText(isBusy() ? getContext().getText(R.string.loading) : idleText);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * True while a request runs.
     */
    public boolean isBusy() {
        return progress > 0 && progress < 100;
    }
}
