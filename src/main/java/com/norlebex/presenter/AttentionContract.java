package com.norlebex.presenter;

/**
 * Loads a page of the followed users' lives, as page index and count.
 */
public interface AttentionContract extends BasePresenter {
    void requestAttentionList(int page, int count);
}
