package com.norlebex.presenter.impl;

import com.norlebex.api.ContentApi;
import com.norlebex.presenter.SettingsContract;

/**
 * The following list's presenter: the result arrives as a UserInfoPage event from ContentApi.
 */
public class SettingsPresenter extends BaseActivityPresenter implements SettingsContract {

    @Override
    public void updateSetting(int page, int count) {
        ContentApi.getInstance().fetchAttention(page, count);
    }
}
