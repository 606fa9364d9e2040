/*
 * Sign-in screen whose work is done by a SignInContract presenter; the activity forwards the
 * launch extra, activity results and new intents to it and listens on EventBus. A CodeResponse
 * makes the presenter retry up to three times before the message is shown and the progress button
 * is reset. A SignedIn event opens MainActivity and finishes this screen.
 */
package com.norlebex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.SignInContract;
import com.norlebex.presenter.impl.SignInPresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ToastUtils;
import com.norlebex.view.cpb.CircularProgressButton;

import de.greenrobot.event.EventBus;

public class SignInActivity extends BaseActivity
{
    private CircularProgressButton submitButton;
    private int retryCount;

    @Override
    protected BasePresenter setIAmayaPresenter()
    {
        return createPresenter();
    }

    /**
     * Kept apart from setIAmayaPresenter so a subclass can supply another SignInContract; every
     * cast of amayaPresenter in this class expects that type.
     */
    protected SignInContract createPresenter()
    {
        return new SignInPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in, true);

        showBackIcon();
        submitButton = (CircularProgressButton) findViewById(R.id.sign_in_submit_btn);

        Intent intent = getIntent();

        if (intent != null)
        {
            // The bind extra defaults to false when absent and is passed to the presenter as the
            // visibility of third-party login.
            boolean showThirdPartyLoginButton = intent.getBooleanExtra(
                    "bind", false);
            setTitle(R.string.login);
            ((SignInContract) amayaPresenter).onVisibilityChanged(showThirdPartyLoginButton);
        }
        else
        {
            setTitle(R.string.sign_in);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ((SignInContract) amayaPresenter).onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this new intent instead of the launch one.
        setIntent(intent);
        ((SignInContract) amayaPresenter).onNewIntent(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ResponseWrappers.CodeResponse response)
    {
        // The post-increment compares the old count, so responses one to three retry (counts 0, 1,
        // 2) and the fourth shows the message. The count is not reset in this class, so every
        // later response only shows the message.
        if (retryCount++ < 3)
        {
            ((SignInContract) amayaPresenter).retryLogin();
        }
        else
        {
            ToastUtils.showToast(response.message, true);
            submitButton.setProgress(0);
        }
    }

    /**
     * A SignedIn event means sign-in succeeded: connect the user's IM, go to the main screen and
     * drop this activity from the back stack.
     */
    public void onEventMainThread(ResponseWrappers.SignedIn result)
    {
        submitButton.setProgress(0);
        XApplication.imHelper.init();
        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
        AppUtils.startActivity(this, intent);
        finish();
    }
}
