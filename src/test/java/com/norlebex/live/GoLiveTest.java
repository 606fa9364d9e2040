package com.norlebex.live;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.CommandNotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    private final List<Message> room = new ArrayList<>();
    private final RongIMClient.OnReceiveMessageListener roomListener = new RongIMClient.OnReceiveMessageListener() {
        public boolean onReceived(Message message, int left) {
            room.add(message);
            return false;
        }
    };

    @After
    public void close() {
        RongIM.getInstance().getRongIMClient().removeOnReceiveMessageListener(roomListener);
        Live.closeAll();
    }

    /** The broadcast screen as the pre-live screen opens it, with the stream the server gave. */
    private static CameraStreamingActivity broadcast(String extra, String value) {
        JSONObject live = (JSONObject) Live.post("live/broadcastLive", "liveTitle=live");
        Intent intent = new Intent().putExtra("streamobject", live.getString("streamObject"))
                .putExtra("videoid", live.getString("videoId")).putExtra(extra, value);
        final CameraStreamingActivity screen = Live.open(CameraStreamingActivity.class, intent);
        Live.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "直播中...".equals(Live.field(screen, "statusMessage"))
                        && Boolean.TRUE.equals(Live.field(screen, "hasConnected"));
            }
        });
        return screen;
    }

    @Test
    public void centreTabOpensThePreLiveScreenWhichStartsTheBroadcast() {
        Live.signIn("13800000011", "anchor");
        MainActivity main = Live.open(MainActivity.class, new Intent());
        main.findViewById(R.id.amaya_tab_msgs).performClick();
        CameraStreamingTmpActivity pre = Live.open(CameraStreamingTmpActivity.class, Live.started());
        ((EditText) pre.findViewById(R.id.live_title)).setText("first live");
        pre.findViewById(R.id.live_start).performClick();
        Intent broadcast = Live.started();

        assertEquals(CameraStreamingActivity.class.getName(), broadcast.getComponent().getClassName());
        JSONObject live = ((JSONArray) Live.get("live/liveList/{me}/{token}/1/0/10")).getJSONObject(0);
        assertEquals("first live", live.getString("videoCnname"));
        assertEquals(live.getString("videoId"), broadcast.getStringExtra("videoid"));
        assertTrue(pre.isFinishing());
    }

    @Test
    public void aRefusedStartShowsTheBusyMessageAndStays() {
        Live.signIn("13800000012", "anchor");
        final CameraStreamingTmpActivity pre = Live.open(CameraStreamingTmpActivity.class, new Intent());
        XApplication.currentUser.setAccessToken("expired");
        pre.findViewById(R.id.live_start).performClick();
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return pre.findViewById(R.id.live_start).isEnabled();
            }
        });

        assertEquals("直播系统忙碌，请稍后重试.", ShadowToast.getTextOfLatestToast());
        assertFalse(pre.isFinishing());
    }

    @Test
    public void theBroadcastStreamsThroughTheProjectsMicrophonePath() {
        final AtomicInteger reads = new AtomicInteger();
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
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return reads.get() > 2;
            }
        });
        assertTrue(ShadowLog.getLogsForTag("StreamingBaseActivity").toString().contains("直播服务器连接中..."));

        Live.opened.get(0).pause().stop();
        Live.stopped.add(Live.opened.get(0));
        int stopped = reads.get();
        Live.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "直播关闭...".equals(Live.field(Live.opened.get(0).get(), "statusMessage"));
            }
        });
        assertTrue(reads.get() <= stopped + 1);
    }

    @Test
    public void backEndsTheLiveInTheRoomAndOnTheServerThenLeaves() {
        Live.signIn("13800000014", "anchor");
        final CameraStreamingActivity screen = broadcast("ad_click", null);
        RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener(roomListener);

        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        assertEquals("liveEnd", ((CommandNotificationMessage) room.get(0).getContent()).getName());
        assertEquals(screen.videoId, room.get(0).getTargetId());
        JSONObject live = ((JSONArray) Live.get("live/liveList/{me}/{token}/0/0/10")).getJSONObject(0);
        assertEquals("0", live.getString("liveOrRecording"));
    }

    @Test
    public void theCameraMenuTurnsTheTorchSwitchesTheCameraAndPlaysSongs() throws Exception {
        Live.signIn("13800000015", "anchor");
        CameraStreamingActivity screen = broadcast("ad_click", null);
        screen.findViewById(R.id.cameraButton).performClick();
        ListView menu = (ListView) latestPopup().getContentView().findViewById(R.id.title_list);
        assertEquals("闪关灯", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        menu.performItemClick(null, 0, 0);
        Live.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.TRUE.equals(Live.field(Live.opened.get(0).get(), "torchOn"));
            }
        });
        menu.performItemClick(null, 1, 1);
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("CameraStreamingActivity").toString().contains("camera switched");
            }
        });
        menu.performItemClick(null, 2, 2);
        assertEquals("Android版本尚未开放此功能", Live.toast());

        String song = TestServer.server.baseUrl() + "files/song.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.findViewById(R.id.songButton).performClick();
        ListView songs = (ListView) latestPopup().getContentView().findViewById(R.id.song_list);
        assertEquals("掌声", ((TextView) songs.getAdapter().getView(0, null, songs)).getText().toString());
        songs.performItemClick(null, 0, 0);
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return AudioPlayer.player.isPlaying();
            }
        });
    }

    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aLiveOfANoticeTellsItsSubscribers() {
        User fan = Live.signIn("13800000016", "fan");
        User anchor = Live.signIn("13800000017", "anchor");
        String notice = ((JSONObject) Live.post("recommendNotice/add", "title=tonight&startTime=1")).getString("contentId");
        Live.switchTo(fan);
        Live.post("recommendNotice/subscribe", "contentId=" + notice);
        Live.switchTo(anchor);
        broadcast("noticeid", notice);
        Live.closeAll();

        Live.switchTo(fan);
        final NotificationManager notifications = (NotificationManager) XApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("你订阅 anchor 的直播已经开始!", shadowOf(shown).getContentText().toString());
    }
}
