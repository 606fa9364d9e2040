package com.norlebex.im;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.BlackListActivity;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aUserBlockedOnTheirPageIsListedAndUnblockedOnTheBlacklistScreen() {
        User bob = TestServer.signUp("13800000031", "bob");
        PrivateChatTest.signInIm(TestServer.signUp("13800000032", "anna"));

        UserModel.currentUser = bob;
        ActivityController<UserPageActivity> page = Robolectric.buildActivity(UserPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView block = (ImageView) page.get().findViewById(R.id.ivBlock);
        assertEquals(R.drawable.block, imageOf(block));
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.unblock, imageOf(block));
        page.pause().stop().destroy();

        ActivityController<BlackListActivity> screen = Robolectric.buildActivity(BlackListActivity.class).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.blacklist_pull);
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(PrivateChatTest.texts(list.getChildAt(0)).contains("bob"));
        ImageView unblock = (ImageView) list.getChildAt(0).findViewById(R.id.block_btn);
        unblock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.blacklist_block, imageOf(unblock));
        screen.destroy();

        page = Robolectric.buildActivity(UserPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.block, imageOf((ImageView) page.get().findViewById(R.id.ivBlock)));
        page.pause().stop().destroy();
    }
}
