package com.norlebex.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlebex.TestServer;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import static org.robolectric.Shadows.shadowOf;

/** What the live tests share: users signed in with the IM connected, screens, the room, the server. */
final class Live {
    static final List<ActivityController<?>> opened = new ArrayList<>();
    static final List<ActivityController<?>> stopped = new ArrayList<>();

    /** A user registered on the server and signed in, with the IM connected as at the app's start. */
    static User signIn(String phone, String nick) {
        return switchTo(TestServer.signUp(phone, nick));
    }

    /** The app is used by this user now (as after signing out and in again), the IM connected. */
    static User switchTo(User user) {
        XApplication.imHelper.logout();
        XApplication.currentUser = user;
        XApplication.imHelper.init();
        await(() -> XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE).contains("TOKEN"));
        return user;
    }

    /** Like TestServer.await, with the app's clock moving on, so that delayed posts run too. */
    static void await(Callable<Boolean> condition) {
        try {
            for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the activity on top of those opened before, which stop as on a device. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        for (ActivityController<?> below : opened) {
            if (!stopped.contains(below)) {
                stopped.add(below.pause().stop());
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next activity the app started, once it has. */
    static Intent started() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void closeAll() throws Exception {
        for (ActivityController<?> controller : opened) {
            (stopped.contains(controller) ? controller : controller.pause().stop()).destroy();
        }
        opened.clear();
        stopped.clear();
    }

    /** Someone's device says something in the room. */
    static void say(String room, User who, MessageContent content) {
        content.setUserInfo(new UserInfo(who.getUserId(), who.getNickName(), null));
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.CHATROOM, room, content, null, null, null, null);
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // further up
            }
        }
    }

    /** What the server recorded: reports, gags, feedback. */
    static String records() throws Exception {
        return field(field(TestServer.server, "state"), "records").toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the app's question (title or message) and answers yes. */
    static void confirm(String question) {
        await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && (question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "")
                || question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET of the server's API as the signed-in user: the envelope's object. */
    static Object get(String path) {
        return call(path, null);
    }

    /** A form POST to the server's API as the signed-in user: the envelope's object. */
    static Object post(String path, String form) {
        return call(path, "userId={me}&accessToken={token}&" + form);
    }

    private static Object call(String path, String form) {
        try {
            User me = XApplication.currentUser;
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.server.baseUrl() + path
                    .replace("{me}", me.getUserId()).replace("{token}", me.getAccessToken())).openConnection(Proxy.NO_PROXY);
            if (form != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.replace("{me}", me.getUserId())
                        .replace("{token}", me.getAccessToken()).getBytes("UTF-8"));
            }
            return JSON.parseObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).get("object");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
