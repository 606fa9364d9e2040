/*
 * Robolectric tests that walk a viewer through the live-video screens and check playback, retries,
 * the end-of-live screen, a shake, comments, likes, gifts and user cards. Most tests build one
 * scene with watchFromTheHall: it signs in an anchor and a guest, posts one or two lives, signs in
 * the viewer and clicks the first live row of the hall. play then opens the intent that click
 * started in VideoPlayerActivity and waits until the video plays and the audience grid has a
 * member. The fields guest, anchor, viewer and player hold that scene for the test. Server state
 * is read back through server, and close calls Live.closeAll after each test.
 */
package com.norlebex.live;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belretix.MyConversationFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.CameraStreamingActivity;
import com.norlebex.activity.DiamondActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.WatchOverActivity;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserApi;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.bean.UserVideoInfo;
import com.norlebex.util.ShakeDetector;
import com.norlebex.widget.MediaController;
import com.norlebex.widget.VideoView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    /**
     * Set by watchFromTheHall or by the test itself; JUnit builds a fresh instance for each test
     * method, so none of these carry over between tests.
     */
    private User guest;
    private User anchor;
    private User viewer;
    private VideoPlayerActivity player;

    /**
     * JUnit runs this after each test, including one that failed, so no live from one test is left
     * for the next.
     */
    @After
    public void close() throws Exception {
        Live.closeAll();
    }

    /** The anchor (and the guest) are live; the viewer opens the first live of the hall and is in its room. */
    private void watchFromTheHall(int lives) {
        guest = Live.signIn("13800000020", "guest");
        anchor = Live.signIn("13800000021", "anchor");
        // The first broadcast is posted as the anchor and any later one as the guest, so lives = 2
        // gives exactly one live each, and lives = 1 leaves the guest signed in but not live.
        for (int i = 0; i < lives; i++) {
            Live.switchTo(i == 0 ? anchor : guest);
            Live.post("live/broadcastLive", "liveTitle=show");
        }
        // The viewer signs in only after the broadcasts are posted, so every request from here on,
        // including the hall load, is made as the viewer.
        viewer = Live.signIn("13800000022", "viewer");
        // The click target is the plain ListView inside the pull-to-refresh wrapper, because only
        // that view has the adapter and the header count used below.
        ListView hall = ((PullToRefreshListView) Live.open(MainActivity.class, new Intent())
                .findViewById(R.id.view_main_list)).getRefreshableView();
        // The announcements' banner is a header too: the hall counts its rows from after it.
        Live.await(() -> hall.getAdapter() != null && hall.getHeaderViewsCount() == 2
                && hall.getAdapter().getCount() > hall.getHeaderViewsCount());
        // Adapter positions count the headers too, so the first live sits at the position equal to
        // the header count; with 2 headers that is position 2, and it is passed as both position
        // and id.
        int row = hall.getHeaderViewsCount();
        hall.performItemClick(hall.getAdapter().getView(row, null, hall), row, row);
        // Live.started() yields the intent the row click launched, and play opens the player with
        // it as a user would.
        play(Live.started());
    }

    private void play(Intent intent) {
        player = Live.open(VideoPlayerActivity.class, intent);
        // Both conditions are polled together: the video must be playing and the audience grid
        // must hold at least one entry before any test goes on.
        Live.await(() -> video().isPlaying() && ((GridView) player.findViewById(R.id.audience_list)).getCount() > 0);
    }

    private VideoView2 video() {
        return (VideoView2) player.findViewById(R.id.video_view);
    }

    /**
     * The room the player joined is the "videoid" extra of its intent, and Live.say posts messages
     * into that room.
     */
    private String room() {
        return player.getIntent().getStringExtra("videoid");
    }

    /**
     * A list endpoint replies with an array and only its first element is read, which for the hall
     * list is the first live; a reply that is neither an array nor an object makes the cast throw.
     */
    private JSONObject server(String path) {
        Object reply = Live.get(path);
        return reply instanceof JSONArray ? ((JSONArray) reply).getJSONObject(0) : (JSONObject) reply;
    }

    @Test
    public void aLiveOpensFromTheHallAndPlays() {
        watchFromTheHall(1);

        assertEquals("anchor", Live.text(player, R.id.textViewNickName));
        // A fresh anchor has received nothing yet, so this counter starts at "0".
        assertEquals("0", Live.text(player, R.id.zuanshi_num));
        assertTrue(player.findViewById(R.id.buffering_indicator).getVisibility() != View.VISIBLE);
        // The entry count is polled rather than read once, because it only becomes 1 after the
        // server has recorded the viewer's entry into the first live.
        Live.await(() -> server("live/liveList/{me}/{token}/1/0/10").getIntValue("enterManTime") == 1);
        // back from the background, the screen stays on again
        Live.opened.get(Live.opened.size() - 1).pause().stop().restart().start().resume();
        // The keep-screen-on flag is checked after the most recently opened controller went
        // through pause, stop, restart, start and resume.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void aRecordingPlaysWithControlsAndOffersToLeaveAtItsEnd() {
        // No hall is used here: the anchor starts a live and ends it at once, so it exists only as
        // a recording in the anchor's history.
        anchor = Live.signIn("13800000021", "anchor");
        String live = ((JSONObject) Live.post("live/broadcastLive", "liveTitle=show")).getString("videoId");
        Live.get("live/endLive/{me}/{token}/" + live);
        Live.signIn("13800000022", "viewer");
        // playVideo is called with the anchor as profileUser and the first history entry (index
        // 0), which is passed through JSON text to become a UserVideoInfo.
        UserModel.profileUser = anchor;
        UserModel.getInstance().playVideo(RuntimeEnvironment.getApplication(), JSON.parseObject(
                server("live/livehistory/{me}/{token}/" + anchor.getUserId() + "/0/8").toJSONString(), UserVideoInfo.class), 0);
        play(Live.started());
        assertTrue(((MediaController) player.findViewById(R.id.mediacontorller)).isShowing());

        // Advancing the main looper by 30 simulated seconds lets the recording reach its end,
        // which raises the leave confirmation accepted on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Live.confirm("播放结束，是否要离开？");
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDroppedStreamIsRetriedAndTheAnchorsEndShowsTheOverScreen() throws Exception {
        watchFromTheHall(1);
        // A completion during a live is treated as the anchor stepping away: a toast shows and
        // playback stops, and the await below shows it resumes by itself.
        player.onCompletion(null);
        assertEquals("主播离开一会儿，请稍等~~~", TestServer.toast());
        assertFalse(video().isPlaying());
        Live.await(() -> video().isPlaying());
        // a stream that played and then drops is opened again after the retry delay
        player.onError(null, -10000, -541478725);
        // Right after this error the field reads 3200, and it is polled until it is back at 3000,
        // which marks the retry as done.
        assertEquals(3200, Live.field(player, "retryDelay"));
        Live.await(() -> (Integer) Live.field(player, "retryDelay") == 3000);

        // A liveEnd command sent in the room as the anchor ends the watch, and the intent it
        // starts opens the over screen.
        Live.say(room(), anchor, CommandNotificationMessage.obtain("liveEnd", ""));
        WatchOverActivity over = Live.open(WatchOverActivity.class, Live.started());
        // The over screen counts this viewer as the only watcher, "1".
        assertEquals("1", Live.text(over, R.id.tvWatchNum));
        over.findViewById(R.id.btnFollow).performClick();
        // The follow click is asynchronous, so the test waits for the FollowDone response before
        // asking the server whether the viewer now follows the anchor.
        TestServer.await(ResponseWrappers.FollowDone.class);
        assertTrue(server("user/userDetail/{me}/{token}/" + anchor.getUserId()).getBooleanValue("attention"));
        over.findViewById(R.id.btnBackHome).performClick();
        assertTrue(over.isFinishing());
    }

    @Test
    public void aShakeOpensTheNextLiveOfTheHall() throws Exception {
        watchFromTheHall(2);
        // getNextStartedActivity removes each intent it returns, so the empty loop drains what the
        // hall started earlier and Live.started() below can only return what the shake starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the hall started before
        }
        // The device has an accelerometer.
        SensorManager sensors = (SensorManager) player.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager before the detector registers,
        // so registration can find it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ((ShakeDetector) Live.field(player, "shakeDetector")).register();
        // Two readings, x = 0 and then x = 100, each sent after 100 ms of both real time and
        // looper time, give the detector a jump of 100 on one axis spread over time.
        for (float x : new float[]{0, 100}) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{x, 0, 0}).build());
        }

        // With two lives in the hall, the shake starts the player for the anchor's live and
        // finishes the current player.
        assertEquals(anchor.getUserId(), Live.started().getStringExtra("userid"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void theRoomShowsCommentsEntersAndLikes() {
        watchFromTheHall(1);
        ((EditText) player.findViewById(R.id.sendmsg_text)).setText("hello");
        player.findViewById(R.id.sendmsg_button).performClick();
        // The viewer's own comment is sent first, then the guest posts a text and an enter command
        // into the same room.
        Live.say(room(), guest, TextMessage.obtain("hi"));
        Live.say(room(), guest, CommandNotificationMessage.obtain("enter", ""));
        // The listener below records each heart view added to the like layer; it is set before the
        // like click, so the one heart that click adds is caught.
        List<View> hearts = new ArrayList<>();
        ((ViewGroup) player.findViewById(R.id.like_layer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        player.findViewById(R.id.likeButton).performClick();
        RecyclerView comments = (RecyclerView) player.findViewById(R.id.recycler_view);
        // The three conditions are polled together: two comments, one heart, and two members in
        // the audience, the viewer and the guest who entered.
        Live.await(() -> comments.getChildCount() == 2 && hearts.size() == 1
                && ((GridView) player.findViewById(R.id.audience_list)).getCount() == 2);

        View first = comments.getChildAt(0);
        View second = comments.getChildAt(1);
        // Rows keep arrival order: the viewer's own comment is row 0 and the guest's is row 1,
        // each read as name plus message.
        assertEquals("viewer hello", Live.text(first, R.id.item_list_tv_name) + " " + Live.text(first, R.id.item_list_tv_msg));
        assertEquals("guest hi", Live.text(second, R.id.item_list_tv_name) + " " + Live.text(second, R.id.item_list_tv_msg));
        assertEquals("2人", Live.text(player, R.id.online_count));
        // The single like click is counted on the server as one.
        assertEquals(1, server("live/liveList/{me}/{token}/1/0/10").getIntValue("zanNum"));
    }

    @Test
    public void aGiftIsPaidForShownInTheRoomAndAShortBalanceOffersRecharge() throws Exception {
        watchFromTheHall(1);
        // The purchase posts 60 diamonds, and its checkCode is the MD5 of user id, access token,
        // request id and amount joined in that order.
        TestServer.setPaid();
        Live.post("trade/buyDiamonds", "clientRequestId=r1&diamondsNum=60&payType=1&checkCode="
                + UserApi.md5(viewer.getUserId() + viewer.getAccessToken() + "r1" + "60"));
        player.findViewById(R.id.giftButton).performClick();
        // The gift popup fills its grid after the click, so the test waits for the grid before
        // touching it.
        TestServer.await(() -> Live.popup().getContentView().findViewById(R.id.gridview) != null);
        GridView gifts = (GridView) Live.popup().getContentView().findViewById(R.id.gridview);
        // Gift position 1 costs 5, as the balances below show: the viewer goes from 60 to 55 and
        // the anchor's total rises to 5.
        gifts.performItemClick(null, 1, 1);
        Live.popup().getContentView().findViewById(R.id.btnSend).performClick();
        RecyclerView shown = (RecyclerView) player.findViewById(R.id.gift_list);
        Live.await(() -> shown.getChildCount() == 1);

        assertEquals("送了一个掌声", Live.text(shown.getChildAt(0), R.id.item_list_p_msg));
        assertEquals(55, server("trade/balance/{me}/{token}/" + viewer.getUserId()).getIntValue("diamondsNum"));
        assertEquals(5, server("trade/balance/{me}/{token}/" + anchor.getUserId()).getIntValue("totalShowBinNum"));

        // With 55 left, gift position 3 is refused with the low-balance confirmation, and
        // accepting it opens DiamondActivity.
        gifts.performItemClick(null, 3, 3);
        Live.popup().getContentView().findViewById(R.id.btnSend).performClick();
        Live.confirm("当前余额不足，充值才能继续送礼，是否去充值？");
        assertEquals(DiamondActivity.class.getName(), Live.started().getComponent().getClassName());
    }

    /** A comment from this user shows in the room, and a tap on it opens the user's card. */
    private static View cardFromAComment(String room, User who, RecyclerView comments) {
        // The comment is sent again on each poll until one shows, so a message sent before the
        // room is ready does not stall the test; more than one copy can therefore arrive.
        Live.await(() -> {
            Live.say(room, who, TextMessage.obtain("hi"));
            return comments.getChildCount() > 0;
        });
        // Tapping the first comment row opens that user's card as a popup, and the await waits for
        // it to show before its view is returned.
        comments.getChildAt(0).performClick();
        Live.await(() -> Live.popup() != null && Live.popup().isShowing());
        return Live.popup().getContentView();
    }

    @Test
    public void theCardOfACommenterFollowsReportsAndChats() throws Exception {
        watchFromTheHall(1);
        View card = cardFromAComment(room(), guest, (RecyclerView) player.findViewById(R.id.recycler_view));
        assertEquals("guest", Live.text(card, R.id.tv_title));

        card.findViewById(R.id.btn_follow).performClick();
        TestServer.await(ResponseWrappers.FollowDone.class);
        // The follow is checked on the server once FollowDone has arrived, not from the card's own
        // state.
        assertTrue(server("user/userDetail/{me}/{token}/" + guest.getUserId()).getBooleanValue("attention"));
        card.findViewById(R.id.tv_manager).performClick();
        Live.confirm("确定举报该用户");
        // The report is only accepted after the confirmation, and it is recognised in the records
        // by the room's videoId.
        Live.await(() -> Live.records().contains("\"videoId\":\"" + room()));
        card.findViewById(R.id.btn_chat).performClick();
        // The chat button replaces the player's current fragment with a conversation fragment
        // instead of starting a new activity.
        assertTrue(player.currentFragment instanceof MyConversationFragment);
    }

    @Test
    public void theStreamerMutesACommenterFromTheCard() {
        // Here the viewer signs in first and the anchor last, so the broadcast is posted as the
        // anchor and the streaming screen belongs to the anchor.
        viewer = Live.signIn("13800000022", "viewer");
        anchor = Live.signIn("13800000021", "anchor");
        JSONObject live = (JSONObject) Live.post("live/broadcastLive", "liveTitle=show");
        // The streamer screen is opened directly with the streamObject and videoId from the
        // broadcast reply, and videoId is also the room the viewer comments in.
        CameraStreamingActivity streamer = Live.open(CameraStreamingActivity.class, new Intent()
                .putExtra("streamobject", live.getString("streamObject")).putExtra("videoid", live.getString("videoId")));
        cardFromAComment(live.getString("videoId"), viewer, (RecyclerView) streamer.findViewById(R.id.recycler_view))
                .findViewById(R.id.tv_manager).performClick();
        // For the streamer, the card's manage button opens a dialog whose mute entry is clicked,
        // and the server records a "gag".
        ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.tvShutup).performClick();
        Live.await(() -> Live.records().contains("gag"));
    }
}
