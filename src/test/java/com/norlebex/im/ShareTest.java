/*
 * Checks the live room's share dialog. Item 1 sends a Moments request through IWXAPI with the
 * app's title and description, a download link, and a thumbnail, and starts WXEntryActivity. Item
 * 3 shares the same title, link and the room's thumbnail to QZone. The link carries the stream's
 * .m3u8 address in URL-safe Base64. IWXAPI.lastReq and UMSocialService.lastShare are static fields
 * read as the record of the last request. The second test checks the platform list that
 * SharePresenter.init sets.
 */
package com.norlebex.im;

import android.content.Intent;
import android.util.Base64;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.bean.User;
import com.norlebex.util.SharePresenter;
import com.norlebex.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aViewerSharesTheLiveToMomentsAndToQZone() {
        User anna = TestServer.signUp("13800000051", "anna");
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("videoPath", "rtmp://127.0.0.1/live/anna").putExtra("type", "live")
                .putExtra("userid", anna.getUserId()).putExtra("videoid", "1")
                .putExtra("video_thumb", "http://127.0.0.1/thumb.png");
        ActivityController<VideoPlayerActivity> room = Robolectric.buildActivity(VideoPlayerActivity.class, watch).setup();
        String link = "http://clientsharing.example/appService/user/downloadapp?liveid="
                + Base64.encodeToString("http://127.0.0.1/live/anna.m3u8".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

        // Reset so the request read below can only come from this click.
        IWXAPI.lastReq = null;
        room.get().findViewById(R.id.shareButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The share runs off the test thread, so the test waits until an activity start is queued;
        // peek leaves it in the queue for the check below.
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        SendMessageToWX.Req toWeChat = (SendMessageToWX.Req) IWXAPI.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.scene);
        assertEquals("星光直播，精彩就在指尖！", toWeChat.message.title);
        assertEquals("我正在观看星光手机直播，过来约起来!", toWeChat.message.description);
        assertEquals(link, toWeChat.message.mediaObject.webpageUrl);
        // The thumbnail must arrive as non-empty bytes, not only a URL.
        assertTrue(toWeChat.message.thumbData.length > 0);
        assertEquals(WXEntryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        room.get().findViewById(R.id.shareButton).performClick();
        // Item 3 runs synchronously, so lastShare is read right after the click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        SocializeEntity toQZone = UMSocialService.lastShare;
        assertEquals(SHARE_MEDIA.QZONE, toQZone.platform);
        assertEquals("星光直播，精彩就在指尖！", toQZone.content.title);
        assertEquals(link, toQZone.content.targetUrl);
        // The QZone image is the room's video_thumb extra as given.
        assertEquals("http://127.0.0.1/thumb.png", toQZone.content.image.url);
        room.destroy();
    }

    @Test
    public void initSetsTheSharePlatforms() {
        // The activity is only created, not set up, which is enough for init to set the platforms.
        SharePresenter.getInstance().init(Robolectric.buildActivity(VideoPlayerActivity.class).get(), null, null);
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE},
                SocializeConfig.getSocializeConfig().platforms);
    }
}
