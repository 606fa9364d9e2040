/*
 * Drives a phone form verified by an SMS code, submitted either as a registration or as a password
 * reset. onClick handles two buttons: the code button checks the network and the number, asks
 * UserApi to send a code and starts a countdown; submit validates nickname, phone and passwords,
 * then calls registerPhone. Values read from the form, plus the key from setRandomKey, are kept in
 * fields between clicks, and signUpMode picks both the send-code scene and the UserApi submit
 * call.
 */
package com.norlebex.presenter.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlebex.R;
import com.norlebex.api.UserApi;
import com.norlebex.activity.BaseActivity;
import com.norlebex.presenter.SmsPresenterContract;
import com.norlebex.util.AppUtils;
import com.norlebex.util.Logger;
import com.norlebex.util.NetworkUtils;
import com.norlebex.util.ToastUtils;
import com.norlebex.view.cpb.CircularProgressButton;
import com.norlebex.view.cpb.CountDownButton;

public class LoginSMSPresenter extends BaseActivityPresenter implements SmsPresenterContract {

    private static final String TAG = LoginSMSPresenter.class.getSimpleName();

    @Bind(R.id.login_up_nick)
    EditText nickNameView;
    @Bind(R.id.login_up_phone)
    EditText phoneNumberView;
    @Bind(R.id.login_up_code)
    EditText codeView;
    @Bind(R.id.login_up_pwd1)
    EditText pwdView;
    @Bind(R.id.login_up_pwd2)
    EditText pwdView2;
    @Bind(R.id.login_up_submit)
    CircularProgressButton nextStep;
    @Bind(R.id.login_up_get_smscode)
    CountDownButton countingBtn;

    /**
     * Set when a code is requested or on the first submit; later submits must match it.
     */
    private String phoneNumber;
    private String password;
    private String randomKey;
    private String nickName;
    private boolean signUpMode;

    @Override
    public void attach(BaseActivity activity) {
        super.attach(activity);

        // Fills the @Bind fields from the activity's views, which every click handler and
        // validator dereferences.
        ButterKnife.bind(this, activity);

    }

    @Override
    public void sendSmsCode(String phoneNumber) {
        // Scene 2 in sign-up mode, 1 otherwise, passed to UserApi unchanged.
        int scenes = signUpMode ? 2 : 1;
        UserApi.getInstance().sendSmsCode(phoneNumber, scenes);
    }

    @Override
    public void registerPhone(String phoneNumber, String smsCode) {
        int tag = 4;
        Logger.logError(TAG, "rigisterPhoneNumber()...phoneNumber="+phoneNumber);
        // True means resetPassword, false means register. nickName is only refreshed by the
        // non-sign-up submit path, so in sign-up mode it keeps its earlier value.
        if (signUpMode) {
            UserApi.getInstance().resetPassword(nickName, phoneNumber, password, randomKey,smsCode, tag);
        } else {
            UserApi.getInstance().register(nickName, phoneNumber, password, randomKey, smsCode, tag);
        }
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            // Stops at the first failing check, each with its own toast: nickname (skipped in
            // sign-up mode), phone, passwords, then a busy button. validateNickName and
            // validatePhone return true on failure, while validatePassword returns true on
            // success.
            case R.id.login_up_submit:
                if (!signUpMode && validateNickName()) {
                    return;
                }
                if (validatePhone()) {
                    return;
                }
                if (!validatePassword()) {
                    return;
                }
                if (nextStep.isBusy()) {
                    return;
                }
                String code = codeView.getText().toString().trim();
                registerPhone(phoneNumber, code);
                nextStep.setProgress(50);
                break;
            case R.id.login_up_get_smscode:
                if (countingBtn.isCounting()) {
                    return;
                }
                if (!NetworkUtils.isAnyNetworkConnected()) {
                    ToastUtils.showResourceToast(R.string.network_error, true);
                    return;
                }
                phoneNumber = phoneNumberView.getText().toString().trim();
                // The length check runs first, so checkPhone only sees 11-character numbers; a
                // 10-character entry shows the length toast and nothing is sent.
                if (!validatePhoneFormat() && AppUtils.checkPhone(phoneNumber, true)) {
                    sendSmsCode(phoneNumber);
                    countingBtn.startCountDown(60);
                    codeView.requestFocus();
                }

                break;
        }
    }

    /**
     * Returns true after a toast when the trimmed nickname is empty; otherwise it stores the
     * nickname and returns false.
     */
    private boolean validateNickName() {
        String nickName = nickNameView.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showResourceToast(R.string.nick_name_empty, true);
            return true;
        } else this.nickName = nickName;
        return false;
    }

    /**
     * Returns true on failure. With no stored number it adopts the field's text; otherwise the
     * field must equal the number the code was requested for, so changing it afterwards shows
     * sign_up_phone_error.
     */
    private boolean validatePhone() {
        String tempPhoneNumber = phoneNumberView.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = tempPhoneNumber;
        } else if (!phoneNumber.equals(tempPhoneNumber)) {
            ToastUtils.showResourceToast(R.string.sign_up_phone_error, true);
            return true;
        }
        return validatePhoneFormat();
    }

    private boolean validatePhoneFormat() {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showResourceToast(R.string.phone_number_empty, true);
            return true;
        }
        // Only the length is checked here, and it must be exactly 11 characters.
        // AppUtils.checkPhone checks the content when a code is requested.
        if (phoneNumber.length() != 11) {
            ToastUtils.showResourceToast(R.string.phone_number_length_error, true);
            return true;
        }
        return false;
    }

    /**
     * Returns true on success. On trimmed text it checks for empty fields, then a length under 6,
     * then a mismatch: "abc12" typed twice fails on length.
     */
    private boolean validatePassword() {
        String pwd = pwdView.getText().toString().trim();
        String pwd2 = pwdView2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showResourceToast(R.string.pwd_empty, true);
            return false;
        }
        if (pwd.length() < 6) {
            ToastUtils.showResourceToast(R.string.pwd_not_long, true);
            return false;
        }
        if (!pwd.equals(pwd2)) {
            ToastUtils.showResourceToast(R.string.pwd_not_equals, true);
            return false;
        }
        password = pwd;
        return true;
    }

    @Override
    public void setButtonEnabled(boolean enable) {

    }

    @Override
    public void onSubmitFinished(boolean success) {
        // Only failure resets the button; success leaves the progress of 50 set by the submit
        // click.
        if (!success) {
            nextStep.setProgress(0);
        }
    }

    @Override
    public void setRandomKey(String randomKey) {
        // Sent with both UserApi submit calls; null until this is called.
        this.randomKey = randomKey;
    }

    @Override
    public void setSignUpMode(boolean signUpOrFindPass) {
        this.signUpMode = signUpOrFindPass;
    }
}
