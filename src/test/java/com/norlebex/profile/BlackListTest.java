/*
 * Robolectric test of the blacklist screen, checking that it lists the users blocked through the
 * IM client and that each row's button switches a user between blocked and unblocked. blacklist()
 * reads the IM client's list through a callback and waits for the answer, so the test can compare
 * the screen's actions with the service's own state. The test first empties the list so that only
 * the two users it blocks are in it.
 */
package com.norlebex.profile;

import android.view.View;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.activity.BlackListActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.norlebex.profile.Scene.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @After
    public void close() {
        closeAll();
    }

    /** The ids in the IM service's blacklist of the signed-in user. */
    static Set<String> blacklist() {
        // The callback may answer later, so the ids and a one-element done flag are captured; the
        // array lets the anonymous class set a value that Java needs to be effectively final.
        final Set<String> ids = new HashSet<>();
        final boolean[] done = new boolean[1];
        RongIM.getInstance().getRongIMClient().getBlacklist(new RongIMClient.GetBlacklistCallback() {
            public void onSuccess(Object list) {
                ids.addAll(Arrays.asList((String[]) list));
                done[0] = true;
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Waits for onSuccess; onError never sets the flag.
        until(() -> done[0]);
        return ids;
    }

    @Test
    public void listsTheBlockedUsersAndUnblocksAndBlocksAgainPerRow() {
        User b = user("13800000002", "讨厌的B");
        User c = user("13800000003", "讨厌的C");
        user("13800000001", "我");
        imConnect();
        // Entries already in the service's blacklist are removed first, so it holds only b and c.
        for (String id : blacklist()) {
            XApplication.imHelper.removeFromBlacklist(id);
        }
        XApplication.imHelper.addToBlacklist(b.getUserId());
        XApplication.imHelper.addToBlacklist(c.getUserId());

        BlackListActivity activity = open(Robolectric.buildActivity(BlackListActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.blacklist_pull);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row order is not fixed, so B's position is taken from the first item's id.
        int rowOfB = ((User) list.getAdapter().getItem(0)).getUserId().equals(b.getUserId()) ? 0 : 1;
        View row = list.getAdapter().getView(rowOfB, null, list);
        assertEquals("讨厌的B", text(row, R.id.username));
        assertEquals("该用户还没有个性签名", text(row, R.id.tv_nickname));

        row.findViewById(R.id.block_btn).performClick();
        // After the first tap the row shows the block icon and the service lists only C; the
        // second tap restores both.
        until(() -> image(row, R.id.block_btn) == R.drawable.blacklist_block);
        assertEquals(new HashSet<>(Arrays.asList(c.getUserId())), blacklist());
        row.findViewById(R.id.block_btn).performClick();
        until(() -> image(row, R.id.block_btn) == R.drawable.blacklist_unblock);
        assertEquals(new HashSet<>(Arrays.asList(b.getUserId(), c.getUserId())), blacklist());
    }
}
