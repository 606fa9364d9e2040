/*
 * Checks UserPageActivity against a scene built through Scene: an anchor with one ended live, a
 * fan who follows the anchor and gave diamonds, and a viewer who opens the anchor's page. Every
 * test first calls openAnchorPage, which sets UserModel.profileUser, opens the page through
 * Scene.open and waits until the fan count shows 1; @After closes every opened page. The tests
 * then click views and poll with until, covering profile fields, the video, fans and focus tabs,
 * following, private chat and blocking.
 */
package com.norlebex.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlebex.R;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;

import io.rong.imkit.RongActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.norlebex.profile.Scene.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    /**
     * Set by openAnchorPage, which every test calls first.
     */
    User anchor, fan, viewer;
    ActivityController<UserPageActivity> page;

    /** B has a recording, C follows B and gave B 30 diamonds; A opens B's page as AttentionFragment does. */
    UserPageActivity openAnchorPage() throws Exception {
        anchor = user("13800000002", "主播B");
        recording(anchor, "第一场");
        fan = user("13800000003", "粉丝C");
        follow(fan, anchor);
        gift(fan, anchor, 30);
        viewer = user("13800000001", "观众A");
        imConnect();
        // The page reads this when it is created, so it must be set before the activity is built.
        UserModel.profileUser = anchor;
        page = Robolectric.buildActivity(UserPageActivity.class);
        UserPageActivity activity = open(page);
        // A fan count of 1, the fan's follow, marks the profile as loaded; asserting earlier would
        // race the reply.
        until(() -> text(activity.getWindow().getDecorView(), R.id.tvFans).equals("1"));
        return activity;
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void showsTheUserAndTheTabsOfVideosFocusAndFans() throws Exception {
        UserPageActivity activity = openAnchorPage();
        View root = activity.getWindow().getDecorView();
        assertEquals("主播B", text(root, R.id.tvUsername));
        assertEquals("该用户还没有个性签名", text(root, R.id.tvDescription));
        assertEquals("ID:" + anchor.getShowId(), text(root, R.id.tvShowId));
        // One video from the ended live, none followed by the anchor, and the follow icon because
        // the viewer does not follow the anchor.
        assertEquals("1", text(root, R.id.tvVideo));
        assertEquals("0", text(root, R.id.tvFocus));
        assertEquals(R.drawable.ben_tofollow_normal, image(root, R.id.ivAttention));
        // the one contributor's avatar fills the first place only
        until(() -> !(((ImageView) root.findViewById(R.id.ivOne)).getDrawable() instanceof GradientDrawable));
        // Only one user gave diamonds, so the second place keeps its GradientDrawable placeholder.
        assertTrue(((ImageView) root.findViewById(R.id.ivTwo)).getDrawable() instanceof GradientDrawable);

        GridView videos = ((PullToRefreshGridView) root.findViewById(R.id.me_video_pull)).getRefreshableView();
        // The grid sits inside PullToRefreshGridView; one item is the single recording.
        until(() -> videos.getAdapter().getCount() == 1);
        root.findViewById(R.id.click_fans).performClick();
        // The fans list exists only after its tab is opened, so the null check comes before
        // reading its adapter.
        until(() -> root.findViewById(R.id.me_fans_list) != null
                && ((ListView) root.findViewById(R.id.me_fans_list)).getAdapter().getCount() == 1);
        ListView fans = (ListView) root.findViewById(R.id.me_fans_list);
        assertEquals(fan.getUserId(), ((User) fans.getAdapter().getItem(0)).getUserId());
        root.findViewById(R.id.click_focus).performClick();
        until(() -> root.findViewById(R.id.me_focus_list) != null);
        // Zero because the anchor follows nobody.
        assertEquals(0, ((ListView) root.findViewById(R.id.me_focus_list)).getAdapter().getCount());
    }

    @Test
    public void aTabSwitchesThisPageAfterASecondPageWasClosed() throws Exception {
        UserPageActivity activity = openAnchorPage();
        View root = activity.getWindow().getDecorView();
        // The first page is stopped, a second page for the fan is created and destroyed, and the
        // first page comes back; its fans tab must still open a list in its own view tree.
        page.pause().stop();
        UserModel.profileUser = fan;
        Robolectric.buildActivity(UserPageActivity.class).setup().pause().stop().destroy();
        page.restart().start().resume();

        root.findViewById(R.id.click_fans).performClick();
        until(() -> root.findViewById(R.id.me_fans_list) != null);
    }

    @Test
    public void followsAndUnfollowsAfterThePageWasPausedOnce() throws Exception {
        UserPageActivity activity = openAnchorPage();
        View root = activity.getWindow().getDecorView();
        page.pause().stop().restart().start().resume();

        root.findViewById(R.id.ivAttention).performClick();
        // Following adds the viewer to the anchor's fans, so the count goes from 1 to 2 and the
        // icon turns to the followed one.
        until(() -> text(root, R.id.tvFans).equals("2"));
        assertEquals(R.drawable.ben_yiguanzhu_normal, image(root, R.id.ivAttention));

        root.findViewById(R.id.ivAttention).performClick();
        // Unfollowing first asks for confirmation; its positive button sends the unfollow and the
        // count drops back to 1.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> text(root, R.id.tvFans).equals("1"));
        assertEquals(R.drawable.ben_tofollow_normal, image(root, R.id.ivAttention));
    }

    @Test
    public void opensAPrivateChatAndBlocksAndUnblocks() throws Exception {
        UserPageActivity activity = openAnchorPage();
        View root = activity.getWindow().getDecorView();
        RongIMClient im = RongIM.getInstance().getRongIMClient();
        // Set by the IM client's answer; the same callback serves both status queries.
        final boolean[] blocked = new boolean[1];
        RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> status = new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            public void onSuccess(RongIMClient.BlacklistStatus s) {
                blocked[0] = s == RongIMClient.BlacklistStatus.IN_BLACK_LIST;
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        };

        root.findViewById(R.id.ivSendPrivateMsg).performClick();
        // The chat opens as a RongActivity whose data URI carries the anchor's id as targetId.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(anchor.getUserId(), chat.getData().getQueryParameter("targetId"));

        root.findViewById(R.id.ivBlock).performClick();
        // Waits for the icon to turn to unblock, then asks the IM client itself whether the anchor
        // is on the blacklist; until polls the flag set by that one query.
        until(() -> image(root, R.id.ivBlock) == R.drawable.unblock);
        im.getBlacklistStatus(anchor.getUserId(), status);
        until(() -> blocked[0]);
        root.findViewById(R.id.ivBlock).performClick();
        until(() -> image(root, R.id.ivBlock) == R.drawable.block);
        im.getBlacklistStatus(anchor.getUserId(), status);
        until(() -> !blocked[0]);
    }
}
