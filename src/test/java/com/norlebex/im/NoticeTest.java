/*
 * Exercises IM notices end to end. Anna's client sends Bob a subscription notice through
 * imHelper.sendInfoMessage; in the first test it also sends a command message straight through the
 * IM client. Then Bob signs in, and the test expects a single system notification whose tap opens
 * MainActivity, the sender's profile cached by Hawk, and one private conversation. Opening that
 * chat must show the command as centered text. findList digs the chat's message ListView out of
 * the window.
 */
package com.norlebex.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.norlebex.TestServer;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.RongUser;
import com.norlebex.bean.User;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.rong.imkit.RongActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.InformationNotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void aLiveStartedNoticeBecomesANotificationAndACommandShowsInTheConversation() {
        User bob = TestServer.signUp("13800000041", "bob");
        User anna = TestServer.signUp("13800000042", "anna");
        // The messages below go out from Anna's connected client.
        PrivateChatTest.signInIm(anna);
        // As the streamer's screen tells each subscriber.
        InformationNotificationMessage notice = InformationNotificationMessage.obtain("你订阅 anna 的直播已经开始!");
        // The notice names Anna with an avatar URI; the second test sends one with a null
        // portrait.
        notice.setUserInfo(new UserInfo(anna.getUserId(), "anna", Uri.parse("http://avatar.example/anna")));
        XApplication.imHelper.sendInfoMessage(bob.getUserId(), notice, "anna", null);
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, bob.getUserId(),
                CommandNotificationMessage.obtain("live", "anna 开始直播了"), null, null, null, null);

        // signInIm logs Anna out first, so Bob's connection is the one that receives the waiting
        // messages.
        PrivateChatTest.signInIm(bob);
        NotificationManager manager = (NotificationManager) XApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only one notification is expected, so the command message must not add a second one.
        assertEquals(1, shown.size());
        assertEquals("你订阅 anna 的直播已经开始!", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        RongUser sender = Hawk.get(anna.getUserId());
        assertEquals("anna", sender.nickName);
        List<Conversation> conversations = RongIM.getInstance().getRongIMClient().getConversationList();
        // The notice and the command both land in the same private conversation with Anna.
        assertEquals(1, conversations.size());
        assertEquals(Conversation.ConversationType.PRIVATE, conversations.get(0).getConversationType());

        RongIM.getInstance().startPrivateChat(XApplication.getInstance(), anna.getUserId(), "anna");
        ActivityController<RongActivity> chat = Robolectric.buildActivity(RongActivity.class,
                shadowOf(XApplication.getInstance()).getNextStartedActivity()).setup();
        ListView messages = (ListView) findList(chat.get().getWindow().getDecorView());
        // The first message row is the command, shown as a TextView.
        TextView command = (TextView) messages.getChildAt(0);
        assertEquals("anna 开始直播了", command.getText().toString());
        // Command messages are drawn centered, unlike chat lines.
        assertEquals(Gravity.CENTER, command.getGravity());
        chat.destroy();
    }

    @Test
    public void aNoticeFromAUserWithNoPortraitIsShownToo() {
        User bob = TestServer.signUp("13800000043", "bob");
        User anna = TestServer.signUp("13800000044", "anna");
        User carol = TestServer.signUp("13800000045", "carol");
        PrivateChatTest.signInIm(anna);
        InformationNotificationMessage notice = InformationNotificationMessage.obtain("你订阅 carol 的直播已经开始!");
        // The notice names Carol with no portrait while Anna's client sends it, so a sender
        // different from the named user, with a null portrait, must still produce a notification.
        notice.setUserInfo(new UserInfo(carol.getUserId(), "carol", null));
        XApplication.imHelper.sendInfoMessage(bob.getUserId(), notice, "anna", null);

        PrivateChatTest.signInIm(bob);
        NotificationManager manager = (NotificationManager) XApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Still exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null when there
     * is none; views that are not groups end the loop at once.
     */
    static android.view.View findList(android.view.View view) {
        if (view instanceof ListView) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
