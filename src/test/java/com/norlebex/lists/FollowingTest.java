/*
 * Checks the following list on the main screen. One followed anchor is set up with 11 items and
 * another anchor is not followed. The list must first load 10 rows, add the 11th on pull-up, and
 * go back to 10 on pull-down, all from the followed anchor. Tapping a row opens the player for
 * that anchor, and a refresh with an expired token shows the empty tip. The controller is a field
 * so @After destroys the activity even when an assertion fails.
 */
package com.norlebex.lists;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.UserInfo;
import com.norlebex.util.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

    /**
     * Built but not set up here; the test calls setup after the follow and flag below are in
     * place.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void followingPagesTheFollowedUsersLivesAndTellsOfAFailedLoad() {
        String followed = Lists.anchor("13800000002", "主播甲", 11);
        Lists.anchor("13800000003", "主播丙", 1);
        TestServer.signUp("13800000001", "观众乙");
        UserModel.getInstance().follow(followed);
        // Waits for the follow to be confirmed so the first load already includes the followed
        // anchor.
        TestServer.await(ResponseWrappers.FollowDone.class);
        // Sets the guide flag before the screen is set up.
        UserPrefs.putBoolean("amaya_guide_shown", true);
        MainActivity main = controller.setup().get();
        PullToRefreshListView following = (PullToRefreshListView) main.findViewById(R.id.view_main_list_pull);
        final ListView list = following.getRefreshableView();
        // The count is one more than the rows, and rows are read from position 1, so 1 + 10 means
        // a first page of 10 rows.
        TestServer.await(() -> list.getCount() == 1 + 10);

        Lists.pullUp(following);
        // A pull-up loads the next page, which holds the 11th row.
        TestServer.await(() -> list.getCount() == 1 + 11);
        Lists.pullDown(following);
        // A pull-down reloads from the first page, dropping back to 10 rows.
        TestServer.await(() -> list.getCount() == 1 + 10);
        for (int i = 1; i < list.getCount(); i++) {
            assertEquals(followed, ((UserInfo) list.getItemAtPosition(i)).getUserId());
        }

        // Position 1 is the first row.
        list.performItemClick(null, 1, 1);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(followed, player.getStringExtra("userid"));

        final View emptyTip = main.findViewById(R.id.attention_empty_tip);
        assertEquals(View.INVISIBLE, emptyTip.getVisibility());
        // With an unusable token the next refresh fails, which must bring up the empty tip.
        XApplication.currentUser.setAccessToken("expired");
        Lists.pullDown(following);
        TestServer.await(() -> emptyTip.getVisibility() == View.VISIBLE);
    }
}
