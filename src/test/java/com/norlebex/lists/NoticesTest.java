/*
 * Tests the main screen's notice list. An anchor adds a notice an hour ahead, then a viewer opens
 * the app, subscribes to that notice and unsubscribes again. After each change the test reloads
 * the list from the server to check the stored subscriber count, not only the row's local flag.
 */
package com.norlebex.lists;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.MainActivity;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.bean.UserFwContent;
import com.norlebex.util.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        controller.destroy();
    }

    private static TextView cell(ListView list, int id) {
        // Position 1 is the first notice, below the single header row. The first visible position
        // is subtracted because getChildAt indexes only the visible children.
        return (TextView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** Reloads the notices from the server and gives the first row's subscriber count. */
    private static String subscribers(PullToRefreshListView notices) {
        // Clearing the recorded events first makes the await below match the page this pull asks
        // for, not one received earlier.
        TestServer.events.all.clear();
        Lists.pullDown(notices);
        TestServer.await(ResponseWrappers.UserFwPage.class);
        Lists.idle();
        return cell(notices.getRefreshableView(), R.id.tvDingyue).getText().toString();
    }

    @Test
    public void recommendedNoticesAreListedSubscribedAndUnsubscribed() {
        TestServer.signUp("13800000002", "主播甲");
        // The start time is the current time plus 3600000 ms, one hour, passed as a string of
        // epoch milliseconds.
        LiveApi.getInstance().addNotice("今晚唱歌", null, "来听", String.valueOf(System.currentTimeMillis() + 3600000L));
        TestServer.await(ResponseWrappers.FwHolder.class);
        TestServer.signUp("13800000001", "观众乙");
        UserPrefs.putBoolean("amaya_guide_shown", true);
        MainActivity main = controller.setup().get();
        PullToRefreshListView notices = (PullToRefreshListView) main.findViewById(R.id.will_list);
        final ListView list = notices.getRefreshableView();
        // One header row plus the one notice.
        TestServer.await(() -> list.getCount() == 1 + 1);
        Lists.idle();
        assertEquals("今晚唱歌", cell(list, R.id.tvTitle).getText().toString());
        assertEquals("0人已订阅", cell(list, R.id.tvDingyue).getText().toString());

        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.btn_dingyue).performClick();
        // The row's item flips its subscribe flag once the server answers. Reading the count
        // before that would race the request.
        TestServer.await(() -> ((UserFwContent) list.getItemAtPosition(1)).subscribe);
        assertEquals("1人已订阅", subscribers(notices));

        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.btn_dingyue).performClick();
        // Unsubscribing goes through a confirmation dialog. Only its positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> !((UserFwContent) list.getItemAtPosition(1)).subscribe);
        assertEquals("0人已订阅", subscribers(notices));
    }
}
