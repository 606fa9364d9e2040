/*
 * Shows the paged list of users the current user follows, list type 1, with pull-to-refresh and a
 * tap-to-load-more footer. loadByType(1, page) requests a page. RawListPage events of type 1 fill
 * MeListAdapter, with page 1 clearing first. lastPage lets the footer ask for the next page. The
 * footer is shown only while adapter.hasMore is true. onStart and FollowChange both reset the list
 * and reload it from page 1.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

public class FocusActivity extends BaseActivity {

    private ListView listView;
    /**
     * Type 1 must match the list type handled in the RawListPage handler.
     */
    MeListAdapter adapter = new MeListAdapter(this, 1);
    SwipeRefreshLayout refreshLayout;
    private AmayaLoadingView loadMoreView;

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
        setContentView(R.layout.activity_focus);
        if (UserModel.profileUser == null) {
            UserModel.profileUser = XApplication.currentUser;
        }
        ((UserPresenter)amayaPresenter).onRefresh();
        EventBus.getDefault().register(this);
        setTitle("我的关注");
        showBackIcon();
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.me_focus_pull);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((UserPresenter)amayaPresenter).loadByType(1, 1);
            }
        });
        listView = (ListView)findViewById(R.id.me_focus_list);
        listView.setAdapter(adapter);
        loadMoreView = new AmayaLoadingView(this);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("adapter", "on click pull more");
                Log.i("adapter", listView.getAdapter().toString());
                loadMoreView.showTextRes(R.string.loading);
                ((UserPresenter)amayaPresenter).loadByType(1, adapter.lastPage + 1);
            }
        });
    }
    public void onEventMainThread(ResponseWrappers.RawListPage response) {
        Log.i("TabMineFragment", "onEventMainThread(AmayaEvent.MeObject");
        refreshLayout.setRefreshing(false);
        loadMoreView.showTextRes(R.string.click_load_more);
        // Pages of other list types only reset the spinner and footer text.
        switch (response.listType) {
            case 1:
                if (response.pageIndex == 1)
                    adapter.clear();
                adapter.addItems(response.items);
                adapter.lastPage = response.pageIndex;
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        updateFooter();
    }

    private void updateFooter() {
        boolean hasMore = adapter.hasMore;
        // Removed before any add, so at most one footer is attached.
        listView.removeFooterView(loadMoreView);
        if (hasMore) {
            listView.addFooterView(loadMoreView);
        }
    }

    public void onEventMainThread(ResponseWrappers.UserDetail response) {

    }

    User user;
    public void onEventMainThread(User user) {
        setUser(user);
    }
    boolean loaded;
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike the fans screen, super.onStart runs before the user is taken from profileUser.
        if (user == null) {
            setUser(UserModel.profileUser);

        }

        if (!loaded) {
            loaded = true;
            listView.setAdapter(adapter);
            ((UserPresenter)amayaPresenter).loadByType(1, 1);
            ((UserPresenter)amayaPresenter).refreshUser();
        }
        UserModel.profileUser = user;
        // Each start empties the list and resets lastPage to 0 before page 1 is requested again.
        adapter.clear();
        adapter.notifyDataSetChanged();
        adapter.lastPage = 0;
        ((UserPresenter)amayaPresenter).loadByType(1, adapter.lastPage+1);
        adapter.lastPage = 0;
        adapter.clear();
        ((UserPresenter)amayaPresenter).loadByType(1, 1);
        ((UserPresenter)amayaPresenter).refreshUser();
        UserModel.getInstance().hasChanged = false;
    }
    public void onEventMainThread(ResponseWrappers.FollowChange response) {
        // After a follow change the paging restarts from page 1.
        adapter.clear();
        adapter.lastPage = 0;
        adapter.clear();
        ((UserPresenter)amayaPresenter).loadByType(1, 1);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
