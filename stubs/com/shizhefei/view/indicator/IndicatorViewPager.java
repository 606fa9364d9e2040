/*
 * Stand-in for shizhefei's IndicatorViewPager: joins the tab indicator to a support ViewPager.
 * setAdapter(adapter) sets the pages and the tabs from the adapter (IndicatorFragmentPagerAdapter:
 * getCount(), getViewForTab(position, convertView, container) = tab view, getFragmentForPage(position)
 * = page fragment); setOnIndicatorPageChangeListener(listener) sets the page-change listener, called
 * with (current, previous) page.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final FixedIndicatorView indicator;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener listener;
    private int currentItem;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public IndicatorViewPager(final FixedIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.scrollTo(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int previous = currentItem;
                currentItem = position;
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    indicator.scrollTo(position, 0);
                }
                if (listener != null) {
                    listener.onIndicatorPageChange(position, previous);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    indicator.scrollTo(currentItem, 0);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        currentItem = viewPager.getCurrentItem();
        indicator.setTabs(adapter, viewPager);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int currentItem, int preItem);
    }

    public abstract static class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }
    }
}
