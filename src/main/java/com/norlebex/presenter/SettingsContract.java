package com.norlebex.presenter;

import com.norlebex.activity.BaseActivity;

/**
 * Loads a page of the followed users' lives, as page index and count.
 */
public interface SettingsContract extends BasePresenter<BaseActivity> {
    void updateSetting(int page, int count);
}
