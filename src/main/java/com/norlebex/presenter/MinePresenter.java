package com.norlebex.presenter;

public interface MinePresenter extends BasePresenter {
    void loadData();

    void onLoadComplete();

    void refresh();

    void onShare(String title, String shareText, String url);

    void onSearch(String kw);

    /**
     * Receives both the previous page index and the new one.
     */
    void onPageChanged(int oldPage, int page);
}
