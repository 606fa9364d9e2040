/*
 * Stand-in for shizhefei's FixedIndicatorView (the fixed tab indicator; use this class name in
 * the layout): a horizontal row of equal-width tabs made by the IndicatorViewPager's adapter, the
 * selected one coloured and sized by the transition listener, with the scroll bar drawn under it.
 * A tap on a tab shows its page.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout {
    private com.shizhefei.view.indicator.slidebar.ColorBar scrollBar;
    private com.shizhefei.view.indicator.transition.OnTransitionTextListener transition;
    private int position;
    private float offset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(com.shizhefei.view.indicator.slidebar.ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(com.shizhefei.view.indicator.transition.OnTransitionTextListener transition) {
        this.transition = transition;
        applyTransition();
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager pager) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            View tab = adapter.getViewForTab(i, null, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        scrollTo(pager.getCurrentItem(), 0);
    }

    /** The pager shows page position, moved towards the next one by offset (0 to 1). */
    void scrollTo(int position, float offset) {
        this.position = position;
        this.offset = offset;
        applyTransition();
        invalidate();
    }

    private void applyTransition() {
        for (int i = 0; transition != null && i < getChildCount(); i++) {
            float selected = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            transition.apply(getChildAt(i), selected);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(position);
        if (scrollBar == null || tab == null) {
            return;
        }
        View next = getChildAt(position + 1);
        float shift = next == null ? 0 : (next.getLeft() - tab.getLeft()) * offset;
        scrollBar.draw(canvas, tab.getLeft() + shift, tab.getRight() + shift, getHeight());
    }
}
