/*
 * Gives activity presenters one shared place for the attached activity and a loading dialog;
 * attach must come before showLoading, which builds the dialog for that activity.
 */
package com.norlebex.presenter.impl;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norlebex.activity.BaseActivity;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.AppUtils;

/**
 * Keeps the attached activity for its subclasses; the lifecycle callbacks do nothing unless a
 * subclass overrides them.
 */
public class BaseActivityPresenter implements BasePresenter {

    protected BaseActivity activity;
    private MaterialDialog loadingDialog;

    @Override
    public void attach(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detach() {
        activity = null;
    }

    @Override
    public boolean isLoading() {
        // False until showLoading has run, and false again once that dialog is dismissed.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading(int stringId) {
        // Each call replaces the stored dialog, so hideLoading and isLoading see only the latest
        // one.
        loadingDialog = AppUtils.createLoadingDialog(activity, stringId);
    }

    @Override
    public void onResume(BaseActivity activity) {
    }

    @Override
    public void onPause(BaseActivity activity) {
    }

    @Override
    public void onStop(BaseActivity activity) {
    }

    @Override
    public void onStart(BaseActivity activity) {
    }
}
