/*
 * Signs a user in either with the typed account and password or with a WeChat auth code, and keeps
 * whichever was used last so retryLogin repeats the same kind of login. A submit tap reads the
 * fields and starts the password login. A WeChat tap sends an auth request, and the code that
 * comes back through onNewIntent starts the WeChat login. setLoading drives the submit button's
 * progress, and taps are ignored while that button reports busy.
 */
package com.norlebex.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norlebex.R;
import com.norlebex.activity.BaseActivity;
import com.norlebex.api.UserApi;
import com.norlebex.presenter.SignInContract;
import com.norlebex.util.SharePresenter;
import com.norlebex.view.cpb.CircularProgressButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Signs in with account and password (login type 4) or with WeChat: the WeChat app answers
 * through com.norlebex.wxapi.WXEntryActivity, which hands the auth code back to SignInActivity
 * (onNewIntent, extra "code"). The results arrive at the activity as SignedIn / CodeResponse.
 */
public class SignInPresenter extends BaseActivityPresenter implements SignInContract, View.OnClickListener {

    private EditText accountView;
    private EditText passwordView;
    private CircularProgressButton submitButton;
    private View wechatButton;
    private IWXAPI wxApi;

    /**
     * Credentials of the last attempt, kept so retryLogin can repeat it; a non-null wxCode means
     * the last attempt was a WeChat one.
     */
    private String loginName;
    private String password;
    private String wxCode;

    @Override
    public void attach(BaseActivity activity) {
        super.attach(activity);
        accountView = (EditText) activity.findViewById(R.id.sign_in_account);
        passwordView = (EditText) activity.findViewById(R.id.sign_in_password);
        submitButton = (CircularProgressButton) activity.findViewById(R.id.sign_in_submit_btn);
        wechatButton = activity.findViewById(R.id.sign_in_wechat);
        submitButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public void detach() {
        // Dropping the WeChat handle before the base detach means a later WeChat tap builds a new
        // one.
        onRelease();
        super.detach();
    }

    @Override
    public void onClick(View v) {
        if (submitButton.isBusy()) {
            return;
        }
        if (v.getId() == R.id.sign_in_submit_btn) {
            // Clearing wxCode makes retryLogin take the password path even after an earlier WeChat
            // attempt; the fields are trimmed, so surrounding spaces never reach the login call.
            wxCode = null;
            loginName = accountView.getText().toString().trim();
            password = passwordView.getText().toString().trim();
            setLoading(true);
            retryLogin();
        } else {
            // The WeChat API object is created on the first WeChat tap and reused until onRelease
            // clears it.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID");
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            wxApi.sendReq(req);
        }
    }

    @Override
    public void retryLogin() {
        if (wxCode != null) {
            UserApi.getInstance().loginWeixin(wxCode);
        } else {
            UserApi.getInstance().login(loginName, null, password, null, 4);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        String code = intent.getStringExtra("code");
        // A missing or empty code is ignored; a real one replaces any earlier login choice, so
        // later retries use WeChat.
        if (!TextUtils.isEmpty(code)) {
            wxCode = code;
            setLoading(true);
            retryLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharePresenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        wechatButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        submitButton.setProgress(loading ? 50 : 0);
    }

    @Override
    public void onRelease() {
        wxApi = null;
    }
}
