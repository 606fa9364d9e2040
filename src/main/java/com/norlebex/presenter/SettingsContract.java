package com.norlebex.presenter;

/**
 * Settings presenter that receives scroll movement as dx and dy.
 */
public interface SettingsContract extends BasePresenter {
    void onScroll(int dx, int dy);
}
