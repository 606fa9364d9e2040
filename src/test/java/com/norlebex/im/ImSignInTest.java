/*
 * Signs a user in through the sign-in screen and checks that the IM client connects and that the
 * IM token and profile are stored; then logging out from settings must clear the token and
 * disconnect. connected probes the client with a blacklist query. awaitConnected repeats that
 * probe through TestServer.await. The splash test and PrivateChatTest.signInIm call awaitConnected
 * after each step that should leave the client connected.
 */
package com.norlebex.im;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.MySettingActivity;
import com.norlebex.activity.SignInActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.RongUser;
import com.norlebex.util.UserPrefs;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImSignInTest {

    /** Whether the IM client is connected: only then does it answer a blacklist query. */
    public static boolean connected() {
        // A one-element array lets the anonymous callback report back; it stays false if onError
        // runs or no answer is delivered during the idle below.
        final boolean[] answer = new boolean[1];
        RongIM.getInstance().getRongIMClient().getBlacklist(new RongIMClient.GetBlacklistCallback() {
            public void onSuccess(Object ids) {
                answer[0] = true;
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Delivers callbacks posted to the main looper before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    public static void awaitConnected() {
        // Passes connected as the condition to TestServer.await.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return connected();
            }
        });
    }

    @Test
    public void signingInConnectsTheImAndLoggingOutClearsIt() {
        String id = TestServer.signUp("13800000011", "anna").getUserId();
        // Sign-up leaves a saved session, so it is cleared to make the sign-in screen do the
        // signing in.
        UserPrefs.clearUser();
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        ((EditText) signIn.get().findViewById(R.id.sign_in_account)).setText("13800000011");
        ((EditText) signIn.get().findViewById(R.id.sign_in_password)).setText("secret1");
        // The tap runs the sign-in request, and a successful sign-in is expected to start the IM
        // connection.
        signIn.get().findViewById(R.id.sign_in_submit_btn).performClick();
        awaitConnected();
        String token = XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE).getString("TOKEN", null);
        // The IM token must start with the user id and a colon; the token itself is the failure
        // message, so a mismatch shows its value.
        assertTrue(token, token.startsWith(id + ":"));
        // Hawk is expected to cache the user's IM profile under the user id.
        RongUser me = Hawk.get(id);
        assertEquals("anna", me.nickName);
        assertEquals("anna", RongIM.getInstance().getUserInfo(id).getName());

        ActivityController<MySettingActivity> settings = Robolectric.buildActivity(MySettingActivity.class).setup();
        settings.get().findViewById(R.id.setting_logout).performClick();
        // Logout removes the token from the "rongyun" preferences.
        assertNull(XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE).getString("TOKEN", null));
        // After logout the blacklist query must not succeed.
        assertFalse(connected());
        signIn.destroy();
        settings.destroy();
    }
}
