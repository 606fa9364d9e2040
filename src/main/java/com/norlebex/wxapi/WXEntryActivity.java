/*
 * Receives WeChat's reply intent, hands it to the SDK with itself as the handler for the reply,
 * and closes without showing anything. Only a successful SendAuth reply is forwarded; every other
 * reply is dropped.
 */
package com.norlebex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlebex.activity.SignInActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The activity WeChat answers through. A granted sign-in hands its auth code (extra "code") to the
 * waiting SignInActivity, which receives it in onNewIntent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
        // Finishing right after handling makes this activity a pass-through, whatever the reply
        // held.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, SignInActivity.class)
                    .putExtra("code", ((SendAuth.Resp) resp).code)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
