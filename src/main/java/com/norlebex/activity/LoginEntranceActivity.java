package com.norlebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.presenter.SmsPresenterContract;
import com.norlebex.presenter.impl.LoginSMSPresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ToastUtils;
import com.norlebex.view.cpb.CircularProgressButton;

import de.greenrobot.event.EventBus;

/**
 * The first screen for a visitor: the ways into the app. Sign in opens SignInActivity; register
 * and forgot password show the phone and SMS code form of LoginSMSPresenter here.
 */
public class LoginEntranceActivity extends BaseActivity<SmsPresenterContract> implements View.OnClickListener {

    @Override
    protected SmsPresenterContract setIAmayaPresenter() {
        return new LoginSMSPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entrance);
        setTitle(R.string.login);
        int[] ids = {R.id.entrance_sign_in, R.id.entrance_register, R.id.entrance_forgot,
                R.id.login_up_get_smscode, R.id.login_up_submit};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrance_sign_in:
                // "bind" shows the third-party sign-in buttons.
                AppUtils.startActivity(this, new Intent(this, SignInActivity.class).putExtra("bind", true));
                break;
            case R.id.entrance_register:
                showForm(false);
                break;
            case R.id.entrance_forgot:
                // The presenter's flag set to true resets the password (and skips the nickname).
                showForm(true);
                break;
            default:
                amayaPresenter.onClick(v);
                break;
        }
    }

    private void showForm(boolean findPassword) {
        amayaPresenter.setSignUpMode(findPassword);
        setTitle(findPassword ? R.string.forgot_password : R.string.register);
        findViewById(R.id.login_up_nick).setVisibility(findPassword ? View.GONE : View.VISIBLE);
        // A form opened again starts idle (a reset password leaves the button busy).
        ((CircularProgressButton) findViewById(R.id.login_up_submit)).setProgress(0);
        findViewById(R.id.entrance_form).setVisibility(View.VISIBLE);
    }

    /** The SMS session id of the code that was sent, or the failure. */
    public void onEventMainThread(ResponseWrappers.StringResponse response) {
        amayaPresenter.setRandomKey(response.value);
        if (TextUtils.isEmpty(response.value)) {
            ToastUtils.showToast(response.message != null ? response.message : getString(R.string.sms_send_failed), true);
        }
    }

    /** Signed up: the user is stored, connect the user's IM, go to the main screen. */
    public void onEventMainThread(ResponseWrappers.UserRef result) {
        amayaPresenter.onSubmitFinished(true);
        XApplication.imHelper.init();
        AppUtils.startActivity(this, new Intent(this, MainActivity.class));
        finish();
    }

    public void onEventMainThread(ResponseWrappers.SimpleError error) {
        ToastUtils.showToast(error.message, true);
        amayaPresenter.onSubmitFinished(false);
    }

    /** The password was reset (or not): sign in with the new one. */
    public void onEventMainThread(ResponseWrappers.BooleanResponse result) {
        amayaPresenter.onSubmitFinished(result.success);
        if (result.success) {
            ToastUtils.showResourceToast(R.string.pwd_reset_done, true);
            findViewById(R.id.entrance_form).setVisibility(View.GONE);
            setTitle(R.string.login);
        } else {
            ToastUtils.showToast(result.message, true);
        }
    }

    /** Signed in through SignInActivity, which opens the main screen: leave no entrance behind. */
    public void onEventMainThread(ResponseWrappers.SignedIn result) {
        finish();
    }
}
