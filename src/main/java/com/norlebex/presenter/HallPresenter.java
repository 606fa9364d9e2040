package com.norlebex.presenter;

/**
 * Positions come as group and child index pairs.
 */
public interface HallPresenter extends BasePresenter {
    void onItemChanged(int groupPosition, int childPosition);

    void onItemSelected(int groupPosition, int childPosition);
}
