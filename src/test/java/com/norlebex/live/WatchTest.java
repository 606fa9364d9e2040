package com.norlebex.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belretix.MyConversationFragment1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.CameraStreamingActivity;
import com.norlebex.activity.DiamondActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.WatchOverActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserApi;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.bean.UserVideoInfo;
import com.norlebex.util.ShakeDetector;
import com.norlebex.widget.MediaController;
import com.norlebex.widget.VideoView2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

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
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    private User guest;
    private User anchor;
    private User viewer;
    private VideoPlayerActivity player;


    @After
    public void close() {
        Live.closeAll();
    }

    /** The anchor is live; the viewer opens the first live of the hall and is in its room. */
    private void watchFromTheHall(int lives) {
        guest = Live.signIn("13800000020", "guest");
        anchor = Live.signIn("13800000021", "anchor");
        for (int i = 0; i < lives; i++) {
            Live.switchTo(i == 0 ? anchor : guest);
            Live.post("live/broadcastLive", "liveTitle=show");
        }
        viewer = Live.signIn("13800000022", "viewer");
        MainActivity main = Live.open(MainActivity.class, new Intent());
        final ListView hall = ((PullToRefreshListView) main.findViewById(R.id.view_main_list)).getRefreshableView();
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return hall.getAdapter() != null && hall.getAdapter().getCount() > hall.getHeaderViewsCount();
            }
        });
        int row = hall.getHeaderViewsCount();
        hall.performItemClick(hall.getAdapter().getView(row, null, hall), row, row);
        play(Live.started());
    }

    private void play(Intent intent) {
        player = Live.open(VideoPlayerActivity.class, intent);
        Live.await(new Callable<Boolean>() {
            public Boolean call() {
                return video().isPlaying() && ((GridView) player.findViewById(R.id.audience_list)).getCount() > 0;
            }
        });
    }

    private VideoView2 video() {
        return (VideoView2) player.findViewById(R.id.video_view);
    }

    private String room() {
        return player.getIntent().getStringExtra("videoid");
    }

    /** Someone else's device says something in the room. */
    private static void say(String room, User who, MessageContent content) {
        content.setUserInfo(new UserInfo(who.getUserId(), who.getNickName(), null));
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.CHATROOM, room, content, null, null, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void await(Callable<Boolean> condition) {
        Live.await(condition);
    }

    /** Waits for the app's question and answers yes. */
    private static void confirm(final String question) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                if (!(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog)) {
                    return false;
                }
                ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
                return question.equals(dialog.getMessage() + "") || question.equals(dialog.getTitle() + "");
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLiveOpensFromTheHallAndPlays() {
        watchFromTheHall(1);

        assertEquals("anchor", ((TextView) player.findViewById(R.id.textViewNickName)).getText().toString());
        assertEquals("0", ((TextView) player.findViewById(R.id.zuanshi_num)).getText().toString());
        assertTrue(player.findViewById(R.id.buffering_indicator).getVisibility() != View.VISIBLE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((JSONArray) Live.get("live/liveList/{me}/{token}/1/0/10")).getJSONObject(0).getIntValue("enterManTime") == 1;
            }
        });
    }

    @Test
    public void aRecordingPlaysWithControlsAndOffersToLeaveAtItsEnd() {
        anchor = Live.signIn("13800000021", "anchor");
        String live = ((JSONObject) Live.post("live/broadcastLive", "liveTitle=show")).getString("videoId");
        Live.get("live/endLive/{me}/{token}/" + live);
        Live.signIn("13800000022", "viewer");
        Object recording = ((JSONArray) Live.get("live/livehistory/{me}/{token}/" + anchor.getUserId() + "/0/8")).get(0);
        UserModel.currentUser = anchor;
        UserModel.getInstance().playVideo(RuntimeEnvironment.getApplication(),
                JSON.parseObject(JSON.toJSONString(recording), UserVideoInfo.class), 0);
        play(Live.started());
        assertTrue(((MediaController) player.findViewById(R.id.mediacontorller)).isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        confirm("播放结束，是否要离开？");
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDroppedStreamIsRetriedAndTheAnchorsEndShowsTheOverScreen() {
        watchFromTheHall(1);
        player.onCompletion(null);
        assertEquals("主播离开一会儿，请稍等~~~", Live.toast());
        assertTrue(!video().isPlaying());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return video().isPlaying();
            }
        });

        say(room(), anchor, CommandNotificationMessage.obtain("liveEnd", ""));
        Intent over = Live.started();
        assertEquals(WatchOverActivity.class.getName(), over.getComponent().getClassName());
        final WatchOverActivity screen = Live.open(WatchOverActivity.class, over);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvWatchNum)).getText().toString());
        screen.findViewById(R.id.btnFollow).performClick();
        TestServer.await(ResponseWrappers.EmptyTag.class);
        assertTrue(((JSONObject) Live.get("user/userDetail/{me}/{token}/" + anchor.getUserId())).getBooleanValue("attention"));
        screen.findViewById(R.id.btnBackHome).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShakeOpensTheNextLiveOfTheHall() throws Exception {
        watchFromTheHall(2);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the hall started before
        }
        // The device has an accelerometer.
        SensorManager sensors = (SensorManager) player.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ((ShakeDetector) Live.field(player, "shakeDetector")).register();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 0}).build());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{100, 0, 0}).build());

        Intent next = Live.started();
        assertEquals(anchor.getUserId(), next.getStringExtra("userid"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void theRoomShowsCommentsEntersAndLikes() {
        watchFromTheHall(1);
        ((EditText) player.findViewById(R.id.sendmsg_text)).setText("hello");
        player.findViewById(R.id.sendmsg_button).performClick();
        say(room(), guest, TextMessage.obtain("hi"));
        say(room(), guest, CommandNotificationMessage.obtain("enter", ""));
        final List<View> hearts = new ArrayList<>();
        ((ViewGroup) player.findViewById(R.id.like_layer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        player.findViewById(R.id.likeButton).performClick();
        final RecyclerView comments = (RecyclerView) player.findViewById(R.id.recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getChildCount() == 2 && ((GridView) player.findViewById(R.id.audience_list)).getCount() == 2
                        && hearts.size() == 1;
            }
        });

        assertEquals("viewer hello", text(comments.getChildAt(0), R.id.item_list_tv_name) + " " + text(comments.getChildAt(0), R.id.item_list_tv_msg));
        assertEquals("guest hi", text(comments.getChildAt(1), R.id.item_list_tv_name) + " " + text(comments.getChildAt(1), R.id.item_list_tv_msg));
        assertEquals("2人", ((TextView) player.findViewById(R.id.online_count)).getText().toString());
        assertEquals(1, ((JSONArray) Live.get("live/liveList/{me}/{token}/1/0/10")).getJSONObject(0).getIntValue("zanNum"));
    }

    @Test
    public void aGiftIsPaidForShownInTheRoomAndAShortBalanceOffersRecharge() throws Exception {
        watchFromTheHall(1);
        TestServer.setPaid();
        Live.post("trade/buyDiamonds", "clientRequestId=r1&diamondsNum=60&payType=1&checkCode="
                + UserApi.md5(viewer.getUserId() + viewer.getAccessToken() + "r1" + "60"));
        player.findViewById(R.id.giftButton).performClick();
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return popup().getContentView().findViewById(R.id.gridview) != null;
            }
        });
        GridView gifts = (GridView) popup().getContentView().findViewById(R.id.gridview);
        gifts.performItemClick(null, 1, 1);
        popup().getContentView().findViewById(R.id.btnSend).performClick();
        final RecyclerView shown = (RecyclerView) player.findViewById(R.id.gift_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getChildCount() == 1;
            }
        });

        assertEquals("送了一个掌声", text(shown.getChildAt(0), R.id.item_list_p_msg));
        assertEquals(55, ((JSONObject) Live.get("trade/balance/{me}/{token}/" + viewer.getUserId())).getIntValue("diamondsNum"));
        assertEquals(5, ((JSONObject) Live.get("trade/balance/{me}/{token}/" + anchor.getUserId())).getIntValue("totalShowBinNum"));

        gifts.performItemClick(null, 3, 3);
        popup().getContentView().findViewById(R.id.btnSend).performClick();
        confirm("当前余额不足，充值才能继续送礼，是否去充值？");
        assertEquals(DiamondActivity.class.getName(), Live.started().getComponent().getClassName());
    }

    @Test
    public void theCardOfACommenterFollowsChatsAndReports() throws Exception {
        watchFromTheHall(1);
        say(room(), guest, TextMessage.obtain("hi"));
        final RecyclerView comments = (RecyclerView) player.findViewById(R.id.recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getChildCount() == 1;
            }
        });
        comments.getChildAt(0).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null && popup().isShowing();
            }
        });
        View card = popup().getContentView();
        assertEquals("guest", text(card, R.id.tv_title));

        card.findViewById(R.id.btn_follow).performClick();
        TestServer.await(ResponseWrappers.EmptyTag.class);
        assertTrue(((JSONObject) Live.get("user/userDetail/{me}/{token}/" + guest.getUserId())).getBooleanValue("attention"));
        card.findViewById(R.id.tv_manager).performClick();
        confirm("确定举报该用户");
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Live.records().toString().contains("\"videoId\":\"" + room());
            }
        });
        card.findViewById(R.id.btn_chat).performClick();
        assertTrue(player.currentFragment instanceof MyConversationFragment1);
    }

    @Test
    public void theStreamerMutesACommenterFromTheCard() throws Exception {
        viewer = Live.signIn("13800000022", "viewer");
        anchor = Live.signIn("13800000021", "anchor");
        final JSONObject live = (JSONObject) Live.post("live/broadcastLive", "liveTitle=show");
        final CameraStreamingActivity streamer = Live.open(CameraStreamingActivity.class, new Intent()
                .putExtra("streamobject", live.getString("streamObject")).putExtra("videoid", live.getString("videoId")));
        final RecyclerView comments = (RecyclerView) streamer.findViewById(R.id.recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                say(live.getString("videoId"), viewer, TextMessage.obtain("hi"));
                return comments.getChildCount() > 0;
            }
        });
        comments.getChildAt(0).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null && popup().isShowing();
            }
        });
        popup().getContentView().findViewById(R.id.tv_manager).performClick();
        ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.tvShutup).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Live.records().toString().contains("gag");
            }
        });
    }

    @Test
    public void theLiveIsSharedToWeChatAndQq() {
        watchFromTheHall(1);
        player.findViewById(R.id.shareButton).performClick();
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return IWXAPI.lastReq != null;
            }
        });
        player.findViewById(R.id.shareButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(SHARE_MEDIA.QQ, UMSocialService.lastShare.platform);
    }
}
