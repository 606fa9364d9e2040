package com.norlebex.presenter;

import com.norlebex.activity.BaseActivity;

/**
 * Loads the hall: a page of announcements and a page of rooms, each as page index and count.
 */
public interface HallPresenter extends BasePresenter<BaseActivity> {
    void requestAnnounces(int page, int count);

    void requestHallList(int page, int count);
}
