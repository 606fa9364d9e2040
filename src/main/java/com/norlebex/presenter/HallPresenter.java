package com.norlebex.presenter;

/**
 * Loads the hall: a page of announcements and a page of rooms, each as page index and count.
 */
public interface HallPresenter extends BasePresenter {
    void requestAnnounces(int page, int count);

    void requestHallList(int page, int count);
}
