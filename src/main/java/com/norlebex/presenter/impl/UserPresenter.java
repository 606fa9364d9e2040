package com.norlebex.presenter.impl;

import com.norlebex.api.UserModel;
import com.norlebex.presenter.MinePresenter;

/**
 * Loads the lists and counts of the user shown (UserModel.profileUser) and saves profile edits;
 * the results arrive as events from UserModel (RawListPage, MainPageNumsVo, ProfileSaved).
 */
public class UserPresenter extends BaseActivityPresenter implements MinePresenter {

    @Override
    public void start() {
        UserModel.getInstance().loadMainPageNums();
    }

    /** Reloads the counts of the user shown (focus, fans, videos), e.g. after a list or follow change. */
    @Override
    public void refreshUser() {
        UserModel.getInstance().loadMainPageNums();
    }

    /** Nothing to reset: the screens load their first page in onStart or onCreateView. */
    @Override
    public void onRefresh() {
    }

    @Override
    public void updateUserInfo(String nickName, String noticeWord, String sex) {
        UserModel.getInstance().updateNickAndDescript(nickName, noticeWord, sex);
    }

    @Override
    public void onSearch(String kw) {
    }

    @Override
    public void loadByType(int type, int page) {
        UserModel.getInstance().loadByType(type, page);
    }
}
