/*
 * Builds server-side fixtures by driving the app's own API singletons while
 * XApplication.currentUser names the acting user, and gives tests helpers to open activities, wait
 * and read views. Follows, recordings and gifts go through call, which runs one request and blocks
 * until a reply of the given class arrives, so steps run strictly in order. Because the model
 * calls read the static user setting, as must come before the request meant for that user.
 */
package com.norlebex.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlebex.TestServer;
import com.norlebex.activity.XApplication;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Server-side facts made through the app's own API classes, acting as one user or another, and view helpers. */
final class Scene {
    /**
     * Static, so it outlives a single test; closeAll must run after each test to empty it.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static User user(String phone, String nick) {
        return TestServer.signUp(phone, nick);
    }

    static void as(User user) {
        XApplication.currentUser = user;
    }

    /** Connects the IM service as the signed-in user, as the app does at start. */
    static void imConnect() {
        // Dropping any earlier connection means a later successful blacklist query comes from the
        // connection made after fetchToken.
        RongIM.getInstance().getRongIMClient().disconnect();
        XApplication.imHelper.fetchToken();
        // A one-element array, because the callback cannot assign a captured local; onError leaves
        // it false, so until keeps polling and sends a fresh blacklist query each round.
        final boolean[] connected = new boolean[1];
        until(() -> {
            RongIM.getInstance().getRongIMClient().getBlacklist(new RongIMClient.GetBlacklistCallback() {
                public void onSuccess(Object ids) {
                    connected[0] = true;
                }

                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            return connected[0];
        });
    }

    static <T> T call(Class<T> event, Runnable request) {
        // Clears earlier replies, so one of the same class received before this request cannot end
        // the wait.
        TestServer.events.all.clear();
        request.run();
        return TestServer.await(event);
    }

    static void follow(User fan, final User target) {
        as(fan);
        call(ResponseWrappers.FollowDone.class, () -> UserModel.getInstance().follow(target.getUserId()));
    }

    /** A live of the anchor that has ended: one recording. */
    static void recording(User anchor, String title) {
        as(anchor);
        // The channel id from the startLive reply is what endLive closes; waiting for its
        // TextValue reply means the recording exists before this returns.
        final String id = call(ResponseWrappers.VideoHolder.class, () -> LiveApi.getInstance().startLive(title, "", "", null)).video.getChannelId();
        call(ResponseWrappers.TextValue.class, () -> LiveApi.getInstance().endLive(id));
    }

    /** The fan buys 60 diamonds (billing set to paid) and gives them to the anchor. */
    static void gift(User fan, User anchor, int diamonds) throws Exception {
        as(fan);
        TestServer.setPaid();
        call(ResponseWrappers.EmptyResponse.class, () -> UserModel.getInstance().notifyPaySuccess(1, 60, "r" + fan.getUserId(), 6.0, "", "", ""));
        // The purchase reply must arrive before the diamonds are sent; diamonds is passed on as
        // is, and UserPageTest gives 30.
        call(ResponseWrappers.StatusResult.class, () -> DiamondModel.getInstance().sendDiamonds(anchor.getUserId(), diamonds, "o" + fan.getUserId()));
    }

    /** A small picture file, as a camera or the gallery leaves one. */
    static File picture(String name) throws Exception {
        // The file goes in the app's cache directory; an existing file of that name is
        // overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static <T extends Activity> T open(ActivityController<T> controller) {
        // Registered before setup runs, so closeAll also reaches a controller whose setup threw.
        opened.add(controller);
        return controller.setup().get();
    }

    static void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    static void until(Callable<Boolean> condition) {
        TestServer.await(condition);
    }

    /** Lets replies still on their way arrive (a second). */
    static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms, about one second: each round runs the tasks posted to the main
        // looper, then sleeps so replies from other threads can be posted.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int image(View root, int id) {
        // Gives the resource id the ImageView's drawable was loaded from, read through
        // Robolectric's shadow, so tests can compare it with R.drawable values.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
