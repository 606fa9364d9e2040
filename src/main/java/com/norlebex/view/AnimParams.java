/*
 * Plain mutable holder for three float values and one int, each exposed through a getter and
 * setter that store and return the value unchanged with no range checks; all four start at zero.
 */
package com.norlebex.view;

public class AnimParams {
    private float progress;
    private float rate;
    private float scale;
    private int count;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
