/*
 * Tests user search: searches by nickname and then by user id, following from a result row,
 * opening a user's page, and a search with no match. MainActivity is set up before the search
 * screen and destroyed after it. The user page start is expected on MainActivity's shadow, not the
 * search screen's, and the profile to open is read from UserModel.profileUser.
 */
package com.norlebex.lists;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.UserListActivity;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.api.UserModel;
import com.norlebex.util.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSearchTest {

    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
    /**
     * A second controller for the search screen. close() destroys it before the main screen, the
     * reverse of setup order.
     */
    private final ActivityController<UserListActivity> search = Robolectric.buildActivity(UserListActivity.class);

    @After
    public void close() {
        search.destroy();
        main.destroy();
    }

    private static TextView cell(ListView list, int position, int id) {
        // The position is an adapter position that counts the header row. Subtracting the first
        // visible position turns it into an index among the visible children.
        return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void searchFindsUsersByNameOrIdFollowsFromARowAndOpensItsPage() {
        final String anchorId = Lists.anchor("13800000002", "主播甲", 1);
        TestServer.signUp("13800000003", "路人丙");
        TestServer.signUp("13800000001", "观众乙");
        UserPrefs.putBoolean("amaya_guide_shown", true);
        main.setup();
        UserListActivity activity = search.setup().get();
        SearchView query = (SearchView) activity.findViewById(R.id.et_search);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.user_list_view)).getRefreshableView();

        // Passing true submits the query as the keyboard's search action would. Only the anchor's
        // nickname contains this text, so one row is expected under the header.
        query.setQuery("主播", true);
        TestServer.await(() -> list.getCount() == 1 + 1);
        Lists.idle();
        assertEquals("主播甲", cell(list, 1, R.id.item_user_title).getText().toString());
        assertEquals("关注", cell(list, 1, R.id.item_hot_user_follow).getText().toString());
        cell(list, 1, R.id.item_hot_user_follow).performClick();
        // The button's label switching to the followed text shows the follow request succeeded.
        TestServer.await(() -> "已关注".equals(cell(list, 1, R.id.item_hot_user_follow).getText().toString()));

        // The server keeps the follow: a search by the user's id shows it.
        query.setQuery(anchorId, true);
        TestServer.await(() -> list.getCount() == 1 + 1);
        Lists.idle();
        assertEquals("已关注", cell(list, 1, R.id.item_hot_user_follow).getText().toString());

        // A null view is passed. The list's item click handler is still called with position 1.
        list.performItemClick(null, 1, 1);
        // The page is started through MainActivity, so the test waits on and reads from that
        // activity's shadow.
        TestServer.await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(UserPageActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(anchorId, UserModel.profileUser.getUserId());

        query.setQuery("没有这个人", true);
        TestServer.await(() -> ShadowToast.getLatestToast() != null
                && "没有更多的主播了".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        // After a search with no match only the header row is left, so the earlier result was
        // cleared and not kept.
        assertEquals(1, list.getCount());
    }
}
