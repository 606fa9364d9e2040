/*
 * Connects the signed-in user to the Rong IM service and wraps a few client calls. init runs only
 * in the app's main process or the io.rong.push process. It reads the app key from manifest
 * meta-data, routes incoming messages to handleInformationMessage, and connects with a token
 * cached in the "rongyun" preferences or fetches one over HTTP first. A successful fetch saves the
 * token and connects. Connecting happens only in the main process and, on success, installs a
 * user-info provider. That provider reads RongUser records from Hawk, keyed by user id, which
 * connect, startPrivateChat and handleInformationMessage also fill. logout clears the cached token
 * so the next init fetches a new one.
 */
package com.belretix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.orhanobut.hawk.Hawk;
import com.norlebex.R;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.RongUser;
import com.norlebex.util.CommandNotificationProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RongManager {
    /**
     * Set only from a successful fetch response; connecting with a saved token leaves it
     * unchanged.
     */
    public String token;
    public boolean initialized = false;

    /**
     * Returning false reports each push as not handled by this listener.
     */
    private class PushListener implements RongIMClient.OnReceivePushMessageListener {
        @Override
        public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
            return false;
        }
    }


    /**
     * 初始化融云，
     * 并且检测本地是否有token，如若无，则尝试从服务端获取，
     * 如本地有token，则直接连接服务器。
     */
    public void init() {
        // A null user id means nobody is signed in, so no listener is installed and no connection
        // is made; currentUser itself must not be null.
        if(null==XApplication.currentUser.getUserId()){
            //未登录状态
            return;
        }
        // Compares the current process name with the package name (the main process) and with
        // "io.rong.push"; any other process skips all setup.
        if (XApplication.getInstance().getApplicationInfo().packageName.equals(XApplication.getCurrentProcessName(XApplication.getInstance().getApplicationContext())) || "io.rong.push".equals(XApplication.getCurrentProcessName(XApplication.getInstance().getApplicationContext()))) {

            ApplicationInfo applicationInfo = null;
            try {
                // GET_META_DATA is required for metaData to be filled in; without it, metaData is
                // null.
                applicationInfo = XApplication.getInstance().getPackageManager().getApplicationInfo(XApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appKey = applicationInfo.metaData.getString("RONG_CLOUD_APP_KEY");

            // The SDK is initialised before templates and listeners are registered on it.
            RongIM.init(XApplication.getInstance(), appKey);
            RongIM.registerMessageTemplate(new CommandNotificationProvider());
            // Information notices (e.g. a live that started) become system notifications.
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int left) {
                    return handleInformationMessage(message);
                }
            });
            SharedPreferences sp = XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE);
            // "default" marks that no token is saved; logout clears the file, so the next init
            // takes the fetch branch.
            String savedToken = sp.getString("TOKEN", "default");
            if (savedToken.equals("default")) {
                fetchToken();
            } else {
                connect(savedToken);
            }

            RongIM.setOnReceivePushMessageListener(new PushListener());
        }
    }

    public void fetchToken() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url = "https://api.app.example/appService/rongyun/getToken/%1$s/%2$s";
                // %1$s takes the user id and %2$s the access token, both as path segments; a fixed
                // query with the app version and platform follows.
                url = String.format(url,XApplication.currentUser.getUserId(),XApplication.currentUser.getAccessToken());
                url +="?vc=2.2.6&ai=Android";
                // Runs off the main thread; the body string, or null, goes to onPostExecute on the
                // main thread.
                return HttpHelper.get(url);
            }

            @Override
            protected void onPostExecute(String s) {
                onTokenResponse(s);
            }

            protected void onTokenResponse(String jsonString) {
                // A null body is dropped with no retry, so the user stays unconnected until
                // something calls fetchToken or init again.
                if (jsonString != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        // Only code 200 is accepted; for example, {"code":200,"object":"t1"}
                        // connects with "t1" and saves it. Other codes are ignored, and a missing
                        // field throws JSONException, which is caught.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            token = jsonObject.getString("object");

                            // Connects first, then saves; apply writes the preferences in the
                            // background.
                            connect(token);
                            SharedPreferences sp = XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("TOKEN", token);
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    private void connect(String token) {

        // In the io.rong.push process, init stops after registering listeners, because this check
        // skips the connection there.
        if (XApplication.getInstance().getApplicationInfo().packageName.equals(XApplication.getCurrentProcessName(XApplication.getInstance().getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误时调用。
                 */
                @Override
                public void onTokenIncorrect() {
                    //重新获取token
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The rejected token stays saved until a successful fetch overwrites
                            // it, so if this fetch fails, the next init reconnects with the same
                            // token.
                            fetchToken();
                        }
                    }).start();

                }

                @Override
                public void onSuccess(Object o) {
                    // The library delivers the connected user id as an Object, which is cast to
                    // String here.
                    onConnected((String) o);
                }

                public void onConnected(String userId) {


                    UserInfo userInfo = null;
                    // A user without an icon gets a fixed placeholder portrait URL.
                    if (XApplication.currentUser.getIconUrl() == null) {
                        userInfo = new UserInfo(XApplication.currentUser.getUserId(), XApplication.currentUser.getNickName(),
                                Uri.parse("http://tp3.sinaimg.cn/1234567890/180/0/1"));
                    } else {
                        userInfo = new UserInfo(XApplication.currentUser.getUserId(), XApplication.currentUser.getNickName(),
                                Uri.parse(XApplication.currentUser.getIconUrl()));
                    }
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    // Writes only when no record exists, so a stored record with an older name or
                    // portrait is not updated here.
                    if (!Hawk.contains(userInfo.getUserId()))
                        Hawk.put(userInfo.getUserId(),new RongUser(userInfo.getUserId(), userInfo.getName(),
                                userInfo.getPortraitUri().toString()));


                    // Looks up Hawk by user id. A record with a null icon gets the placeholder
                    // portrait, and an unknown id returns null. The true flag asks the library to
                    // cache the results.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String rongId) {
                            RongUser rongUser = Hawk.get(rongId);
                            if(rongUser!=null) {
                                //加载用户信息
                                if (rongUser.iconUrl == null) {
                                    return new UserInfo(rongUser.userId, rongUser.nickName, Uri.parse("http://tp3.sinaimg.cn/1234567890/180/0/1"));
                                } else {
                                    return new UserInfo(rongUser.userId, rongUser.nickName, Uri.parse(rongUser.iconUrl));
                                }
                            }
                            else
                                return null;
                        }
                    }, true);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }
    /**
     * Records the partner in Hawk, if absent, so the provider can later resolve their name and
     * portrait; a null url falls back to the placeholder.
     */
    public void startPrivateChat(Context context, String id, String name, String url) {
        RongIM.getInstance().startPrivateChat(context, id, name);
        if (!Hawk.contains(id))
            Hawk.put(id,new RongUser(id, name, url));

    }
    public void refreshUserInfo(String userid, String name, String url) {
        // Updates only the library's cache; the Hawk record is left unchanged.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, name, Uri.parse(url)));

    }
    public void sendInfoMessage(String target,InformationNotificationMessage informationMessage,String pushContent,String pushData){
        // Sent under the PUSH_SERVICE conversation type, with the given push text and data; the
        // null callbacks mean the outcome is not reported.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PUSH_SERVICE, target, informationMessage, pushContent, pushData, null, null);
    }
    public void addToBlacklist(String userID) {
        // The null callback means success or failure is not reported.
        RongIM.getInstance().getRongIMClient().addToBlacklist(userID,null);
    }
    public void getBlacklistStatus(String userID,RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        RongIM.getInstance().getRongIMClient().getBlacklistStatus(userID, callback);
    }
    public void removeFromBlacklist(String userID) {
        RongIM.getInstance().getRongIMClient().removeFromBlacklist(userID,null);
    }
    public void getBlacklist(RongIMClient.GetBlacklistCallback callback) {
        RongIM.getInstance().getRongIMClient().getBlacklist(callback);
    }
    public boolean handleInformationMessage(Message message) {

        // Exact class equality, so subclasses of InformationNotificationMessage fall through to
        // return false.
        if (message.getContent().getClass().equals(InformationNotificationMessage.class)) {
            InformationNotificationMessage informationMessage = (InformationNotificationMessage) message.getContent();
            // Notices without sender info are consumed without storing, deleting or notifying.
            if (informationMessage.getUserInfo() == null) {
                return true;
            }
            // A user with no portrait is stored with none; the user-info provider gives the default.
            String portrait = informationMessage.getUserInfo().getPortraitUri() == null ? null : informationMessage.getUserInfo().getPortraitUri().toString();
            if (!Hawk.contains(informationMessage.getUserInfo().getUserId()))
                Hawk.put(informationMessage.getUserInfo().getUserId(),new RongUser(informationMessage.getUserInfo().getUserId(), informationMessage.getUserInfo().getName(),
                        portrait));
            else{
                // Also covers a key that exists but holds null, rewriting it with this sender.
                if(Hawk.get(informationMessage.getUserInfo().getUserId())==null)
                    Hawk.put(informationMessage.getUserInfo().getUserId(),new RongUser(informationMessage.getUserInfo().getUserId(), informationMessage.getUserInfo().getName(),
                            portrait));
            }
            int[] ids = new int[1];
            ids[0] = message.getMessageId();
            // Deletes the notice from local storage by id, so it is not kept in the conversation.
            RongIM.getInstance().getRongIMClient().deleteMessages(ids);
            // 在通知栏显示该消息
            Intent intent = new Intent(XApplication.getInstance(), MainActivity.class);

            // Request code 0 with no flags, so every notice reuses an equal PendingIntent that
            // opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(XApplication.getInstance(), 0, intent, 0);
            NotificationCompat.Builder builder;
            Notification notification;
            NotificationManager notificationManager;
            // The title is empty; only the notice text is shown, and the default sound plays.
            builder = new NotificationCompat.Builder(XApplication.getInstance())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("")
                    .setContentText(informationMessage.getMessage())
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND);
            notification = builder.build();
            notificationManager = (NotificationManager) XApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 1 means each new notice replaces the previous one instead of stacking.
            notificationManager.notify(1, notification);
            return true;
        }
        return false;
    }
    public void logout(){
        SharedPreferences sp = XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes at once, so the token is already gone before the IM logout; Hawk user
        // records are kept.
        editor.commit();
        RongIM.getInstance().logout();
    }
}
