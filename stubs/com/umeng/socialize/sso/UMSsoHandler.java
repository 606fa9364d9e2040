// Stand-in for the Umeng platform sign-in (SSO) handler. Sign-in services are not rebuilt: the
// stand-in never starts an authorization, so there is no result to take and nothing to add.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public String targetUrl;

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
    }
}
