package com.norlebex.presenter.impl;

import com.norlebex.api.ContentApi;
import com.norlebex.presenter.AttentionContract;

/**
 * The following list's presenter: the result arrives as a UserInfoPage event from ContentApi.
 */
public class AttentionPresenter extends BaseActivityPresenter implements AttentionContract {

    @Override
    public void requestAttentionList(int page, int count) {
        ContentApi.getInstance().fetchAttention(page, count);
    }
}
