package com.norlebex.activity;

import android.os.Bundle;

import com.norlebex.R;
import com.norlebex.presenter.BasePresenter;

/**
 * The first screen for a visitor: the ways into the app.
 */
public class LoginEntranceActivity extends BaseActivity {

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entrance);
        setTitle(R.string.login);
    }
}
