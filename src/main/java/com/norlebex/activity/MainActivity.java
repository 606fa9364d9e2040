package com.norlebex.activity;

import android.os.Bundle;

import com.norlebex.R;
import com.norlebex.presenter.BasePresenter;

/**
 * The main screen: the pager of tabs above the bottom tab strip.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
