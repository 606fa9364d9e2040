/*
 * Robolectric tests of the main screen's tabs, the Mine profile, the settings screen, a
 * list-footer helper and the first-run guide, each driving the app against TestServer. start
 * builds each activity and records its controller, so destroy can pause, stop and destroy all of
 * them after the test. tap clicks and then idles the main looper, opened pops the next started
 * intent and returns its class name or null, and text reads a TextView. Users are signed up on the
 * server before any screen starts. Where IM matters, connectIm runs first, and its token in the
 * "rongyun" preferences is later reused and, after logout, expected to be gone.
 */
package com.norlebex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.*;
import com.norlebex.api.ConfigApi;
import com.norlebex.api.DiamondModel;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserApi;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.bean.UserFwContent;
import com.norlebex.util.UserPrefs;
import com.norlebex.view.AmayaLoadingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static com.norlebex.TestServer.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its Hot and Mine tabs, the settings and the first-run guide, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The controllers in start order; each test gets its own instance of this class, so the list
     * never holds activities from another test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroy() {
        // Each controller goes through the same pause, stop and destroy sequence an activity takes
        // when it closes.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // views and listeners are live when the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A tap; the tab strip's listener takes one tap per frame, so the frame ends here. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String opened(Activity activity) {
        // The shadow removes each intent it returns, so successive calls see successive launches
        // and null means nothing further was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String image() throws Exception {
        // A copy of a bundled drawable in a temp file gives the upload calls a real image; the
        // source path is resolved from the working directory.
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/big_logo.png")));
        return file.getPath();
    }

    /** The signed-in user's IM session, connected as the app's start does. */
    private static void connectIm() {
        // The IM helper stores its token under "TOKEN" once connected, so polling for that key
        // waits until the session is up.
        XApplication.imHelper.init();
        TestServer.await(() -> XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE).contains("TOKEN"));
    }

    private static RongIMClient.ErrorCode imError() {
        // The callback stores "ok" or the error code; the result is null on success and the error
        // otherwise, so a call after logout shows whether the session is really gone.
        AtomicReference<Object> result = new AtomicReference<>();
        RongIM.getInstance().getRongIMClient().joinChatRoom("probe", 0, new RongIMClient.OperationCallback() {
            public void onSuccess() {
                result.set("ok");
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
                result.set(errorCode);
            }
        });
        TestServer.await(() -> result.get() != null);
        return result.get() instanceof RongIMClient.ErrorCode ? (RongIMClient.ErrorCode) result.get() : null;
    }

    @Test
    public void tabsSwitchAndTheCentreButtonFollowsTheConfiguredLevel() {
        TestServer.signUp("13800000001", "Alice");
        // The level needed to go live comes from the server config loaded at start, which is 1 for
        // this user's level.
        TestServer.await(() -> XApplication.config.minLiveLevel == 1);   // the server's config, loaded at start
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.amaya_main_pager);
        View title = main.findViewById(R.id.base_main_title);

        // The streets tab moves the pager to page 1 and hides the main title; the hot tab goes
        // back to page 0 and shows it again.
        tap(main, R.id.amaya_tab_streets);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, title.getVisibility());
        tap(main, R.id.amaya_tab_hots);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, title.getVisibility());

        tap(main, R.id.amaya_tab_msgs);   // level 1 reaches 1
        assertEquals(CameraStreamingTmpActivity.class.getName(), opened(main));
        // The centre button only launches a screen, so the selected tab stays on hot.
        assertTrue(main.findViewById(R.id.amaya_tab_hots).isSelected());
        // The required level is raised to 5 on the server and reloaded, and once the new value has
        // arrived the same tap starts nothing and shows a toast.
        TestServer.server.setConfig("minLiveLevel", 5);
        ConfigApi.instance.loadConfig();
        TestServer.await(() -> XApplication.config.minLiveLevel == 5);
        tap(main, R.id.amaya_tab_msgs);
        assertNull(opened(main));
        assertEquals("高峰期等级低于5级不能直播", toast());
    }

    @Test
    public void hotTabShowsItsThreePagesSearchesAndCountsUnreadMessages() throws Exception {
        // The first user signs up and posts a notice set one hour ahead (now plus 3600000 ms); the
        // second user signs up after that and is the one signed in when the screen opens.
        String bob = TestServer.signUp("13800000002", "Bob").getUserId();
        LiveApi.getInstance().addNotice("今晚唱歌", image(), "来听", String.valueOf(System.currentTimeMillis() + 3600000));
        TestServer.await(ResponseWrappers.FwHolder.class);
        String alice = TestServer.signUp("13800000001", "Alice").getUserId();
        connectIm();
        MainActivity main = start(MainActivity.class, null);

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_tabmain_indicator);
        // The hot tab holds three sub-tabs; clicking the third moves the inner pager to page 2,
        // where the upcoming notices are listed.
        assertEquals(Arrays.asList("热门", "关注", "推荐"), Arrays.asList(((TextView) tabs.getChildAt(0)).getText().toString(),
                ((TextView) tabs.getChildAt(1)).getText().toString(), ((TextView) tabs.getChildAt(2)).getText().toString()));
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.holl_main_pager)).getCurrentItem());
        View will = main.findViewById(R.id.will_list);
        TestServer.await(() -> will.findViewById(R.id.tvTitle) != null);
        assertEquals("今晚唱歌", ((TextView) will.findViewById(R.id.tvTitle)).getText().toString());
        will.findViewById(R.id.btn_dingyue).performClick();   // subscribe to the notice
        ListView list = ((PullToRefreshListView) will).getRefreshableView();
        // The subscription is confirmed on the list item just after the headers, the first notice
        // row, once its subscribe flag turns true.
        TestServer.await(() -> ((UserFwContent) list.getAdapter().getItem(list.getHeaderViewsCount())).subscribe);

        main.findViewById(R.id.main_hot_search).performClick();
        assertEquals(UserListActivity.class.getName(), opened(main));

        TextView messages = (TextView) main.findViewById(R.id.main_hot_message);
        // An empty badge means no unread messages, so it counts as 0 and the expected value
        // becomes before + 1.
        int before = messages.getText().length() == 0 ? 0 : Integer.parseInt(messages.getText().toString());
        // The signed-in user's IM token is kept so the session can be restored after the test
        // connects as the sender.
        String token = XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE).getString("TOKEN", null);
        RongIMClient.ConnectCallback ignore = new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(Object o) {
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        };
        // The test connects as the sender, sends one private text to the signed-in user, and then
        // reconnects with the saved token; the badge must rise by exactly one, for example from
        // empty to "1".
        RongIM.connect(bob, ignore);   // Bob writes to Alice from his phone
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, alice,
                TextMessage.obtain("hi"), null, null, null, null);
        RongIM.connect(token, ignore);
        TestServer.await(() -> String.valueOf(before + 1).equals(messages.getText().toString()));
        messages.performClick();
        assertEquals(io.rong.imkit.RongActivity.class.getName(), opened(main));
    }

    @Test
    public void mineTabShowsTheProfileFromTheServerAndOpensEachRow() throws Exception {
        // This setup leaves the signed-in user with 60 diamonds from their own payment, one fan
        // and no follows; the other user's upload, payment, gift of 10 diamonds and follow happen
        // before the login.
        TestServer.setPaid();
        String alice = TestServer.signUp("13800000001", "Alice").getUserId();
        TestServer.signUp("13800000002", "Bob");
        UserModel.getInstance().uploadHeadPic(image());
        UserModel.getInstance().notifyPaySuccess(1, 60, "b1", 6.0, "", "", "");
        TestServer.await(ResponseWrappers.EmptyResponse.class);
        DiamondModel.getInstance().sendDiamonds(alice, 10, "o1");
        UserModel.getInstance().follow(alice);
        TestServer.await(ResponseWrappers.StatusResult.class);
        TestServer.await(ResponseWrappers.FollowDone.class);
        // The recorded events are cleared before the login, so the SignedIn and EmptyResponse
        // awaited next belong to the login and the second payment, not to earlier responses of the
        // same types.
        TestServer.events.all.clear();
        UserApi.getInstance().login("13800000001", null, "secret1", null, 4);
        TestServer.await(ResponseWrappers.SignedIn.class);
        UserModel.getInstance().notifyPaySuccess(1, 60, "a1", 6.0, "", "", "");
        TestServer.await(ResponseWrappers.EmptyResponse.class);

        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.amaya_tab_streets);
        // The profile loads asynchronously, so name, diamond count and the first avatar slot are
        // polled together before the other fields are read.
        TestServer.await(() -> "Alice".equals(text(main, R.id.tvUsername)) && "60".equals(text(main, R.id.tvMydiamond))
                && ((ImageView) main.findViewById(R.id.ivOne)).getDrawable() != null);
        assertEquals("ID:" + alice, text(main, R.id.tvShowId));
        assertEquals("送出:0", text(main, R.id.tvSendDiamonds));
        assertEquals("1", text(main, R.id.tvFans));
        assertEquals("0", text(main, R.id.tvFocus));
        assertEquals("未认证", text(main, R.id.tvVerifyState));
        assertEquals("快去编辑自己的个性签名吧~", text(main, R.id.tvDescription));
        // The level badge is checked by the resource it was created from; for this user that is
        // the first entry of levelIcons.
        assertEquals(XApplication.levelIcons[0], shadowOf(((ImageView) main.findViewById(R.id.ivLevel)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) main.findViewById(R.id.ivTwo)).getDrawable());

        // Each row id is paired with the activity its click must start, and opened pops one intent
        // per click, so a row that started nothing would fail its own assertion.
        Object[][] rows = {{R.id.modify_info, EditDataActivity.class}, {R.id.click_video, VideoActivity.class},
                {R.id.click_focus, FocusActivity.class}, {R.id.click_fans, FansActivity.class},
                {R.id.layout_my_diamond, DiamondActivity.class}, {R.id.layout_my_income, IncomeActivity.class},
                {R.id.layout_my_applyfor, ApplyForActivity.class}, {R.id.layout_my_setting, MySettingActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), opened(main));
        }
        main.findViewById(R.id.layout_my_level).performClick();
        assertEquals("我的等级", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        main.findViewById(R.id.rl_Contributionlist).performClick();
        // The contribution list is opened with the signed-in user's id as its "uid" extra.
        assertEquals(alice, shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void verifyStateAndLevelDecideTheLabelTheBadgeAndTheApplyRow() {
        TestServer.signUp("13800000001", "Alice");
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.amaya_tab_streets);
        TestServer.await(() -> "Alice".equals(text(main, R.id.tvUsername)));
        // Level maps to badge as the arrays show: 0 gives levelIcons[0], 120 gives levelIcons[119]
        // and 250 gives levelIcons[199].
        int[][] cases = {{0, 0}, {1, 250}, {2, 120}};   // verify state, level
        String[] labels = {"认证中", "已认证", "认证失败"};
        int[] badges = {XApplication.levelIcons[0], XApplication.levelIcons[199], XApplication.levelIcons[119]};
        String[] apply = {"正在审核中", "您已认证成功", null};
        for (int i = 0; i < cases.length; i++) {
            User user = new User();
            user.setVerifyState(cases[i][0]);
            user.setUserLevel(cases[i][1]);
            // A UserHolder is posted on the default EventBus as a server reply would be, and the
            // asserts follow at once with no await, so the screen must update while handling the
            // post.
            de.greenrobot.event.EventBus.getDefault().post(new ResponseWrappers.UserHolder(user));
            assertEquals(labels[i], text(main, R.id.tvVerifyState));
            assertEquals(badges[i], shadowOf(((ImageView) main.findViewById(R.id.ivLevel)).getDrawable()).getCreatedFromResId());
            // Each posted user is also saved, so the stored level matches the case just sent.
            assertEquals(cases[i][1], UserPrefs.loadUser().getUserLevel());
            main.findViewById(R.id.layout_my_applyfor).performClick();
            // For verify states 0 and 1 the apply row only shows a toast and starts nothing; for
            // state 2 it opens ApplyForActivity.
            if (apply[i] == null) {
                assertEquals(ApplyForActivity.class.getName(), opened(main));
            } else {
                assertEquals(apply[i], toast());
                assertNull(opened(main));
            }
        }
    }

    @Test
    public void settingsClearTheCacheShowAboutSendFeedbackAndLogOut() throws Exception {
        TestServer.signUp("13800000001", "Alice");
        connectIm();
        File junk = new File(XApplication.getInstance().getCacheDir(), "junk");
        // A 2048-byte file in the cache directory is shown as "2.00KB" (2048 / 1024), and after
        // clearing the file is gone and the label reads "0KB".
        Files.write(junk.toPath(), new byte[2048]);
        MySettingActivity setting = start(MySettingActivity.class, null);
        assertEquals("2.00KB", text(setting, R.id.setting_cache_size));
        setting.findViewById(R.id.setting_clear_cache).performClick();
        assertFalse(junk.exists());
        assertEquals("0KB", text(setting, R.id.setting_cache_size));

        int[] rows = {R.id.setting_verify_phone, R.id.setting_blacklist, R.id.setting_recommend_app};
        Class<?>[] screens = {VerifyPhoneActivity.class, BlackListActivity.class, RecommendAppActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened(setting));
        }
        setting.findViewById(R.id.setting_about).performClick();
        // The about row's intent is taken from the settings shadow and started for real, so its
        // text and back icon can be checked.
        RelativeUsActivity about = start(RelativeUsActivity.class, shadowOf(setting).getNextStartedActivity());
        assertTrue(text(about, R.id.text_protocol).startsWith("Norlebex Live"));
        ViewGroup title = (ViewGroup) about.findViewById(R.id.base_main_title);
        ((ViewGroup) title.getChildAt(0)).getChildAt(0).performClick();   // the back icon
        assertTrue(about.isFinishing());

        setting.findViewById(R.id.setting_feedback).performClick();
        // The feedback row opens an alert dialog; its text field is filled and the positive button
        // sends the feedback.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.feedback_content)).setText("很好用");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(ResponseWrappers.FeedbackSent.class);
        assertEquals("反馈成功，谢谢", toast());

        // Before logout the IM probe succeeds; after it the same probe must fail with
        // NOT_CONNECTED.
        assertNull(imError());
        setting.findViewById(R.id.setting_logout).performClick();
        Intent entrance = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        // Logout starts the entrance screen with CLEAR_TASK and finishes settings, then the saved
        // user, the current user and the stored IM token must all be cleared.
        assertTrue((entrance.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(setting.isFinishing());
        assertNull(UserPrefs.loadUser().getUserId());
        assertNull(XApplication.currentUser.getUserId());
        assertEquals(RongIMClient.ErrorCode.NOT_CONNECTED, imError());
        assertFalse(XApplication.getInstance().getSharedPreferences("rongyun", Context.MODE_PRIVATE).contains("TOKEN"));
    }

    @Test
    public void theLoadMoreFooterShowsOnlyAfterAFullPage() {
        // The settings activity serves only as a host for checkFooterView and as a context for the
        // list and adapter.
        MySettingActivity activity = start(MySettingActivity.class, null);
        ListView list = new ListView(activity);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        // With 10 items the helper adds a footer that shows the load-more label; with 3 items the
        // same footer is passed in, returned and removed again.
        AmayaLoadingView footer = activity.checkFooterView(Collections.nCopies(10, 1), list, adapter, null, null);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("点击加载更多", ((TextView) footer.getChildAt(1)).getText().toString());
        assertSame(footer, activity.checkFooterView(Collections.nCopies(3, 1), list, adapter, footer, null));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void theGuideShowsOnceOnTheFirstStart() {
        TestServer.signUp("13800000001", "Alice");
        MainActivity first = start(MainActivity.class, null);
        ViewPager guide = (ViewPager) first.findViewById(R.id.guide_pager);
        // On a first start the guide pager has 4 pages, and the first page's background is the
        // colour given here.
        assertEquals(4, guide.getAdapter().getCount());
        assertEquals(Color.parseColor("#ddcc77"), ((ColorDrawable) guide.getChildAt(0).getBackground()).getColor());
        first.findViewById(R.id.guide_enter).performClick();
        assertNull(first.findViewById(R.id.guide_pager));
        // A second MainActivity started in the same test has no guide, so the enter click on the
        // first one must be remembered.
        assertNull(start(MainActivity.class, null).findViewById(R.id.guide_pager));
    }
}
