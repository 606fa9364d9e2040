package com.norlebex.presenter.impl;

import com.norlebex.api.ContentApi;
import com.norlebex.presenter.HallPresenter;

/**
 * The hall's presenter: the results arrive as AnnounceList and LiveHallBatch events from ContentApi.
 */
public class ListPresenter extends BaseActivityPresenter implements HallPresenter {

    @Override
    public void requestAnnounces(int page, int count) {
        ContentApi.getInstance().fetchAnnounce(page, count);
    }

    @Override
    public void requestHallList(int page, int count) {
        ContentApi.getInstance().fetchLiveHall(page, count);
    }
}
