/*
 * Shows the end-of-viewing screen. It reads a viewer count, a followed flag and a user id from the
 * launching Intent, shows the count, and offers a button back and a follow button. Following sends
 * the request through the shared UserModel and swaps the button image at once. The event-bus
 * callback also marks the button followed when a successful response arrives, which is why
 * registration in onCreate and unregistration in onDestroy bracket it. Bugtags receives the
 * resume, pause and touch events.
 */
package com.norlebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;

import de.greenrobot.event.EventBus;

/**
 * 观看结束
 */
public class WatchOverActivity extends Activity implements View.OnClickListener {

    TextView watchNumView;
    ImageView backHomeView;//回首页按钮
    ImageView followView;//关注主播按钮

    private boolean isAttention;
    String userId;

    UserModel dataManager = UserModel.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_over);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // When an extra is missing, the count is 0 and the followed flag is false, so the follow
        // button is offered.
        int totalPeople = intent.getIntExtra("totalPeople", 0);
        isAttention = intent.getBooleanExtra("isAttention", false);
        userId = intent.getStringExtra("userId");

        watchNumView = (TextView) findViewById(R.id.tvWatchNum);
        // Appending an empty string turns the int into text. Passing the int alone would select
        // the setText overload that takes a resource id.
        watchNumView.setText(totalPeople + "");
        backHomeView = (ImageView) findViewById(R.id.btnBackHome);
        followView = (ImageView) findViewById(R.id.btnFollow);
        backHomeView.setOnClickListener(this);

        if (isAttention) {
            followView.setImageResource(R.drawable.watch_over_followed);
            // When the user is already followed, the button shows the followed image and stops
            // taking clicks.
            followView.setClickable(false);
        } else {
            followView.setImageResource(R.drawable.watch_over_follow);
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataManager.follow(userId);
                    // The image switches as soon as the request is sent, before any response. The
                    // listener stays attached afterwards.
                    followView.setImageResource(R.drawable.watch_over_followed);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                // Closing the activity returns to the screen beneath it.
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Bugtags sees each touch event first; normal dispatch then handles it, and its result is
        // returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*下面是关注主播的回调接口*/
    public void onEventMainThread(ResponseWrappers.ViewResponse response) {
        // Only a successful response changes the image; a failed one leaves it as it was.
        if (response.success) {
            followView.setImageResource(R.drawable.watch_over_followed);
        }
    }
}
