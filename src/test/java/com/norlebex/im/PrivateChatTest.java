/*
 * Follows one private message through the app's screens. Anna opens a chat from Bob's user page
 * and sends a line. Bob then sees an unread count of 1 on the main screen and opens the inbox from
 * a live room. He reads and answers the message, then backs out through the conversation list to
 * no fragment. texts and send walk a view tree, and signInIm switches the IM session; NoticeTest
 * reuses texts and signInIm.
 */
package com.norlebex.im;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belretix.MyConversationFragment;
import com.belretix.MyConversationListFragment;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    /**
     * Collects, depth-first, the text of every TextView (EditTexts and Buttons included), one per
     * line, so asserts can look for "name: text" lines in order.
     */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Types into the conversation's input and taps its send button. */
    static void send(View view, String text) {
        // Every EditText gets the text and every Button labelled 发送 is clicked, in tree order, so
        // the input must come before the button for the click to send it.
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else if (view instanceof Button && "发送".equals(((Button) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            send(((ViewGroup) view).getChildAt(i), text);
        }
        // The main looper is idled after each visited view, so a click's posted work runs before
        // the walk goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void signInIm(User user) {
        // Logging out first drops the previous user's connection; saving the user before init
        // gives init this user's session.
        XApplication.imHelper.logout();
        UserPrefs.saveUser(user);
        XApplication.imHelper.init();
        ImSignInTest.awaitConnected();
    }

    @Test
    public void aMessageFromAUsersPageReachesTheReceiversIconInboxAndConversation() {
        User bob = TestServer.signUp("13800000021", "bob");
        User anna = TestServer.signUp("13800000022", "anna");
        signInIm(anna);

        // The user page is built for the static UserModel.profileUser, so it must be set before
        // setup.
        UserModel.profileUser = bob;
        ActivityController<UserPageActivity> page = Robolectric.buildActivity(UserPageActivity.class).setup();
        page.get().findViewById(R.id.ivSendPrivateMsg).performClick();
        // The private-message button started the chat; its intent builds the chat activity
        // directly.
        Intent toChat = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<RongActivity> chat = Robolectric.buildActivity(RongActivity.class, toChat).setup();
        send(chat.get().getWindow().getDecorView(), "hi bob");
        // Sent messages show as "sender: text", here Anna's own line.
        assertTrue(texts(chat.get().getWindow().getDecorView()).contains("anna: hi bob"));
        chat.destroy();
        page.destroy();

        signInIm(bob);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen's message badge shows one unread message for Bob.
        assertEquals("1", ((TextView) main.get().findViewById(R.id.main_hot_message)).getText().toString());
        main.destroy();

        // Opens a live room for Anna's stream, whose private-message button leads to the inbox.
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("videoPath", "rtmp://127.0.0.1/live/anna").putExtra("type", "live")
                .putExtra("userid", anna.getUserId()).putExtra("userNickName", "anna").putExtra("videoid", "1");
        ActivityController<VideoPlayerActivity> room = Robolectric.buildActivity(VideoPlayerActivity.class, watch).setup();
        room.get().findViewById(R.id.privateMsgButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView inbox = (ListView) room.get().findViewById(R.id.rc_list);
        // An inbox row reads as the name, two spaces and the unread count in brackets, then the
        // last message on the next line.
        assertTrue(texts(inbox), texts(inbox).contains("anna  (1)\nhi bob"));
        inbox.performItemClick(inbox.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row replaces the list with the conversation fragment.
        assertTrue(room.get().currentFragment instanceof MyConversationFragment);
        View conversation = room.get().findViewById(R.id.conversition);
        send(conversation, "hi anna");
        // Both lines appear in sending order within the conversation view.
        assertTrue(texts(conversation), texts(conversation).contains("anna: hi bob\nbob: hi anna"));

        room.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.get().currentFragment instanceof MyConversationListFragment);
        inbox = (ListView) room.get().findViewById(R.id.rc_list);
        // Back in the list, the unread count is gone and the last message is Bob's reply.
        assertTrue(texts(inbox), texts(inbox).contains("anna\nhi anna"));
        room.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A second back closes the list, leaving no fragment.
        assertNull(room.get().currentFragment);
        room.destroy();
    }
}
