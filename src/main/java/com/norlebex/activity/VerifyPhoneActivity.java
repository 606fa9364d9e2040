/*
 * Verifies a phone number by SMS code. The send button checks the number and requests a code. The
 * submit button checks the entered code and sends it, together with the session token from the
 * last send, to UserModel.keepPhoneNum. Server answers come back as EventBus events: a
 * StringResponse carries the session token or an error message, and a TokenValue closes the
 * screen. A successful send starts a countdown on a Timer thread, which relabels the send button
 * through a main-thread Handler.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserApi;
import com.norlebex.api.UserModel;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit;
    private Button sendButton, submitButton;
    /**
     * Message codes 0 to 3 are handled by messageHandler, and 4 and 5 by countdownHandler.
     */
    private final static int MSG_SMS_SENT = 0;
    private final static int MSG_SEND_FAILED = 1;
    private final static int MSG_VERIFY_OK = 2;
    private final static int MSG_VERIFY_FAILED = 3;
    private final static int MSG_COUNTDOWN = 4;
    private final static int MSG_RESET_BUTTON = 5;
    /**
     * One timer serves the whole screen. Every countdown runs on its thread, and all of them stop
     * when it is cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    /**
     * Returns no presenter; this screen calls UserApi and UserModel directly.
     */
    protected MinePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        // Registered from onCreate until onDestroy, so answers are received even while the screen
        // is in the background.
        EventBus.getDefault().register(this);
        showBackIcon();
        setTitle("验证手机号");

        timer = new Timer();

        phoneEdit = (EditText) findViewById(R.id.etPhone);
        codeEdit = (EditText) findViewById(R.id.etCode);

        submitButton = (Button) findViewById(R.id.btSubmit);
        submitButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btSend);
        sendButton.setOnClickListener(this);
    }

    /**
     * phone and code hold the last values read from the fields. sessionToken is the value from the
     * latest send response, and submit sends it with the code.
     */
    String phone;
    String code;
    String sessionToken;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSend:
                phone = phoneEdit.getText().toString();

                // Only a number that passes checkPhone is passed on to UserApi.sendSmsCode.
                if (AppUtils.checkPhone(phone, true)) {
                    UserApi.getInstance().sendSmsCode(phone, 3);
                }
                break;
            case R.id.btSubmit:
                code = codeEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                // The phone is checked again, but only the token and the code go to keepPhoneNum.
                // The code must be non-empty and exactly 6 characters, so "12345" stops with the
                // length toast.
                if (AppUtils.checkPhone(phone, true)) {
                    if (TextUtils.isEmpty(code)) {
                        AppUtils.showToast(this, "请输入验证码");
                        return;
                    }else if(code.length() != 6){
                        AppUtils.showToast(this, "验证码长度有误");
                        return;
                    }else{
                        UserModel.getInstance().keepPhoneNum(sessionToken, code);
                    }
                }
                break;
        }
    }

    /**
     * This and updateCountdown run on the timer thread, so they hand the label text to
     * countdownHandler instead of touching the button.
     */
    private void resetSendButton() {
        Message message = new Message();
        message.what = MSG_RESET_BUTTON;
        message.obj = "获取验证码";
        countdownHandler.sendMessage(message);
    }

    private void updateCountdown(int secondsLeft) {
        Message message = new Message();
        message.what = MSG_COUNTDOWN;
        message.obj = secondsLeft + "s";
        countdownHandler.sendMessage(message);
    }

    /**
     * Bound to the main looper explicitly, so its toasts and the countdown scheduling happen on
     * the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SMS_SENT:
                    AppUtils.showToast(VerifyPhoneActivity.this, "短信发送成功，请稍候");
                    // One new task per success on the shared timer. Repeated sends run parallel
                    // countdowns; the timer is cancelled when the screen is destroyed.
                    timer.schedule(new CountdownTask(), 0, 1000);
                    break;
                case MSG_SEND_FAILED:
                    AppUtils.showToast(VerifyPhoneActivity.this, "获取短信验证码失败，请重试");
                    break;
                case MSG_VERIFY_OK:
                    AppUtils.showToast(VerifyPhoneActivity.this, "短信验证成功,正在注册,请稍候");
                    break;
                case MSG_VERIFY_FAILED:
                    AppUtils.showToast(VerifyPhoneActivity.this, "短信验证码验证失败,请重试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built with the default constructor during field initialisation, so it uses the looper of the
     * thread creating the activity, which is the main thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    sendButton.setText((String) msg.obj);
                    // The button stays unclickable while a countdown runs and becomes clickable
                    // again only on reset.
                    sendButton.setClickable(false);
                    break;
                case MSG_RESET_BUTTON:
                    sendButton.setText((String) msg.obj);
                    sendButton.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs once a second and shows 60s, 59s and so on down to 0s. On the next run secondsLeft is
     * -1, so it restores the label and cancels itself, about 61 seconds after it started.
     */
    private class CountdownTask extends TimerTask {
        private int secondsLeft = 60;

        @Override
        public void run() {
            if (secondsLeft < 0) {
                resetSendButton();
                this.cancel();
            } else {
                updateCountdown(secondsLeft);
                secondsLeft--;
            }
        }
    }

    /**
     * An empty token means the send failed, and the server message is shown. Otherwise the success
     * path through messageHandler starts the countdown.
     */
    public void onEventMainThread(ResponseWrappers.StringResponse response){
        sessionToken = response.value;
        if(TextUtils.isEmpty(sessionToken)){
            ToastUtils.showToast(response.message, true);

        }else {
            messageHandler.sendEmptyMessage(MSG_SMS_SENT);
        }
    }

    /**
     * Any TokenValue shows its text and closes the screen.
     */
    public void onEventMainThread(ResponseWrappers.TokenValue tokenValue){
        ToastUtils.showToast(tokenValue.text,true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer discards all of its countdown tasks, so none of them post to the
        // handlers after destroy.
        timer.cancel();
    }

}
