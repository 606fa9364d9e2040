/*
 * Shows the diamond balance and the recharge prices, and starts a WeChat payment when a price is
 * tapped. DiamondPage answers fill the price rows and UserBox answers set the balance, both
 * arriving on the EventBus. The tapped price waits in paying until the PayResp arrives. A
 * successful answer reports the purchase to UserModel, and its EmptyResponse shows a toast and
 * reloads the balance. paying is cleared after every PayResp, so a second answer for the same tap
 * takes the failure branch.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.Diamond;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.AppUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钻石: the diamond balance and the recharge prices (price list 2, paid in money). A price is
 * paid through WeChat; its answer comes back through WXPayEntryActivity as a PayResp, and only a
 * paid answer asks the server to credit the diamonds.
 */
public class DiamondActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** payType of trade/buyDiamonds for WeChat pay (4 is the exchange of show coins). */
    static final int PAY_TYPE_WECHAT = 2;

    TextView balanceView;
    ListView priceList;
    /**
     * Kept in the same order as the rows, so the position in onItemClick indexes both.
     */
    List<Diamond> prices;
    /**
     * The price being paid, or null when no payment is waiting.
     */
    Diamond paying;

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond);
        EventBus.getDefault().register(this);
        showBackIcon();
        setTitle("我的钻石");
        balanceView = (TextView) findViewById(R.id.tv_diamond_balance);
        priceList = (ListView) findViewById(R.id.lv_diamond_prices);
        priceList.setOnItemClickListener(this);
        DiamondModel.getInstance().loadDiamondPrices(2);
        UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
    }

    public void onEventMainThread(ResponseWrappers.DiamondPage page) {
        // A page without a list keeps the rows already shown.
        if (page.diamonds == null) {
            return;
        }
        prices = page.diamonds;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Diamond diamond : prices) {
            Map<String, String> row = new HashMap<String, String>();
            // Example: 60 diamonds with 6 gift diamonds shows "60钻石 送6"; with no gift it shows
            // just "60钻石".
            row.put("diamonds", diamond.getDiamondsNum() + "钻石"
                    + (diamond.getGiftDiamonds() > 0 ? " 送" + diamond.getGiftDiamonds() : ""));
            row.put("price", String.format("\uffe5%.2f", diamond.getPayNum()));
            rows.add(row);
        }
        priceList.setAdapter(new SimpleAdapter(this, rows, R.layout.item_xiubi_exchange_diamond,
                new String[]{"diamonds", "price"}, new int[]{R.id.tv_diamond_num, R.id.tv_buy_diamond}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        paying = prices.get(position);
        PayReq req = new PayReq();
        // The transaction id is the user id followed by the current time in milliseconds. The
        // answer's resp.transaction is later passed on to notifyPaySuccess.
        req.transaction = XApplication.currentUser.getUserId() + System.currentTimeMillis();
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").sendReq(req);
    }

    /** WeChat's answer to the payment, handed on by WXPayEntryActivity. */
    public void onEventMainThread(PayResp resp) {
        // The purchase is reported only for a successful code with a price still waiting. A
        // cancel, an error or an answer with nothing waiting shows the toast instead.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && paying != null) {
            UserModel.getInstance().notifyPaySuccess(PAY_TYPE_WECHAT, paying.getDiamondsNum(), resp.transaction,
                    paying.getPayNum(), "200", null, null);
        } else {
            AppUtils.showToast(this, "支付未完成，钻石未到账");
        }
        paying = null;
    }

    /**
     * Any EmptyResponse posted while this screen is registered is treated as a finished recharge.
     */
    public void onEventMainThread(ResponseWrappers.EmptyResponse response) {
        AppUtils.showToast(this, "充值成功");
        UserModel.getInstance().loadBalanceByUser(XApplication.currentUser.getUserId());
    }

    public void onEventMainThread(ResponseWrappers.UserBox userBox) {
        balanceView.setText(String.valueOf(userBox.user.getDiamondsNum()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
