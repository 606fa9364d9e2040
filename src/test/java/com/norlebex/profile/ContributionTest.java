/*
 * Robolectric test of the contribution ranking: users give the anchor 10 and 50 diamonds, the
 * ranking is opened from the anchor's page, and the list is checked to order givers by amount. The
 * page passes the anchor's id to the ranking screen as the "uid" extra, so the same intent is used
 * to open it.
 */
package com.norlebex.profile;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.activity.ContributionListActivity;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.norlebex.profile.Scene.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContributionTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void ranksWhoGaveTheUserTheMostDiamonds() throws Exception {
        User anchor = user("13800000002", "主播B");
        User small = user("13800000003", "小粉丝");
        // The smaller gift comes first, so a list in insertion order would fail: 50 must rank
        // above 10.
        gift(small, anchor, 10);
        User big = user("13800000004", "大粉丝");
        gift(big, anchor, 50);
        user("13800000001", "我");
        UserModel.profileUser = anchor;
        UserPageActivity page = open(Robolectric.buildActivity(UserPageActivity.class));
        page.findViewById(R.id.rl_Contributionlist).performClick();
        Intent ranking = shadowOf(page).getNextStartedActivity();
        // The ranking screen is told whose gifts to rank through this extra, taken from
        // UserModel.profileUser.
        assertEquals(anchor.getUserId(), ranking.getStringExtra("uid"));

        ContributionListActivity activity = open(Robolectric.buildActivity(ContributionListActivity.class, ranking));
        ListView list = (ListView) activity.findViewById(R.id.contribution_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("大粉丝", text(first, R.id.tvNickName));
        assertEquals("50", text(first, R.id.tvSendShowbin));
        // Only the top row is checked for the first-place icon.
        assertEquals(R.drawable.one, image(first, R.id.ivPosition));
        assertEquals("小粉丝", text(second, R.id.tvNickName));
        assertEquals("10", text(second, R.id.tvSendShowbin));
    }
}
