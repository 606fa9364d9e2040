package com.norlebex.live;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlebex.TestServer;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.robolectric.Shadows.shadowOf;

/** What the live tests share: users signed in with the IM connected, screens, and the server's answers. */
final class Live {
    static final List<ActivityController<?>> opened = new ArrayList<>();
    static final List<ActivityController<?>> stopped = new ArrayList<>();

    /** A user registered on the server and signed in, with the IM connected as at the app's start. */
    static User signIn(String phone, String nick) {
        return switchTo(TestServer.signUp(phone, nick));
    }

    /** The app is used by this user now (as after signing out and in again), the IM connected. */
    static User switchTo(User user) {
        XApplication.imHelper.logout2();
        XApplication.currentUser = user;
        XApplication.imHelper.init();
        final SharedPreferences prefs = XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.contains("TOKEN");
            }
        });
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
                below.pause().stop();
                stopped.add(below);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next activity the app started, once it has. */
    static Intent started() {
        final Application app = RuntimeEnvironment.getApplication();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** What the server recorded: reports, gags, feedback. */
    static Object records() throws Exception {
        Object state = field(TestServer.server, "state");
        return field(state, "records");
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // the field is further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The text of the latest toast, also of one with its own view (ToastUtils). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            if (!stopped.contains(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        opened.clear();
        stopped.clear();
        // The IM service lives as long as the process; each test starts with a fresh one, as
        // each has a fresh server (whose ids, rooms too, start over).
        try {
            Field client = RongIM.class.getDeclaredField("client");
            client.setAccessible(true);
            client.set(RongIM.getInstance(), new RongIMClient());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A GET of the server's API as the signed-in user: the envelope's object. */
    static Object get(String path) {
        return call(path, null);
    }

    /** A form POST to the server's API as the signed-in user: the envelope's object. */
    static Object post(String path, String form) {
        return call(path, "userId=" + XApplication.currentUser.getUserId() + "&accessToken="
                + XApplication.currentUser.getAccessToken() + "&" + form);
    }

    private static Object call(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.server.baseUrl() + path
                    .replace("{me}", XApplication.currentUser.getUserId())
                    .replace("{token}", XApplication.currentUser.getAccessToken())).openConnection(Proxy.NO_PROXY);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(form.getBytes("UTF-8"));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject reply = JSON.parseObject(out.toString("UTF-8"));
            return reply.get("object");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
