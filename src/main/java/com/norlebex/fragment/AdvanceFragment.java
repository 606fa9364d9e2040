/*
 * Shows the user's list of type 4 in a swipe-to-refresh list with a tap-to-load-more footer,
 * driven by UserPresenter requests and EventBus replies. onCreateView builds the view and starts
 * the first load, and onStart repeats the page 1 load and the user refresh once per instance.
 * RawListPage replies arrive on the main thread. Page 1 replaces the adapter's rows and later
 * pages append; adapter.lastPage picks the next page and adapter.hasMore decides whether the
 * footer stays. A FollowChange event empties the list and reloads from page 1.
 */
package com.norlebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.SharePresenter;
import com.norlebex.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

public class AdvanceFragment extends BaseFragment implements View.OnClickListener {
    SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Created once in onCreate, so its rows and lastPage outlive view recreation until an event
     * clears them.
     */
    MeListAdapter adapter;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Guards onStart so its load runs only on this instance's first start.
     */
    boolean loaded;
    private View contentView = null;
    private AmayaLoadingView loadingView;

    @Override
    protected BasePresenter createPresenter() {
        return createAdvancePresenter();
    }

    protected UserPresenter createAdvancePresenter() {
        return new UserPresenter();
    }

    public static AdvanceFragment newInstance() {
        return new AdvanceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("tag", "onCreate");
        context = getActivity();
        // The cast holds because context was just taken from getActivity().
        SharePresenter.getInstance().enableQqAndQzone((Activity) context, "com.umeng.share");
        adapter = new MeListAdapter(context, 4);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i("tag", "onCreateView");
        // Inflates with the inflater saved in onCreate and no parent, so the inflater and
        // container passed to this method go unused.
        this.contentView = this.inflater.inflate(R.layout.fragment_video, null);

        // Fills profileUser only when it is null, so a profile already chosen elsewhere is kept.
        if (UserModel.profileUser == null)
            UserModel.profileUser = XApplication.currentUser;

        ((UserPresenter) presenter).onRefresh();

        // Registering here and unregistering only in onDestroy means a second onCreateView on the
        // same instance finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.me_video_pull);
        // Posted through the view's message queue, so the spinner is switched on once the view is
        // attached rather than at once.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // A pull asks again for page 1, and the reply clears the old rows because its pageIndex is
        // 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((UserPresenter) presenter).loadByType(4, 1);
            }
        });


        listView = (ListView) contentView.findViewById(R.id.me_video_list);
        listView.setAdapter(adapter);
        ((UserPresenter) presenter).loadByType(4, 1);
        ((UserPresenter) presenter).refreshUser();

        loadingView = new AmayaLoadingView(context);
        // Requests the page after the last one shown: with adapter.lastPage 2 the click calls
        // loadByType(4, 3).
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("adapter", "on click pull more");
                Log.i("adapter", listView.getAdapter().toString());
                loadingView.showTextRes(R.string.loading);
                ((UserPresenter) presenter).loadByType(4, adapter.lastPage + 1);
            }
        });

        return contentView;


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("tag", "onResume");
        // Each resume hands the activity a reference to this fragment, replacing whatever fragment
        // was stored there.
        UserPageActivity.getInstance().currentFragment = this;

    }

    /**
     * The spinner stops and the footer text resets for every page received, whatever its listType;
     * only type 4 changes the rows.
     */
    public void onEventMainThread(ResponseWrappers.RawListPage page) {
        Log.i("TabMineFragment", "onEventMainThread(AmayaEvent.MeObject");

        refreshLayout.setRefreshing(false);
        loadingView.showTextRes(R.string.click_load_more);

        switch (page.listType) {
            case 4:

                // A page 1 reply after a pull wipes the list, while a page 3 reply lands after the
                // rows of pages 1 and 2.
                if (page.pageIndex == 1)
                    adapter.clearItems();


                adapter.addItems(page.items);
                // page.pageIndex is stored as the current page number, and the load-more click reads
                // it back.
                adapter.lastPage = page.pageIndex;
                adapter.notifyDataSetChanged();

                break;
            default:
                break;
        }

        updateFooterView();
    }

    /**
     * Removing before adding keeps at most one footer; it returns only while adapter.hasMore is
     * true, so the last page hides it.
     */
    private void updateFooterView() {
        boolean hasMore = adapter.hasMore;
        listView.removeFooterView(loadingView);
        if (hasMore)
            listView.addFooterView(loadingView);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!loaded) {
            loaded = true;
            listView.setAdapter(adapter);
            ((UserPresenter) presenter).loadByType(4, 1);
            ((UserPresenter) presenter).refreshUser();
        }
    }

 
    /**
     * On a follow change the list is cleared and lastPage is reset to 0, then page 1 is requested again.
     */
    public void onEventMainThread(ResponseWrappers.FollowChange followChange) {
        adapter.clearItems();
        adapter.lastPage = 0;
        adapter.clearItems();
        ((UserPresenter) presenter).loadByType(4, 1);
    }


    @Override
    public  void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this no more events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
