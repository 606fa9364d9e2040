/*
 * Supplies ViewPager pages from a list of Fragments that callers set, extend or clear. getCount
 * and getItem read that list directly. The adapter keeps the caller's list object, so changes made
 * to it from outside, or through the add and clear methods here, show up in the pages.
 */
package com.norlebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * FragmentPagerAdapter
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    /**
     * This constructor leaves the list null, so setFragments must be called before getCount,
     * getItem, the add methods or resetFragments are used.
     */
    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addFragment(int index, Fragment fragment) {
        fragments.add(index, fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void clearFragments() {
        // Does nothing when no list has been set, unlike resetFragments below.
        if (fragments != null) {
            fragments.clear();
        }
    }

    public void resetFragments() {
        fragments.clear();
    }

}
