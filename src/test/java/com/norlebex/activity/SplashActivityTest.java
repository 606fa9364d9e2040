/*
 * Checks where the splash screen sends the user. With nobody signed in it goes to the login
 * entrance. With a sign-up session reloaded by a fresh application start, the IM connects and it
 * goes to the main screen. splashOnce builds the activity, runs the main looper's pending tasks,
 * and asserts that the screen finished and started exactly one activity.
 */
package com.norlebex.activity;

import android.content.Intent;

import com.norlebex.bean.User;
import com.norlebex.TestServer;
import com.norlebex.im.ImSignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent splashOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs tasks posted up to 3 seconds ahead, so a delayed navigation fires; a later one
        // would leave nothing started and the next line would fail.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a null from this second call
        // shows there was just one start.
        assertNull("the splash navigates once", shadowOf(splash).getNextStartedActivity());
        return next;
    }

    @Test
    public void opensTheLoginEntranceWhenNobodyIsSignedIn() {
        assertEquals(LoginEntranceActivity.class.getName(), splashOnce().getComponent().getClassName());
    }

    @Test
    public void keepsTheSessionAcrossLaunchesConnectsTheImAndOpensTheMainScreen() {
        String token = TestServer.signUp("13800000001", "anna").getAccessToken();
        // A new launch: the process starts with no user in memory and the application loads it.
        XApplication.currentUser = new User();
        // Because the in-memory user was just emptied, the token check below only passes if
        // onCreate reloads the saved session.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(token, XApplication.currentUser.getAccessToken());
        ImSignInTest.awaitConnected();
        assertEquals(MainActivity.class.getName(), splashOnce().getComponent().getClassName());
    }
}
