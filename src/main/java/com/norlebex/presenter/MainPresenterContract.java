/*
 * Presenter contract adding one callback for when the presenter is ready.
 */
package com.norlebex.presenter;

public interface MainPresenterContract extends BasePresenter {
    void onPresenterReady();
}
