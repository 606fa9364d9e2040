/*
 * Stand-in for shizhefei's OnTransitionTextListener: setColor(int, int) sets the selected and
 * unselected text colour, setSize(float, float) the selected and unselected text size in sp; a
 * tab between the two (while the pager scrolls) gets the blend.
 */
package com.shizhefei.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private Integer selectColor, unSelectColor;
    private float selectSize, unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    /** selected: 1 for the selected tab, 0 for the others. */
    public void apply(View tab, float selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        if (selectColor != null) {
            text.setTextColor((Integer) evaluator.evaluate(selected, unSelectColor, selectColor));
        }
        if (selectSize > 0) {
            text.setTextSize(unSelectSize + (selectSize - unSelectSize) * selected);
        }
    }
}
