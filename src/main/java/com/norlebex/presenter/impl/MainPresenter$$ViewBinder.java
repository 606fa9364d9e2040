/*
 * Fills and clears MainPresenter's view fields and wires its tab clicks for ButterKnife. bind
 * stores the pager and the tab container found by id in source, then gives each of the three tab
 * views a debouncing click listener that forwards to onTabClick; unbind nulls only the two fields.
 */
package com.norlebex.presenter.impl;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norlebex.R;
import com.norlebex.view.AmayaViewPager;

public class MainPresenter$$ViewBinder<T extends MainPresenter> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.amaya_main_pager, "field 'mViewPager'");
        target.mViewPager = (AmayaViewPager) finder.castView(view, R.id.amaya_main_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.linearLayout, "field 'tabParent'");
        target.tabParent = (LinearLayout) finder.castView(view, R.id.linearLayout, "field 'tabParent'");
        view = finder.findRequiredView(source, R.id.amaya_tab_hots, "method 'onTabClick'");
        // DebouncingOnClickListener ignores further clicks until the main thread has finished
        // handling the current one, so a quick double tap reaches onTabClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onTabClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.amaya_tab_msgs, "method 'onTabClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onTabClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.amaya_tab_streets, "method 'onTabClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onTabClick(v);
            }
        });
    }

    /**
     * The click listeners set in bind stay on the views and still reference the target.
     */
    @Override public void unbind(T target) {
        target.mViewPager = null;
        target.tabParent = null;
    }
}
