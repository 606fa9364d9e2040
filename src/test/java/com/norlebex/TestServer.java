package com.norlebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserApi;
import com.norlebex.bean.User;
import com.norlebex.server.LiveServer;
import com.norlebex.util.ServerUrls;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The back-end replacement server of the tests and the start command, one fresh server per
 * application, and the waits and sign-up the tests share.
 */
public final class TestServer {

    public static LiveServer server;
    public static final Events events = new Events();

    private static Object app;

    /** A new application gets a fresh server; a relaunch of the same one keeps it and its data. */
    public static void point(Object application) {
        if (application == app) {
            return;
        }
        app = application;
        // A new process starts with a new IM service too, and with no FileProvider paths cached
        // (Robolectric gives each test its own external storage folder).
        RongIM.init((Context) application, null);
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (server != null) {
            server.stop();
        }
        server = LiveServer.start();
        ServerUrls.setBaseUrl(server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        events.all.clear();
    }

    /** Runs the main looper until the condition holds (the replies come from worker threads). */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Waits for the first event of the type posted since the last point() or clear. */
    public static <T> T await(final Class<T> type) {
        if (!EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().register(events);
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.first(type) != null;
            }
        });
        return events.first(type);
    }

    /** Registers a user by phone with the code the server issued, as the app does; the app stores it. */
    public static User signUp(String phone, String nickName) {
        UserApi.getInstance().sendSmsCode(phone, 1);
        String smsId = await(ResponseWrappers.StringResponse.class).value;
        UserApi.getInstance().register(nickName, phone, "secret1", smsId, server.smsCode(phone), 4);
        await(ResponseWrappers.UserRef.class);
        events.all.clear();
        return XApplication.currentUser;
    }

    /** The text of the latest toast, also of one with its own view (ToastUtils). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Plays the camera app for a capture intent: writes a picture of that size to the URI it was given. */
    public static void camera(Intent capture, int width, int height) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content", output.getScheme());
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The width x height of the picture that the replacement server serves at the URL. */
    public static String pictureSize(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            return picture.getWidth() + "x" + picture.getHeight();
        }
    }

    /** Billing answers unpaid; tests that need diamonds set the replacement server to paid here. */
    public static void setPaid() throws Exception {
        Field state = LiveServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Field paid = state.getType().getDeclaredField("paid");
        paid.setAccessible(true);
        paid.setBoolean(state.get(server), true);
    }

    public static class Events {
        public final List<Object> all = new ArrayList<>();

        public void onEvent(Object event) {
            all.add(event);
        }

        public <T> T first(Class<T> type) {
            for (Object event : new ArrayList<>(all)) {
                if (type.isInstance(event)) {
                    return type.cast(event);
                }
            }
            return null;
        }
    }
}
