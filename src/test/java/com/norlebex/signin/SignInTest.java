/*
 * Checks SignInActivity reached from LoginEntranceActivity: password sign-in, retries on a wrong
 * password, and WeChat sign-in through WXEntryActivity. The field initializers set up an entrance
 * and click its sign-in button; the SignInActivity is built from the intent that click started but
 * is set up only in signInAs or signInWithWeChat. Controllers made during a test go into later,
 * and @After destroys them before the sign-in screen and the entrance. A successful sign-in is
 * seen as the activity finishing and MainActivity being started next.
 */
package com.norlebex.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.LoginEntranceActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.MySettingActivity;
import com.norlebex.activity.SignInActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.util.UserPrefs;
import com.norlebex.view.cpb.CircularProgressButton;
import com.norlebex.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final ActivityController<LoginEntranceActivity> entrance = Robolectric.buildActivity(LoginEntranceActivity.class).setup();
    /**
     * Built but not yet set up; each test's helper calls setup.
     */
    private final ActivityController<SignInActivity> controller = openedFrom(entrance.get());
    private final List<ActivityController<?>> later = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : later) {
            c.destroy();
        }
        controller.destroy();
        entrance.destroy();
    }

    private static ActivityController<SignInActivity> openedFrom(LoginEntranceActivity entrance) {
        entrance.findViewById(R.id.entrance_sign_in).performClick();
        // Built from the intent the entrance actually started, so it gets the same extras.
        return Robolectric.buildActivity(SignInActivity.class, shadowOf(entrance).getNextStartedActivity());
    }

    private SignInActivity signInAs(String phone, String password) {
        SignInActivity activity = controller.setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(password);
        activity.findViewById(R.id.sign_in_submit_btn).performClick();
        return activity;
    }

    private static void awaitFinishing(final Activity activity) {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void aRightPasswordOpensTheMainScreenAndStoresTheUser() {
        String userId = TestServer.signUp("13800000001", "anna").getUserId();
        // Clears the user stored by signUp, so the stored user checked below comes from this
        // sign-in.
        UserPrefs.clearUser();

        SignInActivity activity = signInAs("13800000001", "secret1");
        awaitFinishing(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, XApplication.currentUser.getUserId());
        assertEquals(userId, UserPrefs.loadUser().getUserId());
        // Signing in also finishes the entrance beneath the sign-in screen.
        assertTrue("no entrance is left behind the main screen", entrance.get().isFinishing());
    }

    @Test
    public void aWrongPasswordIsRetriedThreeTimesThenShowsTheServersMessage() {
        TestServer.signUp("13800000002", "bob");
        UserPrefs.clearUser();

        SignInActivity activity = signInAs("13800000002", "wrong12");
        final CircularProgressButton button = (CircularProgressButton) activity.findViewById(R.id.sign_in_submit_btn);
        // The button is busy right after the click and the wait lasts until it is freed.
        assertTrue(button.isBusy());
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return !button.isBusy();
            }
        });
        // Counts CodeResponse events: the first attempt plus three retries gives 4 before the
        // server's message is shown.
        int failures = 0;
        for (Object event : TestServer.events.all) {
            failures += event instanceof ResponseWrappers.CodeResponse ? 1 : 0;
        }
        assertEquals(4, failures);
        assertEquals("密码错误", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** Signs in through WeChat on the sign-in screen that the controller holds; gives the user id. */
    private static String signInWithWeChat(ActivityController<SignInActivity> controller) {
        SignInActivity activity = controller.setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_wechat).getVisibility());
        activity.findViewById(R.id.sign_in_wechat).performClick();
        // Runs the tasks the click posted, so the intent to WeChat's entry gets started.
        shadowOf(Looper.getMainLooper()).idle();

        // The intent is started from the application rather than the activity, so it is read from
        // the application's shadow.
        Intent toEntry = shadowOf(activity.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get();
        // The entry activity finishes at once and hands its answer back to SignInActivity.
        assertTrue(entry.isFinishing());
        Intent answer = shadowOf(entry).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), answer.getComponent().getClassName());
        // SignInActivity is open below, so the answer reaches it through onNewIntent.
        controller.newIntent(answer);

        awaitFinishing(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return XApplication.currentUser.getUserId();
    }

    @Test
    public void weChatAnswersThroughItsEntryActivityAndSignsInToTheSameAccountEachTime() {
        String first = signInWithWeChat(controller);
        assertFalse(first.isEmpty());
        ActivityController<MySettingActivity> setting = Robolectric.buildActivity(MySettingActivity.class).setup();
        later.add(setting);
        setting.get().findViewById(R.id.setting_logout).performClick();
        // Logging out leaves the current user with a null id.
        assertNull(XApplication.currentUser.getUserId());

        ActivityController<LoginEntranceActivity> again = Robolectric.buildActivity(LoginEntranceActivity.class,
                shadowOf(setting.get()).getNextStartedActivity()).setup();
        later.add(again);
        ActivityController<SignInActivity> signIn = openedFrom(again.get());
        later.add(signIn);
        // A second WeChat sign-in must give the same user id as the first.
        assertEquals(first, signInWithWeChat(signIn));
    }
}
