/*
 * Checks VerifyPhoneActivity: after a signed-up user requests a code for a new phone, the issued
 * code closes the screen with a success toast, and a three-digit code is refused with a toast
 * while the screen stays open.
 */
package com.norlebex.signin;

import android.widget.EditText;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.VerifyPhoneActivity;
import com.norlebex.api.ResponseWrappers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.norlebex.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {

    /**
     * Assigned in open, which every test calls; close destroys it.
     */
    private ActivityController<VerifyPhoneActivity> controller;

    @After
    public void close() {
        controller.destroy();
    }

    private VerifyPhoneActivity open() {
        TestServer.signUp("13800000010", "gina");
        controller = Robolectric.buildActivity(VerifyPhoneActivity.class).setup();
        VerifyPhoneActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000011");
        activity.findViewById(R.id.btSend).performClick();
        // Waits for the code request's reply before the issued code is read.
        TestServer.await(ResponseWrappers.StringResponse.class);
        return activity;
    }

    @Test
    public void theCodeSentToTheNewPhoneVerifiesItAndClosesTheScreen() {
        final VerifyPhoneActivity activity = open();
        ((EditText) activity.findViewById(R.id.etCode)).setText(TestServer.server.smsCode("13800000011"));
        activity.findViewById(R.id.btSubmit).performClick();
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("手机号验证成功", toast());
    }

    @Test
    public void aCodeOfWrongLengthIsNotSent() {
        VerifyPhoneActivity activity = open();
        ((EditText) activity.findViewById(R.id.etCode)).setText("123");
        activity.findViewById(R.id.btSubmit).performClick();
        // Asserted right after the click with no wait, so the length check runs before any
        // request.
        assertEquals("验证码长度有误", toast());
        assertFalse(activity.isFinishing());
    }
}
