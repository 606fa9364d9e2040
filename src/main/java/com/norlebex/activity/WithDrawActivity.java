/*
 * Handles a cash withdrawal. onCreate registers for event-bus callbacks and asks UserModel for the
 * current user's balance; the UserBox callback stores and shows it. On submit, the entered whole
 * amount is checked against the whole-number part of that balance. If the configured withdrawal
 * switch allows it, the amount multiplied by the exchange rate is sent. The UserResult callback
 * shows the server's message and requests the balance again, so the shown figure is refreshed
 * after each submission.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * 提现金额
 */
public class WithDrawActivity extends BaseActivity implements View.OnClickListener {

    Button submitButton;
    TextView balanceView;
    EditText amountEdit;
    TextView hintView;
    User user;
    String amountText;
    double balance;
    int maxAmount;

    UserModel dataManager = UserModel.getInstance();

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        EventBus.getDefault().register(this);
        // The result comes back through onEventMainThread(UserBox), which fills balance and
        // balanceView.
        dataManager.loadBalanceByUser(XApplication.currentUser.getUserId());

        showBackIcon();
        setTitle("提现金额");

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        balanceView = (TextView) findViewById(R.id.tv_yue_money);
        amountEdit = (EditText) findViewById(R.id.etMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                amountText = amountEdit.getText().toString().trim();
                String balanceString = String.valueOf(balance);
                // This local maxAmount keeps the digits before the balance's decimal point: 123.75
                // becomes "123.75" and then 123. Until a balance arrives, balance is 0.0, so the
                // limit is 0.
                int maxAmount = Integer.parseInt(balanceString.substring(0, balanceString.indexOf(".")));//余额过滤小数点
                try {
                    //如果金额为空,直接 return
                    if (amountText == null || amountText.length() == 0) {
                        AppUtils.showToast(XApplication.getAppContext(), "请输入提现金额");
                        return;
                    }
                    //如果金额输入超出了今日可提现的,直接 return
                    if (Integer.parseInt(amountText) > maxAmount) {
                        // Integer.parseInt in the check above throws for text such as 10.5 or a
                        // number beyond int range. The catch below only prints the exception, so
                        // no toast appears in that case.
                        AppUtils.showToast(XApplication.getAppContext(), "提现金额不能大于今日可提现金额");
                        return;
                    }
                    //提现开关不为0时才提交提现申请
                    if (XApplication.config.withdrawSwitch != null && !XApplication.config.withdrawSwitch.equals("0")) {
                        //金额乘以兑换比例,转换为对应点数
                        dataManager.sendRedPack(Integer.parseInt(amountText) * XApplication.config.exchangeRate);
                        // For example, 50 entered with an exchange rate of 10 sends 500. Returning
                        // here skips the service-paused toast.
                        return;
                    }
                    // Reached when the withdrawal switch is null or equals "0".
                    AppUtils.showToast(XApplication.getAppContext(), "系统暂停服务");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*下面是查询余额的回调接口*/
    public void onEventMainThread(ResponseWrappers.UserBox userBox) {
        user = userBox.user;
        // The remaining withdrawable amount is kept in balance for the next submit check.
        balance = user.getTixianRemainingAmount();
        Log.i("Money", balance + "");
        // String.valueOf on a double always shows a decimal part, so 12 appears as 12.0 after the
        // prefix.
        balanceView.setText("\uffe5" + String.valueOf(balance));
    }

    /*下面是提交提现申请的回调接口*/
    public void onEventMainThread(ResponseWrappers.UserResult result) {
        // A null message shows no toast, but the balance is reloaded either way.
        if (result.message != null) {
            AppUtils.showToast(XApplication.getAppContext(), result.message);
        }
        //提交之后再请求一次余额
        dataManager.loadBalanceByUser(XApplication.currentUser.getUserId());
    }
}
