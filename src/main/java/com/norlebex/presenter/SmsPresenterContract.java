/*
 * Presenter contract for the SMS-code phone form: requesting a code, submitting it, setting mode
 * and random key, and reporting the submit result.
 */
package com.norlebex.presenter;

import android.view.View;

public interface SmsPresenterContract extends BasePresenter {
    void registerPhone(String phoneNumber, String smsCode);

    void sendSmsCode(String phoneNumber);

    void setButtonEnabled(boolean enable);

    void setRandomKey(String randomKey);

    void onSubmitFinished(boolean success);

    void setSignUpMode(boolean signUpOrFindPass);

    void onClick(View target);
}
