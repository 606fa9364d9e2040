/*
 * Shows a paged grid of the user's videos that loads further pages when pulled from its end.
 * onCreateView requests page 1 through the presenter, and results come back as RawListPage events
 * that fill the adapter. Each pull-up advances pageIndex and requests the next page. A
 * RefreshEvent clears the grid and reloads from page 1. The fragment stays registered on EventBus
 * from onCreateView until onDestroy.
 */
package com.norlebex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlebex.R;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.impl.UserPresenter;

import de.greenrobot.event.EventBus;

public class VideoFragment extends BaseFragment {

	private Context context;

	private LayoutInflater inflater;

	// the first page is requested in onCreateView
	int pageIndex = 1;
	/**
	 * Created in onCreate, before any view exists, with the activity as context.
	 */
	MeListAdapter gridAdapter;
	private PullToRefreshGridView gridView;
	private View rootView = null;
	boolean pendingLoad;

    @Override
	protected BasePresenter createPresenter() {
		return buildPresenter();
	}
	protected UserPresenter buildPresenter() {
		return new UserPresenter();
	}

	public static VideoFragment newInstance() {
		return new VideoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i("tag", "onCreate");
		context = getActivity();
		gridAdapter = new MeListAdapter(context, 5);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.i("tag", "onCreateView");
		// Uses the inflater saved in onCreate and attaches to no parent; the container is not
		// used.
		rootView = this.inflater.inflate(R.layout.fragment_video, null);
		EventBus.getDefault().register(this);
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.me_video_pull);
		gridView.setAdapter(gridAdapter);
		// Only pulling from the end is enabled, which is why onPullDownToRefresh is empty.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page index is raised before the request, so the first pull-up asks for page
				// 2.
				pageIndex++;
				loadVideos(false);
			}
		});
		((UserPresenter)presenter).loadByType(5, 1);
        ((UserPresenter)presenter).refreshUser();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
        Log.i("tag", "onResume");
		// Makes this fragment the current one of the UserPageActivity instance each time it
		// resumes.
		UserPageActivity.getInstance().currentFragment = this;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.RawListPage listPage) {
		Log.i("TabMineFragment", "onEventMainThread(AmayaEvent.MeObject");
		// Only listType 0 changes the grid. Page 1 replaces the items and later pages append, and
		// lastPage records the page shown. onRefreshComplete runs for every event so that the pull
		// indicator always ends.
		switch (listPage.listType) {
			case 0:
				if (listPage.pageIndex == 1) { // 查询
					gridAdapter.clearItems();
				}
				gridAdapter.addItems(listPage.items);
				gridAdapter.lastPage = listPage.pageIndex;
				gridAdapter.notifyDataSetChanged();
				break;
		}
		gridView.onRefreshComplete();
	}

	private void loadVideos(boolean isReset) {
		if (isReset) {
			pageIndex = 1;
		}
		((UserPresenter)presenter).loadByType(5, pageIndex);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.RefreshEvent event) {
		// Empties the grid and resets lastPage before reloading, so page 1 starts from an empty
		// list.
		gridAdapter.clearItems();
		gridAdapter.lastPage = 0;
		gridAdapter.clearItems();
		loadVideos(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
