/*
 * Tests going live end to end with the helpers in Live. The helpers sign users in with the IM
 * connected, open screens on a stack that stops those below, wait while moving the main looper's
 * clock, and call the server's API directly. The tests cover the pre-live screen starting a
 * broadcast, a refused start, the microphone feed, closing early, ending with back, the camera and
 * song menus, and notifying a notice's subscribers. close() destroys every screen a test opened,
 * so no screen carries over into the next test.
 */
package com.norlebex.live;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.AudioPlayer;
import com.norlebex.activity.CameraStreamingActivity;
import com.norlebex.activity.CameraStreamingTmpActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.CommandNotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @After
    public void close() throws Exception {
        Live.closeAll();
    }

    /** The broadcast screen as the pre-live screen opens it, with the stream the server gave. */
    private static CameraStreamingActivity broadcast(String extra, String value) {
        // Asks the server for a stream directly, as the pre-live screen would. The returned object
        // supplies the stream and video id extras.
        JSONObject live = (JSONObject) Live.post("live/broadcastLive", "liveTitle=live");
        CameraStreamingActivity screen = Live.open(CameraStreamingActivity.class, new Intent().putExtra(extra, value)
                .putExtra("streamobject", live.getString("streamObject")).putExtra("videoid", live.getString("videoId")));
        // The screen's private statusMessage and hasConnected fields are read by reflection. The
        // broadcast counts as up only when the live status is shown and the connection is made.
        Live.await(() -> "直播中...".equals(Live.field(screen, "statusMessage")) && (Boolean) Live.field(screen, "hasConnected"));
        return screen;
    }

    @Test
    public void centreTabOpensThePreLiveScreenWhichStartsTheBroadcast() {
        Live.signIn("13800000011", "anchor");
        Live.open(MainActivity.class, new Intent()).findViewById(R.id.amaya_tab_msgs).performClick();
        // The pre-live screen is opened from the intent the tab actually started, not from one
        // built by the test.
        CameraStreamingTmpActivity pre = Live.open(CameraStreamingTmpActivity.class, Live.started());
        ((EditText) pre.findViewById(R.id.live_title)).setText("first live");
        pre.findViewById(R.id.live_start).performClick();
        Intent broadcast = Live.started();

        assertEquals(CameraStreamingActivity.class.getName(), broadcast.getComponent().getClassName());
        // The signed-in user's newest live on the server must carry the typed title, and its id
        // must match the extra passed to the broadcast screen.
        JSONObject live = ((JSONArray) Live.get("live/liveList/{me}/{token}/1/0/10")).getJSONObject(0);
        assertEquals("first live", live.getString("videoCnname"));
        assertEquals(live.getString("videoId"), broadcast.getStringExtra("videoid"));
        assertTrue(pre.isFinishing());
    }

    @Test
    public void aRefusedStartShowsTheBusyMessageAndStays() {
        Live.signIn("13800000012", "anchor");
        CameraStreamingTmpActivity pre = Live.open(CameraStreamingTmpActivity.class, new Intent());
        // The start request is then sent with a token other than the signed-up one. The test
        // expects the screen to re-enable its button, show the busy toast and stay open.
        XApplication.currentUser.setAccessToken("expired");
        pre.findViewById(R.id.live_start).performClick();
        Live.await(() -> pre.findViewById(R.id.live_start).isEnabled());

        assertEquals("直播系统忙碌，请稍后重试.", ShadowToast.getTextOfLatestToast());
        assertFalse(pre.isFinishing());
    }

    @Test
    public void theBroadcastStreamsThroughTheProjectsMicrophonePath() {
        AtomicInteger reads = new AtomicInteger();
        // Each read of the fake microphone is counted and takes 20 ms, so reads arrive at a steady
        // pace. An interrupted read returns 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        Live.signIn("13800000013", "anchor");
        CameraStreamingActivity screen = broadcast("ad_click", null);
        Live.await(() -> reads.get() > 2);
        assertTrue(ShadowLog.getLogsForTag("StreamingBaseActivity").toString().contains("直播服务器连接中..."));

        // This test opens only the broadcast screen, so it is opened.get(0). It is added to
        // stopped so that closeAll destroys it without stopping it a second time.
        Live.stopped.add(Live.opened.get(0).pause().stop());
        int stopped = reads.get();
        Live.await(() -> "直播关闭...".equals(Live.field(screen, "statusMessage")));
        // One read may already be in progress when the screen stops, so at most one more read is
        // allowed.
        assertTrue(reads.get() <= stopped + 1);
    }

    @Test
    public void closingBeforeTheAnchorsCardHasLoadedLeavesTheEvents() throws Exception {
        Live.signIn("13800000015", "anchor");
        JSONObject live = (JSONObject) Live.post("live/broadcastLive", "liveTitle=live");
        // The server goes down after the stream is handed out, so the screen's own loads cannot
        // finish before it closes.
        TestServer.server.stop();
        CameraStreamingActivity screen = Live.open(CameraStreamingActivity.class, new Intent().putExtra("ad_click", (String) null)
                .putExtra("streamobject", live.getString("streamObject")).putExtra("videoid", live.getString("videoId")));
        Live.closeAll();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void backEndsTheLiveInTheRoomAndOnTheServerThenLeaves() {
        Live.signIn("13800000014", "anchor");
        CameraStreamingActivity screen = broadcast("ad_click", null);
        List<Message> room = new ArrayList<>();
        RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener((message, left) -> room.add(message));

        screen.onBackPressed();
        // Back does not close the screen at once. It finishes only after the end of the live has
        // been handled.
        assertFalse(screen.isFinishing());
        Live.await(screen::isFinishing);

        assertEquals("liveEnd", ((CommandNotificationMessage) room.get(0).getContent()).getName());
        assertEquals(screen.videoId, room.get(0).getTargetId());
        // The test expects the server's record of this live to report "0" in liveOrRecording once
        // it has ended.
        assertEquals("0", ((JSONArray) Live.get("live/liveList/{me}/{token}/0/0/10")).getJSONObject(0).getString("liveOrRecording"));
    }

    @Test
    public void theCameraMenuTurnsTheTorchSwitchesTheCameraAndPlaysSongs() {
        Live.signIn("13800000015", "anchor");
        CameraStreamingActivity screen = broadcast("ad_click", null);
        screen.findViewById(R.id.cameraButton).performClick();
        ListView menu = (ListView) Live.popup().getContentView().findViewById(R.id.title_list);
        assertEquals("闪关灯", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        menu.performItemClick(null, 0, 0);
        // Menu item 0 turns on the torch, and the test checks this through the screen's private
        // torchOn field. Item 1 is checked through its log line, and item 2 through its toast.
        Live.await(() -> (Boolean) Live.field(screen, "torchOn"));
        menu.performItemClick(null, 1, 1);
        Live.await(() -> ShadowLog.getLogsForTag("CameraStreamingActivity").toString().contains("camera switched"));
        menu.performItemClick(null, 2, 2);
        assertEquals("Android版本尚未开放此功能", TestServer.toast());

        String song = TestServer.server.baseUrl() + "files/song.wav";
        // Robolectric's MediaPlayer needs media info for the song address before it can play. The
        // info given is a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.findViewById(R.id.songButton).performClick();
        ListView songs = (ListView) Live.popup().getContentView().findViewById(R.id.song_list);
        assertEquals("掌声", ((TextView) songs.getAdapter().getView(0, null, songs)).getText().toString());
        songs.performItemClick(null, 0, 0);
        Live.await(() -> AudioPlayer.player.isPlaying());
    }

    @Test
    public void aLiveOfANoticeTellsItsSubscribers() {
        User fan = Live.signIn("13800000016", "fan");
        User anchor = Live.signIn("13800000017", "anchor");
        // signIn switched the app to the anchor, so the notice belongs to the anchor. The fan
        // subscribes after switching users, and the broadcast runs as the anchor again with the
        // notice id as its extra.
        String notice = ((JSONObject) Live.post("recommendNotice/add", "title=tonight&startTime=1")).getString("contentId");
        Live.switchTo(fan);
        Live.post("recommendNotice/subscribe", "contentId=" + notice);
        Live.switchTo(anchor);
        broadcast("noticeid", notice);
        // A conversation appearing shows the broadcast has sent its IM message before the test
        // switches back to the fan.
        Live.await(() -> !RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());

        Live.switchTo(fan);
        NotificationManager notices = (NotificationManager) XApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Live.await(() -> shadowOf(notices).size() > 0);
        // The fan's notification names the anchor by nickname.
        assertEquals("你订阅 anchor 的直播已经开始!",
                shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText().toString());
    }
}
