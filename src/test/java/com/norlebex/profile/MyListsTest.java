/*
 * Robolectric tests of the profile lists: fans loaded page by page, the followed list reloading
 * after an unfollow, and the user's videos and notices. Each test builds users and their links
 * through the Scene helpers, sets UserModel.profileUser to the owner of the list, opens the screen
 * and polls until its adapter shows the expected rows. rows() leaves out the load-more footer so
 * counts match real entries, and confirm() presses the positive button of the latest dialog, used
 * for unfollowing and deleting. The last test also opens a notice and checks that starting a
 * broadcast from it carries the notice's id.
 */
package com.norlebex.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.activity.AdvanceActivity;
import com.norlebex.bean.UserFwContent;
import com.norlebex.activity.CameraStreamingActivity;
import com.norlebex.activity.FansActivity;
import com.norlebex.activity.FocusActivity;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.activity.VideoActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.norlebex.profile.Scene.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @After
    public void close() {
        closeAll();
    }

    /** Rows of the list in the screen, without the load-more footer. */
    static int rows(ListView list) {
        // Worked example: 9 adapter entries with one footer give 8 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myFansLoadPageByPageAndARowOpensThatUser() {
        User[] fans = new User[9];
        for (int i = 0; i < fans.length; i++) {
            // Nine fans are one more than the first page of 8, so the footer appears and one more
            // load is needed.
            fans[i] = user("1390000000" + i, "粉丝" + i);
        }
        User me = user("13800000001", "我");
        for (User fan : fans) {
            follow(fan, me);
        }
        as(me);
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        UserModel.profileUser = me;
        FansActivity activity = open(Robolectric.buildActivity(FansActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.me_fans_list);
        until(() -> rows(list) == 8 && list.getFooterViewsCount() == 1);

        // Position 8 is past the 8 rows, so this is the footer; tapping it loads the ninth fan and
        // the footer is removed.
        list.getAdapter().getView(8, null, list).performClick();
        until(() -> rows(list) == 9);
        assertEquals(0, list.getFooterViewsCount());

        User first = (User) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).performClick();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(UserPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening a fan's page also makes that fan UserModel.profileUser.
        assertEquals(first.getUserId(), UserModel.profileUser.getUserId());
    }

    @Test
    public void unfollowingFromMyFocusListReloadsIt() {
        User b = user("13800000002", "主播B");
        User c = user("13800000003", "主播C");
        User me = user("13800000001", "我");
        follow(me, b);
        follow(me, c);
        UserModel.profileUser = me;
        FocusActivity activity = open(Robolectric.buildActivity(FocusActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.me_focus_list);
        until(() -> rows(list) == 2);
        View row = list.getAdapter().getView(0, null, list);
        // Each row of the followed list starts in the followed state, with its action button
        // reading as followed.
        assertEquals("已关注", Scene.text(row, R.id.me_item_action));
        String unfollowed = ((User) list.getAdapter().getItem(0)).getUserId();

        row.findViewById(R.id.me_item_action).performClick();
        // Unfollowing waits for the dialog's confirmation; the list then reloads with one row, and
        // the remaining user must be a different one.
        confirm();
        until(() -> rows(list) == 1);
        assertTrue(!unfollowed.equals(((User) list.getAdapter().getItem(0)).getUserId()));
    }

    @Test
    public void myVideosPlayAndDeleteAndMyNoticeGoesLive() throws Exception {
        User me = user("13800000001", "我");
        recording(me, "昨天的直播");
        String cover = picture("cover.png").getPath();
        // The notice is set one day ahead (86 400 000 ms after now), and the cover is a real
        // picture file.
        call(ResponseWrappers.FwHolder.class, () -> LiveApi.getInstance().addNotice("明晚开播", cover, "", "" + (System.currentTimeMillis() + 86400000L)));
        UserModel.profileUser = me;
        VideoActivity videos = open(Robolectric.buildActivity(VideoActivity.class));
        ListView list = (ListView) videos.findViewById(R.id.me_video_list);
        until(() -> rows(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("昨天的直播", Scene.text(row, R.id.me_item_title));

        row.performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // A recording row opens the player in playback mode through the "type" extra.
        assertEquals("playback", play.getStringExtra("type"));
        row.findViewById(R.id.me_item_delete).performClick();
        // Deleting also needs confirmation; the list then holds no rows.
        confirm();
        until(() -> rows(list) == 0);

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.layout_my_advance).performClick();
        Intent toNotices = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvanceActivity.class.getName(), toNotices.getComponent().getClassName());
        AdvanceActivity notices = open(Robolectric.buildActivity(AdvanceActivity.class, toNotices));
        ListView noticeList = (ListView) notices.findViewById(R.id.me_advance_list);
        until(() -> rows(noticeList) == 1);
        View notice = noticeList.getAdapter().getView(0, null, noticeList);
        assertEquals("明晚开播", Scene.text(notice, R.id.me_item_title));
        notice.findViewById(R.id.me_item_action).performClick();
        // Starting a broadcast from the notice finishes the notices screen and starts the camera
        // streaming screen.
        until(() -> notices.isFinishing());
        Intent live = shadowOf(notices).getNextStartedActivity();
        assertEquals(CameraStreamingActivity.class.getName(), live.getComponent().getClassName());
        // its subscribers are told when it starts
        assertEquals(((UserFwContent) noticeList.getAdapter().getItem(0)).getContentId(), live.getStringExtra("noticeid"));
    }
}
