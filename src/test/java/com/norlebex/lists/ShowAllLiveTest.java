/*
 * Tests the all-lives grid, which pages and refreshes like the hall list but has no header rows.
 * An anchor with 21 lives fills one page of 20, loading more adds the 21st, and a refresh drops
 * back to 20. Tapping the first cell's avatar opens the player for that anchor.
 */
package com.norlebex.lists;

import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.ShowAllLiveActivity;
import com.norlebex.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowAllLiveTest {

    private final ActivityController<ShowAllLiveActivity> controller = Robolectric.buildActivity(ShowAllLiveActivity.class);

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void theGridPagesForwardAndARefreshStartsAgain() {
        // Twenty-one lives is one more than the twenty cells the first page is expected to show.
        String anchorId = Lists.anchor("13800000002", "主播甲", 21);
        TestServer.signUp("13800000001", "观众乙");
        ShowAllLiveActivity activity = controller.setup().get();
        PullToRefreshGridView lives = (PullToRefreshGridView) activity.findViewById(R.id.show_all_list);
        final GridView grid = lives.getRefreshableView();
        TestServer.await(() -> grid.getCount() == 20);

        Lists.pullUp(lives);
        TestServer.await(() -> grid.getCount() == 21);
        Lists.pullDown(lives);
        TestServer.await(() -> grid.getCount() == 20);

        grid.setSelection(0);
        Lists.idle();
        // With no header rows, child 0 after scrolling to the top is the first live.
        grid.getChildAt(0).findViewById(R.id.icon_head).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(anchorId, player.getStringExtra("userid"));
    }
}
