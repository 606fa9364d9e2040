/*
 * Lists the profile user's videos, with pull-to-refresh and a footer that loads more on click.
 * Requests go through UserPresenter.loadByType with list type 0 and a page number. Results return
 * as RawListPage events on the main thread, where page 1 replaces the list and later pages are
 * appended. The adapter's lastPage and hasMore decide which page to ask for next and whether the
 * footer is shown, and a FollowChange event starts again from page 1.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

public class VideoActivity extends BaseActivity {

    SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private AmayaLoadingView loadMoreView;

    boolean loaded;
    MeListAdapter videoAdapter = new MeListAdapter(this, 0);

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // With no profile user set, the page shows the current user's own videos.
        if(UserModel.profileUser ==null){
            UserModel.profileUser = XApplication.currentUser;
        }

        ((UserPresenter) amayaPresenter).onRefresh();
        EventBus.getDefault().register(this);
        setTitle("我的视频");
        showBackIcon();

        // 下拉的视频列表
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.me_video_pull);
        // Pulling down always asks for page 1, which clears the list when its answer arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((UserPresenter) amayaPresenter).loadByType(0, 1);
            }
        });
        listView = (ListView) findViewById(R.id.me_video_list);
        listView.setAdapter(videoAdapter);

        loadMoreView = new AmayaLoadingView(this);
        // A footer tap asks for the page after the last one received, so with lastPage 2 it
        // requests page 3.
        loadMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("adapter", "on click pull more");
                Log.i("adapter", listView.getAdapter().toString());
                loadMoreView.showTextRes(R.string.loading);
                ((UserPresenter) amayaPresenter).loadByType(0, videoAdapter.lastPage + 1);

            }

        });
    }

    public void onEventMainThread(ResponseWrappers.RawListPage response) {
        Log.i("TabMineFragment", "onEventMainThread(AmayaEvent.MeObject");
        // Every response stops the refresh spinner and resets the footer text, even for list types
        // this page does not show.
        refreshLayout.setRefreshing(false);
        loadMoreView.showTextRes(R.string.click_load_more);
        switch (response.listType){
            case 0:
                // Page 1 replaces the items, and later pages are appended in the order they
                // arrive.
                if(response.pageIndex == 1){
                    videoAdapter.clearItems();
                }
                videoAdapter.addItems(response.items);
                videoAdapter.lastPage = response.pageIndex;
                videoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        updateFooter();
    }

    /**
     * Removing the footer first keeps at most one of it; it is added back only while the adapter
     * reports more pages.
     */
    private void updateFooter() {
        boolean hasMore = videoAdapter.hasMore;
        listView.removeFooterView(loadMoreView);
        if (hasMore) {
            listView.addFooterView(loadMoreView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only on the first start: page 1 of type 0 and a user refresh are requested once,
        // not on every return to the screen.
        if (!loaded) {
            loaded = true;
            listView.setAdapter(videoAdapter);
            ((UserPresenter) amayaPresenter).loadByType(0, 1);
            ((UserPresenter) amayaPresenter).refreshUser();
        }
    }

    /**
     * Empties the list, resets lastPage to 0, and requests the first page again.
     */
    public void onEventMainThread(final ResponseWrappers.FollowChange response) {
        videoAdapter.clearItems();
        videoAdapter.lastPage = 0;
        videoAdapter.clearItems();
        ((UserPresenter) amayaPresenter).loadByType(0, videoAdapter.lastPage + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration lasts from onCreate until destroy, so responses are taken in the background
        // too.
        EventBus.getDefault().unregister(this);
    }
}
