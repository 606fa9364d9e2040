/*
 * Presenter contract adding one resume callback to the base contract.
 */
package com.norlebex.presenter;

public interface IdleContract extends BasePresenter {
    void onPresenterResume();
}
