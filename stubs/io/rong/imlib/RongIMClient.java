// Stand-in for the RongCloud IM client: an in-process IM service. It keeps, per user, the private
// conversations with unread counts and the blacklist, and per room the chat-room history. A message
// sent to a chat room or a private target comes back to every receive listener of this process; a
// message to another user reaches the listeners when that user connects (as offline messages do).
// Callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST(0), NOT_IN_BLACK_LIST(1);

        private final int value;

        BlacklistStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Reports the signed-in user id (a String) through onSuccess. */
    public static abstract class ConnectCallback extends ResultCallback<Object> {
        public abstract void onTokenIncorrect();
    }

    /** Reports the blocked user ids (a String[]) through onSuccess. */
    public static abstract class GetBlacklistCallback extends ResultCallback<Object> {
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    private static class Box {
        final List<Message> messages = new ArrayList<Message>();
        int unread;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, Box>> conversations = new HashMap<String, Map<String, Box>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    private final Map<String, List<Message>> rooms = new HashMap<String, List<Message>>();
    private final Set<String> joinedRooms = new HashSet<String>();
    private final List<OnReceiveMessageListener> listeners = new ArrayList<OnReceiveMessageListener>();
    private final Map<String, List<Message>> offline = new HashMap<String, List<Message>>();
    private OnReceiveMessageListener appListener;
    private String userId;
    private UserInfo attachedUserInfo;
    private int nextMessageId = 1;

    /** Any non-empty token connects; the user id is the token up to its first ':' (or the whole token). */
    public synchronized void connect(String token, final ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            post(new Runnable() {
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        final String id = token.indexOf(':') < 0 ? token : token.substring(0, token.indexOf(':'));
        userId = id;
        joinedRooms.clear();
        post(new Runnable() {
            public void run() {
                callback.onSuccess(id);
            }
        });
        List<Message> waiting = offline.remove(id);
        if (waiting != null) {
            for (Message message : waiting) {
                deliver(message);
            }
        }
    }

    public synchronized void disconnect() {
        userId = null;
        attachedUserInfo = null;
        joinedRooms.clear();
    }

    /** The profile put on outgoing messages that carry none; null attaches nothing. */
    public synchronized void attachUserInfo(UserInfo userInfo) {
        attachedUserInfo = userInfo;
    }

    /** The app's listener, called before the others. */
    public synchronized void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        appListener = listener;
    }

    public synchronized void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                         String pushContent, String pushData, final SendMessageCallback callback,
                                         final ResultCallback<Message> resultCallback) {
        ErrorCode error = null;
        if (userId == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (type == Conversation.ConversationType.CHATROOM && !joinedRooms.contains(targetId)) {
            error = ErrorCode.NOT_IN_CHATROOM;
        } else if (type != Conversation.ConversationType.CHATROOM && blacklist(targetId).contains(userId)) {
            error = ErrorCode.REJECTED_BY_BLACKLIST;
        }
        if (error != null) {
            final ErrorCode code = error;
            post(new Runnable() {
                public void run() {
                    if (callback != null) callback.onError(-1, code);
                    if (resultCallback != null) resultCallback.onError(code);
                }
            });
            return;
        }
        if (content.getUserInfo() == null) {
            content.setUserInfo(attachedUserInfo);
        }
        final Message message = new Message(nextMessageId++, type, targetId, userId, content, System.currentTimeMillis());
        if (type == Conversation.ConversationType.CHATROOM) {
            room(targetId).add(message);
        } else {
            box(userId, type, targetId).messages.add(message);
            if (!targetId.equals(userId)) {
                Box theirs = box(targetId, type, userId);
                Message copy = new Message(nextMessageId++, type, userId, userId, content, message.getSentTime());
                theirs.messages.add(copy);
                theirs.unread++;
                List<Message> waiting = offline.get(targetId);
                if (waiting == null) {
                    waiting = new ArrayList<Message>();
                    offline.put(targetId, waiting);
                }
                waiting.add(copy);
            }
        }
        if (type == Conversation.ConversationType.CHATROOM || type == Conversation.ConversationType.PRIVATE
                || targetId.equals(userId)) {
            deliver(message);
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess(message.getMessageId());
                if (resultCallback != null) resultCallback.onSuccess(message);
            }
        });
    }

    /** Joins a room and hands its last defMessageCount messages to the receive listeners. */
    public synchronized void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (userId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        joinedRooms.add(roomId);
        List<Message> history = room(roomId);
        for (int i = Math.max(0, history.size() - Math.max(0, defMessageCount)); i < history.size(); i++) {
            deliver(history.get(i));
        }
        succeed(callback);
    }

    public synchronized void quitChatRoom(String roomId, OperationCallback callback) {
        joinedRooms.remove(roomId);
        succeed(callback);
    }

    /** The signed-in user's conversations, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        if (userId != null && conversations.containsKey(userId)) {
            for (Box box : conversations.get(userId).values()) {
                if (!box.messages.isEmpty()) {
                    Message last = box.messages.get(box.messages.size() - 1);
                    list.add(new Conversation(last.getConversationType(), last.getTargetId(), box.unread, last));
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        return list;
    }

    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        return userId == null ? new ArrayList<Message>() : new ArrayList<Message>(box(userId, type, targetId).messages);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (userId != null) {
            box(userId, type, targetId).unread = 0;
        }
    }

    public synchronized void deleteMessages(int[] messageIds) {
        if (userId == null || !conversations.containsKey(userId)) {
            return;
        }
        for (Box box : conversations.get(userId).values()) {
            for (Iterator<Message> it = box.messages.iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int messageId : messageIds) {
                    if (id == messageId) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    public synchronized void addToBlacklist(String otherId, OperationCallback callback) {
        if (userId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        blacklist(userId).add(otherId);
        succeed(callback);
    }

    public synchronized void removeFromBlacklist(String otherId, OperationCallback callback) {
        if (userId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        blacklist(userId).remove(otherId);
        succeed(callback);
    }

    public synchronized void getBlacklistStatus(String otherId, final ResultCallback<BlacklistStatus> callback) {
        if (userId == null) {
            post(new Runnable() {
                public void run() {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        final BlacklistStatus status = blacklist(userId).contains(otherId)
                ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST;
        post(new Runnable() {
            public void run() {
                callback.onSuccess(status);
            }
        });
    }

    public synchronized void getBlacklist(final GetBlacklistCallback callback) {
        if (userId == null) {
            post(new Runnable() {
                public void run() {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        final String[] ids = blacklist(userId).toArray(new String[0]);
        post(new Runnable() {
            public void run() {
                callback.onSuccess(ids);
            }
        });
    }

    private Box box(String owner, Conversation.ConversationType type, String targetId) {
        Map<String, Box> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<String, Box>();
            conversations.put(owner, mine);
        }
        String key = type.name() + "/" + targetId;
        Box box = mine.get(key);
        if (box == null) {
            box = new Box();
            mine.put(key, box);
        }
        return box;
    }

    private Set<String> blacklist(String owner) {
        Set<String> set = blacklists.get(owner);
        if (set == null) {
            set = new LinkedHashSet<String>();
            blacklists.put(owner, set);
        }
        return set;
    }

    private List<Message> room(String roomId) {
        List<Message> list = rooms.get(roomId);
        if (list == null) {
            list = new ArrayList<Message>();
            rooms.put(roomId, list);
        }
        return list;
    }

    private void deliver(final Message message) {
        post(new Runnable() {
            public void run() {
                List<OnReceiveMessageListener> targets;
                synchronized (RongIMClient.this) {
                    targets = new ArrayList<OnReceiveMessageListener>(listeners);
                    if (appListener != null) {
                        targets.add(0, appListener);
                    }
                }
                for (OnReceiveMessageListener listener : targets) {
                    // The stub always passes 0 as left and ignores what each listener returns; in
                    // the RongCloud client, left counts the messages still waiting in the same
                    // batch, so offline messages handed out by connect never report how many are
                    // still to come.
                    listener.onReceived(message, 0);
                }
            }
        });
    }

    private void succeed(final OperationCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void fail(final OperationCallback callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
