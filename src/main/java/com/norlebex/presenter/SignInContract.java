package com.norlebex.presenter;

import android.content.Intent;

public interface SignInContract extends BasePresenter {

    /**
     * Mirrors the Activity.onActivityResult arguments so the host can forward them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRelease();

    void setLoading(boolean loading);

    /**
     * Shows or hides the third-party sign-in buttons.
     */
    void onVisibilityChanged(boolean show);

    /**
     * Sends the last sign-in request again.
     */
    void retryLogin();
}
