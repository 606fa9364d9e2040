/*
 * Shows the recommended notices in a list that pulls both ways, asking ContentApi for pages and
 * filling the adapter when a UserFwPage event comes back on the main thread. The refreshing flag
 * set by each request decides whether its reply replaces or extends the list.
 */
package com.norlebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.adapter.HotWillAdapter;
import com.norlebex.api.ContentApi;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * The "推荐" page of the Hot tab: the recommended live notices, each of which can be subscribed.
 * Pages of 10; a pull from the top reloads, a pull at the end loads the next page.
 */
public class WillFragment extends BaseFragment {
    private PullToRefreshListView pullToRefreshList;
    private HotWillAdapter adapter;
    private int pageIndex;
    private boolean refreshing;

    /**
     * No presenter: the fragment calls ContentApi itself and gets replies through EventBus.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so every UserFwPage posted meanwhile reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_will, container, false);
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.will_list);
        pullToRefreshList.getRefreshableView().setEmptyView(view.findViewById(R.id.will_empty_tip));
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(false);
            }
        });
        adapter = new HotWillAdapter(getActivity());
        pullToRefreshList.setAdapter(adapter);
        loadPage(true);
        return view;
    }

    /**
     * The index is sent, then advanced: a reload sends 0 and leaves 1, so the next pull up asks
     * for page 1. It advances even when that page fails.
     */
    private void loadPage(boolean initial) {
        if (initial) {
            pageIndex = 0;
        }
        refreshing = initial;
        ContentApi.getInstance().fetchNotices(pageIndex++, 10);
    }

    public void onEventMainThread(ResponseWrappers.UserFwPage page) {
        // Clears only after a reload, so a page from a pull up is appended to what is shown.
        if (refreshing) {
            adapter.clear();
        }
        if (page.contents != null) {
            adapter.addAll(page.contents);
        } else if (page.code != 520) {
            ToastUtils.showToast(page.message, true);
        }
        // Called on every reply so the pull indicator always stops.
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
