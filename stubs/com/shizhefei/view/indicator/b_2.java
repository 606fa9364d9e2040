/*
 * Stand-in for shizhefei's IndicatorViewPager (names as the app calls them): joins the tab
 * indicator to a support ViewPager. a(adapter) sets the pages and the tabs from the adapter
 * (b_2.a_2: b() = count, a(position, convertView, container) = tab view, b(position) = page
 * fragment); a(listener) sets the page-change listener d, called with (current, previous) page.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class b_2 {
    private final com.shizhefei.view.indicator.a_2 indicator;
    private final ViewPager viewPager;
    private d listener;
    private int currentItem;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public b_2(final com.shizhefei.view.indicator.a_2 indicator, ViewPager viewPager) {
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
                    listener.a(position, previous);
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

    public void a(a_2 adapter) {
        viewPager.setAdapter(adapter);
        currentItem = viewPager.getCurrentItem();
        indicator.setTabs(adapter, viewPager);
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public interface d {
        void a(int currentItem, int preItem);
    }

    public abstract static class a_2 extends FragmentPagerAdapter {

        public a_2(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract int b();

        public abstract View a(int position, View convertView, ViewGroup container);

        public abstract Fragment b(int position);

        @Override
        public int getCount() {
            return b();
        }

        @Override
        public Fragment getItem(int position) {
            return b(position);
        }
    }
}
