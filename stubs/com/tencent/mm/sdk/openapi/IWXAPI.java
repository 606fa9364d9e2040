// Stand-in for the WeChat API; no WeChat app runs. sendReq records the request in lastReq and answers
// as WeChat does: it starts the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for a
// payment), if the app declares it, and that activity hands its Intent to handleIntent, which calls
// onResp. A share is done (ERR_OK); a sign-in gets a fresh auth code that names this device's WeChat
// user before its first ':' (the back end trades it for that stable identity, as WeChat's server
// would); a payment is billing and always comes back unpaid (ERR_USER_CANCEL).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class IWXAPI {
    /** The last request sent to WeChat. */
    public static volatile BaseReq lastReq;
    /** The WeChat user signed in on this device. */
    public static final String OPEN_ID = "wx-device-user";

    private static final Map<Integer, BaseResp> answers = new HashMap<Integer, BaseResp>();
    private static int nextAnswer = 1;

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean sendReq(BaseReq req) {
        lastReq = req;
        BaseResp resp;
        String entry = "WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = OPEN_ID + ":" + UUID.randomUUID();
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof PayReq) {
            resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            entry = "WXPayEntryActivity";
        } else {
            resp = new BaseResp();
        }
        resp.transaction = req.transaction;
        final Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + entry)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return true;
        }
        synchronized (answers) {
            intent.putExtra("wx_answer", nextAnswer);
            answers.put(nextAnswer++, resp);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                context.startActivity(intent);
            }
        });
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        synchronized (answers) {
            resp = answers.remove(intent.getIntExtra("wx_answer", 0));
        }
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
