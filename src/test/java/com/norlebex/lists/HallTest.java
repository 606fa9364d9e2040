/*
 * Drives the main screen's hall list against the test server, with one anchor who has gone live
 * eleven times and a viewer using the app. The test pages the list forward and refreshes it, opens
 * the player from the first live row and the announcement page from the banner, then breaks the
 * session so a refresh fails. Rows are found by adapter position minus the first visible position,
 * because the pull-to-refresh list may scroll a header off the top.
 */
package com.norlebex.lists;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.AdvertisementActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.util.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HallTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own MainActivity
     * controller, which close() destroys after the test.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void hallPagesLivesAndRecordingsOpensThePlayerAndTheBannerAndTellsOfAFailedLoad() {
        // Eleven lives is one more than the ten rows the first load is expected to show, so
        // loading more adds exactly one row.
        String anchorId = Lists.anchor("13800000002", "主播甲", 11);
        TestServer.signUp("13800000001", "观众乙");
        UserPrefs.putBoolean("amaya_guide_shown", true);
        MainActivity main = controller.setup().get();
        PullToRefreshListView hall = (PullToRefreshListView) main.findViewById(R.id.view_main_list);
        final ListView list = hall.getRefreshableView();
        // Two header rows: the pull line and the banner of announcements.
        TestServer.await(() -> list.getCount() == 2 + 10);

        Lists.pullUp(hall);
        // The eleventh row comes from the next page. The refresh that follows is expected to drop
        // back to a single page of ten.
        TestServer.await(() -> list.getCount() == 2 + 11);
        Lists.pullDown(hall);
        TestServer.await(() -> list.getCount() == 2 + 10);

        list.setSelection(0);
        Lists.idle();
        // Adapter position 2 is the first data row, after the two header rows. getChildAt counts
        // only visible children, so the first visible position is subtracted: with the pull line
        // scrolled off, the first visible position is 1 and the row is child 1.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("主播甲", ((TextView) row.findViewById(R.id.item_hot_user_name)).getText().toString());
        list.performItemClick(row, 2, 2);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(anchorId, player.getStringExtra("userid"));
        assertEquals("live", player.getStringExtra("type"));
        // The anchor's last start is still live, so the player gets a stream address rather than a
        // recording.
        assertTrue(player.getStringExtra("videoPath").startsWith("rtmp://"));

        // Position 1 is the banner header. Its pager's first child is the first announcement.
        ViewPager banner = (ViewPager) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.fragment_cycle_viewpager_content);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("欢迎来到直播", web.getStringExtra("title"));
        assertEquals(TestServer.server.baseUrl() + "files/announce-1.html", web.getStringExtra("content_url"));

        final View emptyTip = main.findViewById(R.id.holl_empty_tip);
        assertEquals(View.INVISIBLE, emptyTip.getVisibility());
        // After this the next refresh is not made with the token the viewer signed up with. The
        // test expects that failed load to show the empty tip, which stayed invisible while loads
        // succeeded.
        XApplication.currentUser.setAccessToken("expired");
        Lists.pullDown(hall);
        TestServer.await(() -> emptyTip.getVisibility() == View.VISIBLE);
    }
}
