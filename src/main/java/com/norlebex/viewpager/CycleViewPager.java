/*
 * Hosts a ViewPager built in onCreateView, whose adapter serves the ImageViews handed to setData.
 * When looping, a listener turns an idle stop on either end copy into a jump to the real image it
 * copies. Clicks are mapped back to the real image and its Announce before they reach the
 * listener. start picks the first real page and arms a handler task that advances one page per
 * interval until the view is destroyed. onCreateView has to run before setData and start, because
 * both use the pager.
 */
package com.norlebex.viewpager;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlebex.bean.Announce;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of images that pages by itself. When looping, the images hold a copy of the last one
 * first and of the first one last: paging onto a copy jumps to the image it copies, so the banner
 * runs round. Clicks report the image's position among the images.
 */
public class CycleViewPager extends Fragment {

    public interface OnCycleClickListener {
        void onImageClick(Announce info, int position, View imageView);
    }

    private final Handler handler = new Handler();
    private ViewPager viewPager;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<Announce> infos = new ArrayList<Announce>();
    private OnCycleClickListener listener;
    private boolean looping;
    private boolean autoScroll;
    private int interval = 5000;

    /**
     * Advances one page and reposts itself, so a single post keeps it going; the modulo wraps from
     * the last index back to 0. When looping, arriving at the end copy then triggers the jump in
     * the scroll listener.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Take three images, so views are [copy of 3, 1, 2, 3, copy of 1] and last is 4:
                // idling on 0 jumps to 3, and idling on 4 jumps to 1. The jump has no animation,
                // so it goes unseen, and last > 1 skips it when there are too few pages to hold
                // copies.
                int last = views.size() - 1;
                if (state == ViewPager.SCROLL_STATE_IDLE && looping && last > 1) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (current == last) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return viewPager;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setData(List<ImageView> views, List<Announce> infos, OnCycleClickListener listener) {
        this.views = views;
        this.infos = infos;
        this.listener = listener;
        // Each view captures its own index, so the click handler needs no lookup.
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(position, v);
                }
            });
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /** A copy reports the position of the image it copies. */
    private void reportClick(int position, View view) {
        int last = views.size() - 1;
        if (looping && last > 1) {
            // In the five-view example, a click on index 0 reports 3 and a click on index 4
            // reports 1. infos holds one entry per real image, so looping shifts the lookup by
            // one: position 1 reads infos[0].
            position = position == 0 ? last - 1 : position == last ? 1 : position;
        }
        if (listener != null) {
            listener.onImageClick(infos.get(looping ? position - 1 : position), position, view);
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setScrollInterval(int interval) {
        this.interval = interval;
    }

    /** Shows the first image and, with auto scroll on, pages on every interval. */
    public void start() {
        // Index 1 is the first real image when copies surround the images.
        viewPager.setCurrentItem(looping && views.size() > 2 ? 1 : 0, false);
        handler.removeCallbacks(nextPage);
        if (autoScroll) {
            handler.postDelayed(nextPage, interval);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(nextPage);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view that is already attached elsewhere is detached first, because a View can have
            // only one parent.
            View view = views.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, since setData may swap the
         * whole list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
