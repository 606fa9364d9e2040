/*
 * Common presenter contract: an activity of type T is attached and detached, its lifecycle
 * callbacks are forwarded, and loading is shown or hidden.
 */
package com.norlebex.presenter;

import com.norlebex.activity.BaseActivity;

public interface BasePresenter<T extends BaseActivity> {

    void attach(T activity);

    void detach();

    boolean isLoading();

    void hideLoading();

    void showLoading(int stringId);

    void onResume(T activity);

    void onPause(T activity);

    void onStop(T activity);
    
    void onStart(T activity);
}
