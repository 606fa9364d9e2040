/*
 * Robolectric tests that drive the money screens (income, withdrawal and its records,
 * coin-to-diamond exchange, diamond recharge and the anchor application) by opening activities,
 * clicking views and waiting on TestServer for screens or server responses to settle. Each test
 * makes its own users through TestServer, and anchorWithCoins gives the current user a coin
 * balance before any screen opens. Every activity opened through open is recorded so the @After
 * method can destroy it. The expected figures follow the screens' own arithmetic: 500 coins show
 * as 50.0 withdrawable, so ten coins make one unit of money.
 */
package com.norlebex.money;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.AdvertisementActivity;
import com.norlebex.activity.ApplyForActivity;
import com.norlebex.activity.DiamondActivity;
import com.norlebex.activity.ExchangeDiamondActivity;
import com.norlebex.activity.IncomeActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.WithDrawActivity;
import com.norlebex.activity.WithDrawRecordActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.TradingRequest;
import com.norlebex.bean.User;
import com.norlebex.util.UserPrefs;
import com.norlebex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static com.norlebex.TestServer.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Static so the helper methods can register controllers; close empties it after each test so
     * no controller is destroyed twice or carried into the next test.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Destroying each controller ends the activity's lifecycle, so a screen left from one test
        // does not keep receiving events in the next.
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        opened.clear();
        // UserPrefs keeps its SharedPreferences in a static field, so the next test's app would read this one's user.
        UserPrefs.prefs.edit().clear().commit();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its views and first
     * requests already exist when this returns; the controller is recorded for teardown.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /**
     * Screens fill their views after asynchronous responses, so the check is repeated through
     * TestServer.await instead of being read once.
     */
    static void awaitText(final Activity a, final int id, final String text) {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    /** An anchor (the signed-in user) who received a gift of the given diamonds from a paying fan. */
    static User anchorWithCoins(int coins) throws Exception {
        // Two users are signed up, and payment and gift run before the anchor is made current, so
        // the coins end up on the anchor's account.
        User anchor = TestServer.signUp("13900000001", "anchor");
        TestServer.signUp("13900000002", "fan");
        TestServer.setPaid();
        // Payment is reported before the gift, so the sender has diamonds to give.
        UserModel.getInstance().notifyPaySuccess(2, 980, "order1", 98.0, "200", null, null);
        TestServer.await(ResponseWrappers.EmptyResponse.class);
        DiamondModel.getInstance().sendDiamonds(anchor.getUserId(), coins, "gift1");
        TestServer.await(ResponseWrappers.StatusResult.class);
        // Clearing the recorded events stops a later wait for a response type from matching one of
        // these setup responses.
        TestServer.events.all.clear();
        // The anchor is put in memory and in UserPrefs, so screens that read either see the anchor
        // as signed in.
        XApplication.currentUser = anchor;
        UserPrefs.saveUser(anchor);
        return anchor;
    }

    @Test
    public void myIncomeShowsTheCoinsAndOpensWithdrawRecordsAndExchange() throws Exception {
        anchorWithCoins(500);
        MainActivity main = open(MainActivity.class, new Intent());
        // The tap only starts an intent; the test reads it from the shadow and opens the screen
        // itself with that same intent.
        main.findViewById(R.id.layout_my_income).performClick();
        Intent toIncome = shadowOf(main).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), toIncome.getComponent().getClassName());

        IncomeActivity income = open(IncomeActivity.class, toIncome);
        // Worked example: 500 coins given, 500 shown, and 500 / 10 = 50.0 withdrawable on the next
        // line.
        awaitText(income, R.id.tv_income_coins, "500");
        assertEquals("\uffe550.0", ((TextView) income.findViewById(R.id.tv_income_withdrawable)).getText().toString());
        // The two arrays are paired by index: each button must start the screen at the same
        // position.
        int[] buttons = {R.id.income_withdraw, R.id.income_records, R.id.income_exchange};
        Class<?>[] screens = {WithDrawActivity.class, WithDrawRecordActivity.class, ExchangeDiamondActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            income.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Waits until the balance view shows the expected text, so the withdrawal form has its limit
     * before any amount is submitted.
     */
    private WithDrawActivity openWithdraw(String balance) {
        WithDrawActivity withdraw = open(WithDrawActivity.class, new Intent());
        awaitText(withdraw, R.id.tv_yue_money, balance);
        return withdraw;
    }

    /**
     * The amount is typed before the click, because the submit handler reads the field at click
     * time.
     */
    private static void submitAmount(Activity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.etMoney)).setText(amount);
        withdraw.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aWithdrawalIsRecordedAndTheBalanceDrops() throws Exception {
        anchorWithCoins(500);
        WithDrawActivity withdraw = openWithdraw("\uffe550.0");
        submitAmount(withdraw, "20");
        awaitText(withdraw, R.id.tv_yue_money, "\uffe530.0");
        assertEquals("您已提现成功，请前往公众号领取。", toast());

        WithDrawRecordActivity records = open(WithDrawRecordActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.Recodelist)).getRefreshableView();
        // Three rows are two rows that are not records plus the one withdrawal; that is why the
        // record is read at adapter position 2.
        awaitCount(list, 3);
        // The total withdrawn is shown as a decimal (20.0), while the row shows the whole amount
        // with a unit suffix (20).
        awaitText(records, R.id.tvRecord, "20.0");
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("提现金额", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals("20元", ((TextView) row.findViewById(R.id.pay_record_money)).getText().toString());
    }

    @Test
    public void anEmptyAnAmountOverTheLimitAndASwitchedOffServiceAreRefused() throws Exception {
        anchorWithCoins(500);
        WithDrawActivity withdraw = openWithdraw("\uffe550.0");
        // An empty field is refused first; 51 then exceeds the 50.0 limit by one, so each refusal
        // gets its own toast.
        submitAmount(withdraw, "");
        assertEquals("请输入提现金额", toast());
        submitAmount(withdraw, "51");
        assertEquals("提现金额不能大于今日可提现金额", toast());
        // XApplication.config is static, so the switch is restored in finally even when the
        // assertion fails; otherwise later tests would see the service off.
        String was = XApplication.config.withdrawSwitch;
        XApplication.config.withdrawSwitch = "0";
        try {
            submitAmount(withdraw, "50");
            assertEquals("系统暂停服务", toast());
        } finally {
            XApplication.config.withdrawSwitch = was;
        }
    }

    @Test
    public void theRecordsComeInPagesOfTwentyAndFailedOnesAreMarked() throws Exception {
        anchorWithCoins(500);
        // Twenty-one records are made, one more than a page. Events are cleared each round so the
        // next await matches only the next request's response.
        for (int i = 0; i < 21; i++) {
            UserModel.getInstance().sendRedPack(10);
            TestServer.await(ResponseWrappers.UserResult.class);
            TestServer.events.all.clear();
        }
        WithDrawRecordActivity records = open(WithDrawRecordActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.Recodelist)).getRefreshableView();
        // The first page holds 20 records after the 2 leading rows. The total of 21.0 on the next
        // line covers all 21 records of 10 coins each (21 × 10 / 10).
        awaitCount(list, 2 + 20);
        awaitText(records, R.id.tvRecord, "21.0");
        // A scroll that ends at the last row asks for the next page.
        list.setSelection(list.getCount() - 1);
        // Runs the pending main-looper work so the selection and layout have happened before the
        // scroll states are sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The list keeps its scroll listener in a private field of AbsListView, so reflection is
        // the way to reach it and send it scroll states directly.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
        // A fling followed by idle, with the last row selected, is the state change that asks for
        // the next page: 22 rows become 23.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitCount(list, 2 + 21);

        // A record is posted straight onto the event bus as another page, to show how a failed one
        // is drawn without making the server fail.
        TradingRequest failed = new TradingRequest();
        failed.setMessage("余额不足");
        failed.setCreateDate(new Date());
        // 30 is in coins; the row shows 30 / 10 = 3 with its unit suffix, and the label of a
        // failed record gains a failure suffix.
        failed.setShowBinNum(30);
        EventBus.getDefault().post(new ResponseWrappers.TradingList(new ArrayList<>(Arrays.asList(failed))));
        // The posted record is appended after the 21 loaded ones, so it sits at position 2 + 21.
        View row = list.getAdapter().getView(2 + 21, null, list);
        assertEquals("提现金额(失败)", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals("3元", ((TextView) row.findViewById(R.id.pay_record_money)).getText().toString());
    }

    /**
     * The adapter is set only after the first response, so the null check keeps getCount from
     * being read too early.
     */
    static void awaitCount(final ListView list, final int count) {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getCount() == count;
            }
        });
    }

    @Test
    public void coinsAreExchangedForDiamondsAndTheHelpPageOpens() throws Exception {
        User anchor = anchorWithCoins(500);
        ExchangeDiamondActivity exchange = open(ExchangeDiamondActivity.class, new Intent());
        awaitText(exchange, R.id.me_xiubi_tv_remain, "500");
        ListView list = (ListView) exchange.findViewById(R.id.listview);
        awaitCount(list, 3);
        // Row 1 is the 100-coin offer; the tap opens a confirmation dialog and nothing is sent
        // until its positive button is pressed.
        shadowOf(list).performItemClick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用100秀币兑换100钻石?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitText(exchange, R.id.me_xiubi_tv_remain, "400");
        assertEquals("您已减少100秀币", toast());
        TestServer.events.all.clear();
        UserModel.getInstance().loadBalanceByUser(anchor.getUserId());
        // Reloading the balance from the server checks that the exchange credited 100 diamonds,
        // not only that the screen's coin count dropped.
        assertEquals(100, TestServer.await(ResponseWrappers.UserBox.class).user.getDiamondsNum());

        // The help link opens a web page screen whose title and address arrive as intent extras;
        // the address carries this user's id and access token.
        exchange.findViewById(R.id.tvCommonquestion).performClick();
        Intent help = shadowOf(exchange).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("秀币问题", help.getStringExtra("title"));
        assertEquals("http://api.liveshow.example/appService/app/h5Request/commonProblem?userId=" + anchor.getUserId()
                + "&accessToken=" + anchor.getAccessToken() + "&vc=2.2.6&ai=Android", help.getStringExtra("content_url"));
    }

    @Test
    public void tooFewCoinsExchangeNothing() throws Exception {
        anchorWithCoins(50);
        ExchangeDiamondActivity exchange = open(ExchangeDiamondActivity.class, new Intent());
        awaitText(exchange, R.id.me_xiubi_tv_remain, "50");
        ListView list = (ListView) exchange.findViewById(R.id.listview);
        awaitCount(list, 3);
        shadowOf(list).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal arrives after a round trip, so the check polls, and it tests for a toast
        // first so toast() is not read before any exists.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && "秀币余额不足".equals(toast());
            }
        });
        // No EmptyResponse was recorded, so no exchange request completed for a balance of 50
        // below the offer of 100.
        assertEquals(null, TestServer.events.first(ResponseWrappers.EmptyResponse.class));
    }

    /**
     * Opens the diamond shop from the main screen with a balance of 0 and taps the second price
     * row.
     */
    private DiamondActivity openDiamondsFromTheMineTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.layout_my_diamond).performClick();
        DiamondActivity diamonds = open(DiamondActivity.class, shadowOf(main).getNextStartedActivity());
        awaitText(diamonds, R.id.tv_diamond_balance, "0");
        ListView list = (ListView) diamonds.findViewById(R.id.lv_diamond_prices);
        awaitCount(list, 3);
        // The second child is the 300-diamond row priced 30.00 with 10 extra diamonds, the figures
        // the recharge tests rely on.
        View row = list.getChildAt(1);
        assertEquals("300钻石 送10", ((TextView) row.findViewById(R.id.tv_diamond_num)).getText().toString());
        assertEquals("\uffe530.00", ((TextView) row.findViewById(R.id.tv_buy_diamond)).getText().toString());
        shadowOf(list).performItemClick(1);
        // Idling lets the tap's order request finish, so the payment screen has been started when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return diamonds;
    }

    @Test
    public void aRechargeGoesThroughWeChatWhichAnswersUnpaidSoNoDiamondsAreCredited() throws Exception {
        User user = TestServer.signUp("13900000003", "buyer");
        openDiamondsFromTheMineTab();
        // The payment screen is started through the application context, so the intent is taken
        // from the application's shadow and not from the activity.
        Intent toPay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), toPay.getComponent().getClassName());
        open(WXPayEntryActivity.class, toPay);
        assertEquals("支付未完成，钻石未到账", toast());
        TestServer.events.all.clear();
        UserModel.getInstance().loadBalanceByUser(user.getUserId());
        assertEquals(0, TestServer.await(ResponseWrappers.UserBox.class).user.getDiamondsNum());
    }

    @Test
    public void aPaidAnswerCreditsThePriceWithItsGiftDiamonds() throws Exception {
        TestServer.signUp("13900000004", "payer");
        TestServer.setPaid();
        DiamondActivity diamonds = openDiamondsFromTheMineTab();
        // A successful payment answer is posted straight onto the event bus with ERR_OK and a
        // transaction id.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.transaction = "paid1";
        EventBus.getDefault().post(paid);
        // Worked example: the 300-diamond row plus its gift of 10 makes a balance of 310.
        awaitText(diamonds, R.id.tv_diamond_balance, "310");
        assertEquals("充值成功", toast());
    }

    /** Taps the ID-card picture and the dialog's row (camera or album); gives the intent that the row started. */
    private static Intent chooseIdCard(ApplyForActivity apply, int row) {
        // Tapping the ID-card picture opens a chooser dialog; the row id picks camera or album.
        apply.findViewById(R.id.ivIdentityCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // The intent is taken as started for a result, so receiveResult can later deliver the
        // answer back to the same request.
        return shadowOf(apply).getNextStartedActivityForResult().intent;
    }

    /** Picks an ID-card picture from the gallery on the application screen. */
    private static void pickIdCard(ApplyForActivity apply) throws Exception {
        // A real 64x40 PNG is written to a temporary file, so the picked address points at a
        // picture the screen can decode.
        File picture = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = chooseIdCard(apply, R.id.tvAlbum);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's address is returned as the result data, the way a gallery answers
        // ACTION_PICK.
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Fills a text field by view id before the next click reads it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anAnchorApplicationIsRecordedAndTheMineTabShowsItUnderReview() throws Exception {
        TestServer.signUp("13900000005", "applicant");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.layout_my_applyfor).performClick();
        ApplyForActivity apply = open(ApplyForActivity.class, shadowOf(main).getNextStartedActivity());
        type(apply, R.id.etPhone, "13900000005");
        // After a successful send the button text turns into a countdown ending in "s"; waiting
        // for it ensures the code request returned.
        apply.findViewById(R.id.btSend).performClick();
        final Button send = (Button) apply.findViewById(R.id.btSend);
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return send.getText().toString().endsWith("s");
            }
        });
        assertEquals("短信发送成功，请稍候", toast());
        pickIdCard(apply);
        // The code is read back from the test server, so it matches the one issued for this phone
        // number.
        type(apply, R.id.etCode, TestServer.server.smsCode("13900000005"));
        apply.findViewById(R.id.btSubmit).performClick();
        // The screen finishes only after a successful submission, so waiting for that is how
        // success is observed.
        awaitFinishing(apply);

        MainActivity back = open(MainActivity.class, new Intent());
        // A freshly opened main screen shows the pending verification state read from the server.
        awaitText(back, R.id.tvVerifyState, "认证中");
        back.findViewById(R.id.layout_my_applyfor).performClick();
        // While the application is under review, tapping the entry gives a toast instead of the
        // form again.
        assertEquals("正在审核中", toast());
    }

    @Test
    public void anIdCardTakenWithTheCameraIsUploadedWithTheApplication() throws Exception {
        User applicant = TestServer.signUp("13900000007", "applicant");
        ApplyForActivity apply = open(ApplyForActivity.class, new Intent());
        type(apply, R.id.etPhone, "13900000007");
        apply.findViewById(R.id.btSend).performClick();
        TestServer.await(ResponseWrappers.StringResponse.class);
        Intent capture = chooseIdCard(apply, R.id.tvCamera);
        TestServer.camera(capture, 80, 50);
        shadowOf(apply).receiveResult(capture, Activity.RESULT_OK, null);
        type(apply, R.id.etCode, TestServer.server.smsCode("13900000007"));
        apply.findViewById(R.id.btSubmit).performClick();
        awaitFinishing(apply);
        TestServer.events.all.clear();
        UserModel.getInstance().loadUserInfo(applicant.getUserId());
        assertEquals("80x50", TestServer.pictureSize(TestServer.await(ResponseWrappers.UserHolder.class).user.getIdcardNoPhoto()));
    }

    @Test
    public void aBadPhoneAMissingPictureAndAWrongLengthCodeAreRefused() throws Exception {
        TestServer.signUp("13900000006", "applicant");
        ApplyForActivity apply = open(ApplyForActivity.class, new Intent());
        // The checks run in order: a five-digit phone is refused before any code is sent, then
        // submission without a picture is refused before the code is checked.
        type(apply, R.id.etPhone, "12345");
        apply.findViewById(R.id.btSend).performClick();
        assertEquals("手机号格式不正确", toast());
        type(apply, R.id.etCode, "12345");
        apply.findViewById(R.id.btSubmit).performClick();
        assertEquals("请选择身份证照片", toast());
        pickIdCard(apply);
        // With a picture chosen, the five-digit code now fails the length check, and the screen
        // stays open.
        apply.findViewById(R.id.btSubmit).performClick();
        assertEquals("验证码长度有误", toast());
        assertEquals(false, apply.isFinishing());
    }

    /**
     * Waits until the activity starts finishing, which the screens under test do after a
     * successful submission.
     */
    static void awaitFinishing(final Activity activity) {
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
