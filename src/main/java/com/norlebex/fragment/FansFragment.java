/*
 * Shows the user's fans in a swipe-to-refresh list, loaded page by page through a UserPresenter
 * whose results come back as EventBus events. onCreateView registers for events, asks for page 1
 * and a user refresh, and builds the load-more footer. Each RawListPage event stops the spinner
 * and adds the page to the adapter. The footer stays only while the adapter reports more pages. A
 * FollowChange event reloads from page 1.
 */
package com.norlebex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlebex.R;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

/**
 * List of fans. The list kind is 2, both in the adapter and in every loadByType call, and only
 * RawListPage events whose list type is 2 are applied here.
 */
public class FansFragment extends BaseFragment {
	
   
    /*
     *rootview 
     */
	
	private View rootView = null;
	
	/**
	 * Its spinner is turned on when the view is built and off by each RawListPage event.
	 */
	SwipeRefreshLayout refreshLayout;
	
	private  ListView listView;
	
	private AmayaLoadingView loadingView;
	
	MeListAdapter adapter;
	
	private Context context;

	private LayoutInflater inflater;
	
	boolean loaded;
	
	@Override
	protected BasePresenter createPresenter() {
		return buildPresenter();
	}
	
	/**
	 * The presenter is always a UserPresenter, which the casts in the refresh, load-more and
	 * FollowChange code rely on.
	 */
	protected UserPresenter buildPresenter() {
	    return new UserPresenter();
	}
    
	public static FansFragment newInstance(){
		
		return new FansFragment();
	}
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      Log.i("tag", "onCreate");
	      // The context and inflater come from the host activity, so onCreate must run after
	      // attach; the inflater parameter of onCreateView goes unused.
	      context = getActivity();
		  adapter = new MeListAdapter(context, 2);
		  inflater = LayoutInflater.from(context);
	  }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("tag", "onCreateView");
		// The layout is inflated with no parent, so its root layout params are not resolved
		// against the container.
		rootView = this.inflater.inflate(R.layout.fragment_fans, null);
		// This is undone in onDestroy, not onDestroyView. If the view is created a second time, it
		// is registered already.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.me_fans_pull);
		// The spinner is posted to run once the layout is attached, rather than set at once, so
		// that it shows while page 1 loads.
		refreshLayout.post(new Runnable() {
	            @Override
	            public void run() {
	                refreshLayout.setRefreshing(true);
	            }
	        });
	        
	        // A swipe always reloads page 1, and a page-1 result replaces the adapter's items.
	        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
	            	((UserPresenter)presenter).loadByType(2, 1);
	            }
	        });
		listView = (ListView)rootView.findViewById(R.id.me_fans_list);
		listView.setAdapter(adapter);
		((UserPresenter)presenter).loadByType(2, 1);
		((UserPresenter)presenter).refreshUser();
		// The footer is built here, but it is only added to the list by updateFooter once a page
		// arrives.
		loadingView = new AmayaLoadingView(context);
		loadingView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 Log.i("adapter", "on click pull more");
				 Log.i("adapter", listView.getAdapter().toString());
				 // Asks for the page after the last one applied: if lastPage is 3, page 4 is
				 // requested.
				 loadingView.showTextRes(R.string.loading);
				 ((UserPresenter)presenter).loadByType(2, adapter.lastPage + 1);
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Log.i("tag", "onResume");
		// This fragment is stored as the current fragment of the UserPageActivity instance each
		// time it resumes.
		UserPageActivity activity = UserPageActivity.getInstance();
		activity.currentFragment = this;
	}
	
	public void onEventMainThread(ResponseWrappers.UserDetail userDetail){
		
	}
	
	/**
	 * Spinner and footer text are reset for every RawListPage event, even one of another list
	 * type. Only type 2 changes the items: page 1 clears them first, and later pages append and
	 * move lastPage forward.
	 */
	public void onEventMainThread(ResponseWrappers.RawListPage rawPage) {
    	Log.i("TabMineFragment", "onEventMainThread(AmayaEvent.MeObject");
    	refreshLayout.setRefreshing(false);
    	loadingView.showTextRes(R.string.click_load_more);
		switch (rawPage.listType){
 		 case 2:
			if (rawPage.pageIndex == 1)
    			adapter.clearItems();
		    adapter.addItems(rawPage.items);
		    adapter.lastPage = rawPage.pageIndex;
			adapter.notifyDataSetChanged();
			break;
		}

		updateFooter();
	  }

	  /**
	   * The footer is removed before it is added, so it is never attached twice, and it stays off
	   * once hasMore is false.
	   */
	  private void updateFooter() {
	    boolean hasMore = adapter.hasMore;

	    listView.removeFooterView(loadingView);
	    if (hasMore) {
	      listView.addFooterView(loadingView);
	    }
	  }

	  @Override
	  public void onStart() {
	    super.onStart();
	  }
	  
			
		/**
		 * lastPage goes back to 0 with the items cleared, so later load-more requests count on
		 * from the fresh page 1.
		 */
		public void onEventMainThread(ResponseWrappers.FollowChange followChange) {
			adapter.clearItems();
			adapter.lastPage = 0;
			adapter.clearItems();
			((UserPresenter)presenter).loadByType(2, 1);
		}
		
		@Override
		public void onDestroy() {

		    super.onDestroy();
		    // This pairs with the guarded register in onCreateView, so a view rebuilt while the
		    // fragment lives is not registered twice.
		    EventBus.getDefault().unregister(this);
		  }

}
