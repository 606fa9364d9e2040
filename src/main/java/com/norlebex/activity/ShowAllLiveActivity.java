/*
 * Shows live rooms in a pull-to-refresh grid, paged 20 at a time through LiveListManager. A page
 * counter is reset on refresh and advanced after each request. Pulling down empties the adapter
 * and reloads from page 0, and pulling up asks for the next page. Results arrive as LiveHallResult
 * events on the main thread: the first data creates the adapter, later data is added to it, and
 * every result ends the pull animation.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlebex.R;
import com.norlebex.adapter.LiveHallListAdapter;
import com.norlebex.api.LiveListManager;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class ShowAllLiveActivity extends BaseActivity
{

    private PullToRefreshGridView liveGrid;
    /**
     * Index of the next page to request, shared by refresh and load-more.
     */
    private int                   page;
    private LiveHallListAdapter   adapter;

    @Override
    protected BasePresenter setIAmayaPresenter()
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_live);
        EventBus.getDefault().register(this);
        setTitle("直播推荐");
        showBackIcon();
        liveGrid = (PullToRefreshGridView) findViewById(R.id.show_all_list);
        // BOTH enables both pull directions, matching the two callbacks of the listener below.
        liveGrid.setMode(PullToRefreshBase.Mode.BOTH);
        loadLives(true);
        liveGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase)
            {
                if (adapter != null)
                {
                    adapter.clear();
                }
                loadLives(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase)
            {
                loadLives(false);
            }
        });
    }

    private void loadLives(boolean refresh)
    {
        if (refresh)
        {
            page = 0;
        }
        LiveListManager.getInstance().loadLiveList(page, 20, 2);
        // The counter advances right after sending, not on success. The first load asks for page 0
        // and leaves 1, a pull-up asks for 1 and leaves 2, and a pull-down resets to 0.
        page++;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ResponseWrappers.LiveHallResult hallResult)
    {
        if (hallResult.rooms == null)
        {
            if (hallResult.code == 520)
            {
                ToastUtils.showToast("暂无数据", true);
            }
        }
        else
        {
            if (adapter == null)
            {
                adapter = new LiveHallListAdapter(ShowAllLiveActivity.this, hallResult.rooms);
                liveGrid.setAdapter(adapter);
            }
            else
            {
                adapter.replaceItems(hallResult.rooms, false);
            }
        }
        // Runs for every result, including one with no rooms, so the pull indicator stops after
        // any response.
        liveGrid.onRefreshComplete();

    }
}
