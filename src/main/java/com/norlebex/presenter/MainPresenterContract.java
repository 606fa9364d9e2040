package com.norlebex.presenter;

import com.norlebex.activity.BaseActivity;

public interface MainPresenterContract extends BasePresenter<BaseActivity> {
    /**
     * Call after attach; the implementation uses views bound there.
     */
    void onPresenterReady();
}
