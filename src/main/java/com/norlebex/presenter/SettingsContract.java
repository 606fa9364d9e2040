package com.norlebex.presenter;

/**
 * Loads a page of the followed users' lives, as page index and count.
 */
public interface SettingsContract extends BasePresenter {
    void updateSetting(int page, int count);
}
