/*
 * Drives LoginEntranceActivity's register and forgot-password form against TestServer. Each test
 * gets a fresh activity from the field initializers, which JUnit runs per test instance, and
 * @After destroys it. fillWithIssuedCode requests an SMS code, waits for the reply, reads the code
 * TestServer issued and types it with the password into both fields; a submit ends either with the
 * activity finishing or with the progress button leaving its busy state, which awaitSubmitDone
 * polls for.
 */
package com.norlebex.signin;

import android.view.View;
import android.widget.EditText;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.LoginEntranceActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserApi;
import com.norlebex.util.UserPrefs;
import com.norlebex.view.cpb.CircularProgressButton;
import com.norlebex.view.cpb.CountDownButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.norlebex.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

    private final ActivityController<LoginEntranceActivity> controller = Robolectric.buildActivity(LoginEntranceActivity.class);
    /**
     * setup creates, starts and resumes the activity before any test method runs.
     */
    private final LoginEntranceActivity entrance = controller.setup().get();

    @After
    public void close() {
        controller.destroy();
    }

    private void type(int id, String text) {
        ((EditText) entrance.findViewById(id)).setText(text);
    }

    private void click(int id) {
        entrance.findViewById(id).performClick();
    }

    /** Asks for a code for the phone and fills the form with it and the password. */
    private void fillWithIssuedCode(String phone, String password) {
        type(R.id.login_up_phone, phone);
        click(R.id.login_up_get_smscode);
        // The server's issued code is read only after the code request's reply has arrived.
        TestServer.await(ResponseWrappers.StringResponse.class);
        type(R.id.login_up_code, TestServer.server.smsCode(phone));
        type(R.id.login_up_pwd1, password);
        type(R.id.login_up_pwd2, password);
    }

    private void awaitSubmitDone() {
        final CircularProgressButton submit = (CircularProgressButton) entrance.findViewById(R.id.login_up_submit);
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                // Success finishes the entrance while failure only frees the button, so either
                // condition ends the wait.
                return entrance.isFinishing() || !submit.isBusy();
            }
        });
    }

    @Test
    public void registerAndForgotPasswordShowTheFormInTheirModes() {
        // The form stays hidden until a mode is picked; register shows the nickname field and
        // forgot-password hides it again.
        assertEquals(View.GONE, entrance.findViewById(R.id.entrance_form).getVisibility());
        click(R.id.entrance_register);
        assertEquals(View.VISIBLE, entrance.findViewById(R.id.entrance_form).getVisibility());
        assertEquals(View.VISIBLE, entrance.findViewById(R.id.login_up_nick).getVisibility());
        click(R.id.entrance_forgot);
        assertEquals(View.GONE, entrance.findViewById(R.id.login_up_nick).getVisibility());
    }

    @Test
    public void registersByPhoneWithTheIssuedCodeAndOpensTheMainScreen() {
        click(R.id.entrance_register);
        type(R.id.login_up_nick, "carol");
        fillWithIssuedCode("13800000003", "secret9");
        CountDownButton countDown = (CountDownButton) entrance.findViewById(R.id.login_up_get_smscode);
        // Requesting a code starts the countdown at 60s.
        assertTrue(countDown.isCounting());
        assertEquals("60s", countDown.getText().toString());

        click(R.id.login_up_submit);
        awaitSubmitDone();
        assertTrue(entrance.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        assertEquals("carol", XApplication.currentUser.getNickName());
        // The signed-in user is also stored in UserPrefs with the registered phone.
        assertEquals("13800000003", UserPrefs.loadUser().getPhoneNum());

        // Idling 59 one-second steps takes 60s down to 1s; the sixtieth second ends the count and
        // restores the button's label.
        for (int second = 1; second < 60; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("1s", countDown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(countDown.isCounting());
        assertEquals(entrance.getString(R.string.get_sms_code), countDown.getText().toString());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndFreesTheButton() {
        click(R.id.entrance_register);
        type(R.id.login_up_nick, "dave");
        fillWithIssuedCode("13800000004", "secret9");
        // Picks a code certain to differ from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        type(R.id.login_up_code, "000000".equals(TestServer.server.smsCode("13800000004")) ? "111111" : "000000");
        click(R.id.login_up_submit);
        awaitSubmitDone();
        assertFalse(entrance.isFinishing());
        // The toast carries the server's error text, and the activity stays open.
        assertEquals("验证码错误", toast());
    }

    @Test
    public void resetsAForgottenPasswordWithTheIssuedCode() {
        TestServer.signUp("13800000005", "erin");
        // Clears any stored user, so the entrance starts signed out.
        UserPrefs.clearUser();
        click(R.id.entrance_forgot);
        fillWithIssuedCode("13800000005", "newpass");
        click(R.id.login_up_submit);
        assertTrue(TestServer.await(ResponseWrappers.BooleanResponse.class).success);
        assertEquals(entrance.getString(R.string.pwd_reset_done), toast());

        // Signing in with the new password through UserApi shows the reset took effect on the
        // server.
        UserApi.getInstance().login("13800000005", null, "newpass", null, 4);
        assertEquals("erin", TestServer.await(ResponseWrappers.SignedIn.class).user.getNickName());
    }

    @Test
    public void theFormsChecksShowTheirMessages() {
        click(R.id.entrance_register);
        // Each step fixes the previous error and leaves the next, so the toasts follow the form's
        // check order: empty nickname, a seven-digit phone refused before any code request, a
        // five-character password, then two passwords that differ.
        click(R.id.login_up_submit);
        assertEquals(entrance.getString(R.string.nick_name_empty), toast());

        type(R.id.login_up_nick, "fay");
        type(R.id.login_up_phone, "1380000");
        click(R.id.login_up_get_smscode);
        assertEquals(entrance.getString(R.string.phone_number_length_error), toast());

        fillWithIssuedCode("13800000006", "12345");
        click(R.id.login_up_submit);
        assertEquals(entrance.getString(R.string.pwd_not_long), toast());

        type(R.id.login_up_pwd2, "1234567");
        type(R.id.login_up_pwd1, "1234568");
        click(R.id.login_up_submit);
        assertEquals(entrance.getString(R.string.pwd_not_equals), toast());

        // The phone no longer matches the one the code was issued for; none of these checks leaves
        // the submit button busy.
        type(R.id.login_up_phone, "13800000007");
        click(R.id.login_up_submit);
        assertEquals(entrance.getString(R.string.sign_up_phone_error), toast());
        assertFalse(((CircularProgressButton) entrance.findViewById(R.id.login_up_submit)).isBusy());
    }
}
