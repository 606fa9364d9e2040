/*
 * Tests downloading a recommended app from the recommendation grid. The test taps the only app's
 * icon, then checks the status notification the download posts. On success, the notification has
 * id 99, the file in the external cache matches the bytes the server serves, and an install view
 * intent is started. When the server has been stopped before the tap, the notification has id 98
 * and a retry message.
 */
package com.norlebex.lists;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.RecommendAppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppTest {

    private final ActivityController<RecommendAppActivity> controller = Robolectric.buildActivity(RecommendAppActivity.class);

    @After
    public void close() {
        controller.destroy();
    }

    /** Opens the screen and taps the first app's icon once the list is shown, with the server up or down. */
    private void tapFirstApp(boolean serverDown) {
        TestServer.signUp("13800000001", "观众乙");
        RecommendAppActivity activity = controller.setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_appRecommend);
        // The grid holds the one recommended app the server lists.
        TestServer.await(() -> grid.getCount() == 1);
        Lists.idle();
        assertEquals("推荐应用", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        if (serverDown) {
            TestServer.server.stop();
        }
        grid.getChildAt(0).findViewById(R.id.app_icon).performClick();
    }

    private static String notificationText(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null while no notification with this id has been posted, so an await on the text
        // keeps polling.
        Notification notification = shadowOf(manager).getNotification(id);
        if (notification == null) {
            return null;
        }
        // The notification's custom RemoteViews are applied into a throwaway parent, so its title
        // TextView can be read as the user would see it.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return ((TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(), parent)
                .findViewById(R.id.wjq_notify_title)).getText().toString();
    }

    @Test
    public void anAppIsDownloadedToAFileAndOfferedForInstall() throws Exception {
        tapFirstApp(false);
        // Id 99 carries the success text. The failure test looks for id 98 instead.
        TestServer.await(() -> "下载成功,请点击安装".equals(notificationText(99)));

        // The download is written to this fixed name in the app's external cache directory.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "amaya.apk");
        byte[] served;
        // These are the bytes the test server sends for the app, read from the test resources.
        try (InputStream in = getClass().getResourceAsStream("/com/norlebex/server/recommend-app.apk")) {
            served = new byte[in.available()];
            in.read(served);
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file's absolute path, with the
        // package-archive MIME type.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aDownloadThatCannotReachTheServerTellsToTryAgain() {
        tapFirstApp(true);
        TestServer.await(() -> "下载失败,请重试".equals(notificationText(98)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The comparison is exact, so the failure notification must carry FLAG_AUTO_CANCEL and no
        // other flag.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(manager).getNotification(98).flags);
    }
}
