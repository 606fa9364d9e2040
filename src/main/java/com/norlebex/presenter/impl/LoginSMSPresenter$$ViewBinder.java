/*
 * Fills and clears the view fields of a LoginSMSPresenter for ButterKnife. bind finds each of the
 * seven views by id in the given source, casts it to its field's type and stores it in the
 * presenter's package-private field; unbind sets the same fields back to null, so they are only
 * usable between the two calls.
 */
package com.norlebex.presenter.impl;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norlebex.R;
import com.norlebex.view.cpb.CircularProgressButton;
import com.norlebex.view.cpb.CountDownButton;

public class LoginSMSPresenter$$ViewBinder<T extends LoginSMSPresenter> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent from source, so a layout missing any of these
     * views fails here rather than later on a null field; the quoted text names the field in that
     * error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_up_nick, "field 'nickNameView'");
        target.nickNameView = (EditText) finder.castView(view, R.id.login_up_nick, "field 'nickNameView'");
        view = finder.findRequiredView(source, R.id.login_up_phone, "field 'phoneNumberView'");
        target.phoneNumberView = (EditText) finder.castView(view, R.id.login_up_phone, "field 'phoneNumberView'");
        view = finder.findRequiredView(source, R.id.login_up_code, "field 'codeView'");
        target.codeView = (EditText) finder.castView(view, R.id.login_up_code, "field 'codeView'");
        view = finder.findRequiredView(source, R.id.login_up_pwd1, "field 'pwdView'");
        target.pwdView = (EditText) finder.castView(view, R.id.login_up_pwd1, "field 'pwdView'");
        view = finder.findRequiredView(source, R.id.login_up_pwd2, "field 'pwdView2'");
        target.pwdView2 = (EditText) finder.castView(view, R.id.login_up_pwd2, "field 'pwdView2'");
        view = finder.findRequiredView(source, R.id.login_up_submit, "field 'nextStep'");
        target.nextStep = (CircularProgressButton) finder.castView(view, R.id.login_up_submit, "field 'nextStep'");
        view = finder.findRequiredView(source, R.id.login_up_get_smscode, "field 'countingBtn'");
        target.countingBtn = (CountDownButton) finder.castView(view, R.id.login_up_get_smscode, "field 'countingBtn'");
    }

    /**
     * Drops the presenter's references only; the views themselves are left unchanged.
     */
    @Override public void unbind(T target) {
        target.nickNameView = null;
        target.phoneNumberView = null;
        target.codeView = null;
        target.pwdView = null;
        target.pwdView2 = null;
        target.nextStep = null;
        target.countingBtn = null;
    }
}
