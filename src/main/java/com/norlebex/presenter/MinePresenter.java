package com.norlebex.presenter;

public interface MinePresenter extends BasePresenter {
    void start();

    void refreshUser();

    void onRefresh();

    void updateUserInfo(String nickName, String noticeWord, String sex);

    void onSearch(String kw);

    /**
     * Loads page {@code page} of the list of the given type (see UserModel.loadByType).
     */
    void loadByType(int type, int page);
}
