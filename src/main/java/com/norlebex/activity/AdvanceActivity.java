/*
 * Lists the user's own notices page by page and hands off to the streaming screen when a stream is
 * granted. Each request goes through the presenter as loadByType(3, page). Results come back as
 * EventBus events on the main thread: page 1 replaces the adapter's rows, and any later page
 * appends to them. After each page, adapter.lastPage records the page number and adapter.hasMore
 * decides whether the load-more footer is shown. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy, so events reach it only between those two calls.
 */
package com.norlebex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.norlebex.R;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.api.UserModel;
import com.norlebex.api.ResponseWrappers.FollowChange;
import com.norlebex.api.ResponseWrappers.RawListPage;
import com.norlebex.api.ResponseWrappers.VideoHolder;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.SharePresenter;
import com.norlebex.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

/**
 * Shows the 我的预告 list. Pages are requested with loadByType(3, page), and the results arrive as
 * RawListPage events.
 */
public class AdvanceActivity extends BaseActivity<UserPresenter> {
    //主播预告下啦刷新
    SwipeRefreshLayout refreshLayout;
    //预告数据listview
    private ListView listView;
    //加载更多
    private  AmayaLoadingView loadingView;
    /**
     * The notice whose live is being started from a row, if any.
     */
    public String noticeId;
    /**
     * Set on the first onStart so the first page and the user refresh are requested once per
     * activity instance, not on every return to the foreground.
     */
    boolean loaded;
    //适配器
    MeListAdapter adapter = new MeListAdapter(this,3);
    private Context context;
    private Intent intent;

    @Override
    protected UserPresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance);
        // When no profile user was set elsewhere, the current user's profile is the one whose
        // notices are shown.
        if(UserModel.profileUser == null){
            UserModel.profileUser = XApplication.currentUser;
        }
        amayaPresenter.onRefresh();
        SharePresenter.getInstance().enableQqAndQzone(AdvanceActivity.this, "com.umeng.share");
        EventBus.getDefault().register(this);
        //标题
        setTitle("我的预告");

        showBackIcon();

        context = this;
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.me_advance_pull);
        // Pull-to-refresh asks for page 1, which the RawListPage handler treats as a full
        // replacement of the rows.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                amayaPresenter.loadByType(3, 1);
            }
        });
        listView = (ListView) findViewById(R.id.me_advance_list);
        listView.setAdapter(adapter);
        // The footer is created here but is only attached to the list by updateFooter, once a page
        // reports that more rows exist.
        loadingView = new AmayaLoadingView(this);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("adapter", "on click pull more");
                Log.i("adapter", listView.getAdapter().toString());
                loadingView.showTextRes(R.string.loading);
                // adapter.lastPage holds the last page loaded, so this asks for the next one. After
                // page 2 it requests page 3.
                amayaPresenter.loadByType(3, adapter.lastPage + 1);
            }
        });
    }
    //开始直播
    public void onEventMainThread(VideoHolder event) {
        // 判断视频,如果为空,说明没有推流地址,不能开启直播
        if (event.video == null) {

            // A VideoHolder without a video means no stream was granted, so the user only sees a
            // centered message and stays on this screen.
            Toast toast = Toast.makeText(this, "直播系统忙碌，请稍后重试.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {// 否则,开启直播
            intent = new Intent(this, CameraStreamingActivity.class);
            // 将Stream对象传入
            intent.putExtra("streamobject", event.video.getStreamObject());
            intent.putExtra("userid", event.video.getUserId());
            intent.putExtra("videoid", event.video.getVideoId());
            // The live of a notice tells the notice's subscribers that it started.
            intent.putExtra("noticeid", noticeId);
            AppUtils.startActivity(context,intent);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            // Finishing after the handoff keeps this screen out of the back stack behind the
            // streaming screen.
            finish();
        }
    }
    //接收我的预告的消息
    public void onEventMainThread(RawListPage result) {
        Log.i("TabMineFragment", "onEventMainThread(AmayaEvent.MeObject");
        // Both a pull-to-refresh and a load-more click end here, so the spinner is stopped and the
        // footer text reset for either one.
        refreshLayout.setRefreshing(false);
        loadingView.showTextRes(R.string.click_load_more);
        // Pages of any other list type leave the rows unchanged, but the footer is still updated
        // from adapter.hasMore.
        switch (result.listType) {
            case 3:
                if (result.pageIndex == 1) {
                    adapter.clearItems();
                }
                adapter.addItems(result.items);
                adapter.lastPage = result.pageIndex;
                adapter.notifyDataSetChanged();
                break;

        }
        updateFooter();
    }
    //判断是否有更多数据
    private void updateFooter() {
        boolean hasMore = adapter.hasMore;
        // The footer is removed first and added back only when more rows exist, so it is never
        // attached twice. Removing a footer that is not attached does nothing.
        listView.removeFooterView(loadingView);
        if (hasMore) {
            listView.addFooterView(loadingView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            listView.setAdapter(adapter);
            amayaPresenter.loadByType(3, 1);
            // Runs alongside the first page load so the user data is fetched again when the screen
            // first appears.
            amayaPresenter.refreshUser();
        }
    }

    /**
     * A follow change resets paging: lastPage drops to 0 and page 1 is requested, so the next
     * load-more after that result asks for page 2.
     */
    public void onEventMainThread(FollowChange event) {
        adapter.clearItems();
        adapter.lastPage = 0;
        adapter.clearItems();
        amayaPresenter.loadByType(3, 1);
    }

    // 结束时注销EventBus
    @Override
    protected  void onDestroy() {
        super .onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
