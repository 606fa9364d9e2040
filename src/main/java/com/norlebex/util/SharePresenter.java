/*
 * Wraps the Umeng social service and the WeChat SDK behind one eagerly created singleton for
 * sharing content. init sets the Sina handler, the Sina, QQ and QZone platforms and the current
 * activity. enableQqAndQzone registers the QQ handlers, and shareToZoneAndQq sets per-platform
 * content before openShareBoard, directShare or shareMulti post it. WeChat sharing calls the
 * WeChat API on a background thread. After release clears the service, init must run before any
 * other call that uses it.
 */
package com.norlebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norlebex.R;
import com.norlebex.activity.XApplication;

public class SharePresenter {

    private static final String TAG = "AmayaSharePresenter";

    private Activity activity;
    private static SharePresenter instance = new SharePresenter();
    private UMSocialService socialService;
    /**
     * Created on the first WeChat share, on that share's background thread, and reused afterwards.
     */
    private IWXAPI wxApi;

    private SharePresenter() {
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public static SharePresenter getInstance() {
        return instance;
    }

    /**
     * Finds the SSO handler registered for this request code and passes it the result; codes with
     * no handler are ignored.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, responseCode, data);
        }
    }

    /**
     * The service is built in the constructor and again here only after release has set it to null;
     * the Sina handler and the platforms are set on every call.
     */
    public void init(Activity activity, String weixinAppId, String weixinAppKey) {
        if (socialService == null) {
            socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        // 设置新浪SSO handler
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.getConfig().setPlatforms(
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        );
        if (this.activity != activity) this.activity = activity;
    }

    /**
     * 设置qq、qq空间应用id、key
     * param context
     * param shareTagetUrl
     */
    public void enableQqAndQzone(Activity context, String shareTagetUrl) {
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Both handlers get the same target URL and are added to the social SDK on every call.
        qqSsoHandler.setTargetUrl(shareTagetUrl);
        qqSsoHandler.addToSocialSDK();

        // 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.setTargetUrl(shareTagetUrl);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 设置分享文字
     */
    public void setContent(String content) {
        socialService.setShareContent(content);
    }

    /**
     * The same content, title, URL and image go to both QZone and QQ; with no image URL, the
     * bundled big_logo drawable is used. Nothing is posted here; a later share method sends what
     * was set.
     */
    public void shareToZoneAndQq(Activity context, String title, String content, String url, String image) {
        socialService.setShareContent(content);

        UMImage umImage;
        if (TextUtils.isEmpty(image)) {
            umImage = new UMImage(context, R.drawable.big_logo);
        } else {
            umImage = new UMImage(context, image);
        }
        // qq空间单独分享设置
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareMedia(umImage);
        socialService.setShareMedia(qzone);

        // qq分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareMedia(umImage);
        socialService.setShareMedia(qqShareContent);
    }

    /**
     * Returns at once on an empty title. Building the message, encoding the thumbnail and sending
     * all run on a new thread, and failures there are only printed, so the caller gets no result.
     */
    public void shareToWeixin(Context context, final boolean toFriendCircle, final String WXTitle, final String WXContent,
                               final String WXImgUrl, final String WXUrl) {
        if (TextUtils.isEmpty(WXTitle)) return;

        new Thread() {
            public void run() {
                try {
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    WXMediaMessage mediaMessage = null;

                    webpageObject.webpageUrl = WXUrl;
                    mediaMessage = new WXMediaMessage(webpageObject);
                    mediaMessage.title = WXTitle;
                    if (TextUtils.isEmpty(WXContent)) {
                        // Empty content falls back to a fixed description text.
                        mediaMessage.description = "来自小巷的一条新鲜事...";
                    } else {
                        mediaMessage.description = WXContent;
                    }

                    //把应用图标压缩后作为分享的缩略图
                    byte[] image = null;
                    // The thumbnail comes from the bundled loading_icon drawable, turned into
                    // bytes by BitmapUtils.
                    Bitmap bitmap = BitmapFactory.decodeResource(XApplication.getInstance().getResources(), R.drawable.loading_icon);
                    image = BitmapUtils.bitmapToBytes(bitmap, true);

                    Logger.logError(TAG, "shareToWeixin()...bytes=" + image);

                    mediaMessage.thumbData = image;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = mediaMessage;
                    // A true toFriendCircle picks the timeline scene; otherwise the message goes
                    // to a chat session.
                    req.scene = toFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(XApplication.getInstance(), "YOUR_WEIXIN_APP_ID");
                    }
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Type followed by the current milliseconds, for example webpage12345, so requests made in
     * different milliseconds get different ids; a null type yields only the milliseconds.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void openShareBoard(FragmentActivity context, boolean showToast) {
        // Opens the share panel with the content set earlier; showToast is passed through.
        socialService.openShare(context, showToast);
    }

    /**
     * Posts the current content to one platform without the panel. Any completion code other than
     * 200 shows a toast with that code, for example 分享失败 [500].
     */
    public void directShare(final Activity context, SHARE_MEDIA platform) {
        socialService.directShare(context, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                if (eCode != 200) {
                    String eMsg = "分享失败 [" + eCode + "]";
                    ToastUtils.showToast(eMsg, true);
                }
            }
        });
    }

    /**
     * Posts the current content to all given platforms in one call.
     */
    public void shareMulti(final Activity context,
                           SHARE_MEDIA[] platforms) {
        socialService.postShareMulti(context, new SocializeListeners.MulStatusListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(MultiStatus mulStatus, int eCode,
                                   SocializeEntity entity) {
                String showText = "分享结果：" + mulStatus.toString();
            }
        }, platforms);
    }

    public void release() {
        activity = null;
        socialService = null;
    }


}
