package com.norlebex.lists;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norlebex.TestServer;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the list tests share: anchors with lives on the replacement server, and the pulls of a list. */
final class Lists {

    /** Signs up an anchor who goes live the given times: the last is live, the ones before are recordings. */
    static String anchor(String phone, String nickName, int times) {
        String id = TestServer.signUp(phone, nickName).getUserId();
        for (int i = 0; i < times; i++) {
            LiveApi.getInstance().startLive(nickName + i, "", "cn", null);
            TestServer.await(ResponseWrappers.VideoHolder.class);
            TestServer.events.all.clear();
        }
        return id;
    }

    /** Lets posted work and a frame of layout run. */
    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A slow finger drag over the list, by dy pixels (positive: down). */
    static void drag(PullToRefreshBase<?> view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Scrolls to the top of the list (a header row may be left just above it), then pulls down: a refresh. */
    static void pullDown(PullToRefreshBase<?> view) {
        AbsListView list = view.getRefreshableView();
        list.setSelection(0);
        idle();
        float dp = view.getResources().getDisplayMetrics().density;
        if (list.getFirstVisiblePosition() > 0) {
            drag(view, 40 * dp);
        }
        drag(view, 100 * dp);
    }

    /** Scrolls to the end of the list and drags on: loads more. */
    static void pullUp(PullToRefreshBase<? extends AbsListView> view) {
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        idle();
        drag(view, -view.getResources().getDisplayMetrics().density * 100);
    }
}
