/*
 * Stand-in for shizhefei's OnTransitionTextListener (names as the app calls them): a(int, int)
 * sets the selected and unselected text colour, a(float, float) the selected and unselected text
 * size in sp; a tab between the two (while the pager scrolls) gets the blend.
 */
package com.shizhefei.view.indicator.b;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.widget.TextView;

public class a_2 {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private Integer selectColor, unSelectColor;
    private float selectSize, unSelectSize;

    public a_2 a(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public a_2 a(float selectSize, float unSelectSize) {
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
