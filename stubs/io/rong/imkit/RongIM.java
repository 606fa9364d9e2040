// Stand-in for the RongCloud IM kit entry point: connects the in-process IM service (RongIMClient),
// keeps the current user, the user-info provider, the app's receive listener and the message view
// providers, and opens the conversation list or a conversation in RongActivity. The service belongs to
// one application: the first init from another application starts a fresh one.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM instance = new RongIM();
    private static Context application;

    private final RongIMClient client = new RongIMClient();
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates =
            new HashMap<Class<?>, IContainerItemProvider.MessageProvider>();
    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    public static RongIM getInstance() {
        return instance;
    }

    /** The app key names the app on a remote service; the in-process service needs none. */
    public static void init(Context context, String appKey) {
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            instance = new RongIM();
        }
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        instance.client.connect(token, callback);
    }

    /** No push service runs in-process: every message arrives through the receive listeners. */
    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
    }

    /** The app's listener: it sees each received message before the kit's screens do. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        instance.client.setOnReceiveMessageListener(listener);
    }

    /** Conversations draw the messages of the provider's ProviderTag type with that provider. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        instance.templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The view provider registered for a message type, or null (drawn as a text line). */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentType) {
        return templates.get(contentType);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
        instance.cacheUserInfo = isCacheUserInfo;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
        client.attachUserInfo(attachUserInfo ? userInfo : null);
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
        client.attachUserInfo(attach ? currentUserInfo : null);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** From the cache, else from the provider (cached when the provider was set so); null if unknown. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void logout() {
        currentUserInfo = null;
        client.disconnect();
    }

    public void startConversationList(Context context) {
        start(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").build());
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        start(context, uri.build());
    }

    private void start(Context context, Uri uri) {
        Intent intent = new Intent(context, RongActivity.class).setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
