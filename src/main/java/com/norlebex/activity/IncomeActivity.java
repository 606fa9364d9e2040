/*
 * Shows the user's show-coin count and today's withdrawable amount, both read from the UserBox
 * that UserModel posts on the EventBus. It also opens the withdraw, records and exchange screens.
 * The balance is requested on every onStart, so it refreshes when any of those screens returns.
 */
package com.norlebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * 我的收益: the show coins received as gifts and today's withdrawable amount, with the screens
 * that use them: withdraw, the withdrawal records and the exchange for diamonds.
 */
public class IncomeActivity extends BaseActivity implements View.OnClickListener {

    TextView coinsView;
    TextView withdrawableView;

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        EventBus.getDefault().register(this);
        showBackIcon();
        setTitle("我的收益");
        coinsView = (TextView) findViewById(R.id.tv_income_coins);
        withdrawableView = (TextView) findViewById(R.id.tv_income_withdrawable);
        findViewById(R.id.income_withdraw).setOnClickListener(this);
        findViewById(R.id.income_records).setOnClickListener(this);
        findViewById(R.id.income_exchange).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screens opened from here change the coins, so the balance is read on each return.
        UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
    }

    @Override
    public void onClick(View v) {
        // Any view other than withdraw and records opens the exchange screen. Only the three
        // income views get this listener, so that branch is reached only through income_exchange.
        Class<?> screen = v.getId() == R.id.income_withdraw ? WithDrawActivity.class
                : v.getId() == R.id.income_records ? WithDrawRecordActivity.class : ExchangeDiamondActivity.class;
        AppUtils.startActivity(this, new Intent(this, screen));
    }

    /**
     * Any UserBox posted while this screen is registered updates both numbers.
     */
    public void onEventMainThread(ResponseWrappers.UserBox userBox) {
        coinsView.setText(String.valueOf(userBox.user.getShowBinNum()));
        // The amount is shown after the yuan sign exactly as getTixianRemainingAmount returns it,
        // with no formatting.
        withdrawableView.setText("\uffe5" + userBox.user.getTixianRemainingAmount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
