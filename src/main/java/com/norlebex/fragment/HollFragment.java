/*
 * Shows the live hall: a pull-to-refresh list of rooms with a looping announcement banner as its
 * header. The data comes from a HallPresenter, and its results arrive as EventBus events.
 * onActivityCreated registers for events, wires views from the reused content view and from the
 * activity, requests announcements and page 0, and sets the item click listener. LiveHallBatch
 * events fill the HotHallAdapter and AnnounceList events rebuild the banner. Vertical drags slide
 * the activity's tab bar, bottom bar, play button and divider, and tapping a room opens the video
 * player.
 */
package com.norlebex.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.activity.AdvertisementActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.adapter.HotHallAdapter;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.bean.Announce;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.HallPresenter;
import com.norlebex.presenter.impl.ListPresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ImageUtil;
import com.norlebex.util.ToastUtils;
import com.norlebex.viewpager.CycleViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HollFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Holds the rooms of the latest non-empty batch. Being static and public, it outlives this
	 * fragment and can be read without an instance.
	 */
	public static List<LiveHallListVo> liveList;
	private PullToRefreshListView pullToRefreshList;
	/**
	 * This is the next page to request. loadPage(true) resets it to 0, and each request increments
	 * it at once, without waiting for the result.
	 */
	private int pageIndex;
	private MaterialDialog progressDialog;
	private View headerView;
	private ListView listView;
	private View tabLayout;
	private View bottomBar;
	private View playButton;
	private View divider;
	/**
	 * The Y where the current touch went down; each move event is compared with it to decide
	 * whether to show or hide the bars.
	 */
	private float touchStartY;
	private float touchCurrentY;
	private Animator listAnimator;
	private int touchSlop;
	private TextView emptyTip;

	private CycleViewPager cycleViewPager;
	/**
	 * The banner pages: the last image, then every image in order, then the first again, so there
	 * are always two more entries than announces.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<Announce> announces = new ArrayList<Announce>();
	private ArrayList<String> actionUrls = new ArrayList<String>(); // 图片点击后的跳转用
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> picUrls = new ArrayList<String>(); // 图片的连接
	private Animator headerAnimator;
	private View contentView;
	private Animator contentAnimator;
	private Animator playButtonAnimator;
	private Animator lineAnimator;

	@Override
	protected BasePresenter createPresenter() {
		return buildPresenter();
	}

	/**
	 * The casts to HallPresenter throughout rely on this returning a ListPresenter.
	 */
	protected HallPresenter buildPresenter() {
		return new ListPresenter();
	}

	/**
	 * 轮播图点击后打开对应的广告页面
	 */

	private CycleViewPager.OnCycleClickListener cycleListener = new CycleViewPager.OnCycleClickListener() {

		@Override
		public void onImageClick(Announce info, int position, View imageView) {
			// The position counts the extra leading copy in imageViews, so position 1 maps to
			// announcement 0. Clicks open a page only while the pager is looping.
			if (cycleViewPager.isLooping()) {
				int index = position - 1;
				String actionUrl = actionUrls.get(index).toString();
				Intent intent = new Intent(XApplication.getContext(), AdvertisementActivity.class);
				intent.putExtra("content_url", actionUrl);
				intent.putExtra("title", titles.get(index));
				startActivity(intent);
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused. When it is reused, it is detached from its old
		// parent first, if it still has one, since a view can only have one parent.
		if (contentView == null) {
			// The header is inflated together with the content view, but it is only added to the
			// list when announcements arrive.
			contentView = inflater.inflate(R.layout.frag_holl, null);
			if (headerView == null) {
				headerView = inflater.inflate(R.layout.frag_holl_header, null);
			}
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This happens on every activity creation, but unregistering only happens in onDestroy, so a
		// recreated view finds this fragment registered already.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initViews();
		loadFirstPage();
		setListeners();
	}

	private void initViews() {
		// The image loader is configured each time the activity is created, before any banner
		// image is made.
		initImageLoader();
		// The empty tip, tab bar, bottom bar, play button and divider are looked up in the
		// activity, not in this fragment's view, and animateBars moves them.
		emptyTip = (TextView) getActivity().findViewById(R.id.holl_empty_tip);
		// The banner pager is a child fragment found by its container id, so it has to be declared
		// in this fragment's layout.
		cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
		tabLayout = getActivity().findViewById(R.id.rl_tab);
		bottomBar = getActivity().findViewById(R.id.linearLayout);
		playButton = getActivity().findViewById(R.id.play_button);
		divider = getActivity().findViewById(R.id.line);

		pullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.view_main_list);
		listView = pullToRefreshList.getRefreshableView();
		// Both pull directions are enabled: pulling down reloads from page 0, and pulling up loads
		// the next page.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The adapter is emptied before page 0 is requested. Announcements are fetched
				// again only while the list has exactly one header view.
				if (adapter != null) {
					adapter.clear();
				}
				loadPage(true);
				if (listView.getHeaderViewsCount() == 1) {
					((HallPresenter) presenter).requestAnnounces(0, 10);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadPage(false);

			}
		});
		// Drags longer than the touch slop set the bar state: with a slop of 8 px, moving the
		// finger 20 px down from the press shows the bars, and 20 px up hides them. Returning
		// false leaves scrolling and clicks to the list.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					touchCurrentY = event.getY();
					if (touchCurrentY - touchStartY > touchSlop) {
						animateBars(true);
					} else if (touchStartY - touchCurrentY > touchSlop) {
						animateBars(false);
					}
					break;
				}
				return false;
			}
		});

		// The bars start shown, which also pushes the list down by cpb_default_height.
		animateBars(true);

	}

	private void loadFirstPage() {
		((HallPresenter) presenter).requestAnnounces(0, 10);
		loadPage(true);

	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
	}

	private void initImageLoader() {
		// Images show a stub while loading and separate drawables for empty or failed URIs. They
		// are cached in memory and on disk under MD5 file names and loaded on three threads,
		// newest request first.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub).showImageForEmptyUri(R.drawable.icon_empty).showImageOnFail(R.drawable.icon_error).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(defaultOptions).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private HotHallAdapter adapter;

	/**
	 * Running animators are cancelled first, so each new animation starts from the current
	 * translation. Showing moves every bar back to 0 and shifts the list down by
	 * cpb_default_height. Hiding moves the tab bar up by its height, the bottom bar down by its
	 * height, and the play button 30 px beyond its height. It sets the divider below the bottom
	 * bar and returns the list to 0. Nothing happens when the activity has no tab layout.
	 */
	private void animateBars(boolean showBars) {
		if (tabLayout != null) {
			if (headerAnimator != null && headerAnimator.isRunning()) {
				headerAnimator.cancel();
			}
			if (contentAnimator != null && contentAnimator.isRunning()) {
				contentAnimator.cancel();
			}
			if (playButtonAnimator != null && playButtonAnimator.isRunning()) {
				playButtonAnimator.cancel();
			}
			if (lineAnimator != null && lineAnimator.isRunning()) {
				lineAnimator.cancel();
			}
			if (listAnimator != null && listAnimator.isRunning()) {
				listAnimator.cancel();
			}
			if (showBars) {
				headerAnimator = ObjectAnimator.ofFloat(tabLayout, "translationY", tabLayout.getTranslationY(), 0);
				contentAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), 0);
				playButtonAnimator = ObjectAnimator.ofFloat(playButton, "translationY", playButton.getTranslationY(), 0);
				lineAnimator = ObjectAnimator.ofFloat(divider, "translationY", divider.getTranslationY(), 0);
				listAnimator = ObjectAnimator.ofFloat(listView, "translationY", listView.getTranslationY(), getResources().getDimension(R.dimen.cpb_default_height));
			} else {
				headerAnimator = ObjectAnimator.ofFloat(tabLayout, "translationY", tabLayout.getTranslationY(), -tabLayout.getHeight());
				contentAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), bottomBar.getHeight());
				playButtonAnimator = ObjectAnimator.ofFloat(playButton, "translationY", playButton.getTranslationY(), playButton.getHeight() + 30);
				lineAnimator = ObjectAnimator.ofFloat(divider, "translationY", divider.getTranslationY(), bottomBar.getHeight() + divider.getHeight());
				listAnimator = ObjectAnimator.ofFloat(listView, "translationY", listView.getTranslationY(), 0);
			}

			headerAnimator.start();
			contentAnimator.start();
			playButtonAnimator.start();
			lineAnimator.start();
			listAnimator.start();
		}
	}

	public void onEventMainThread(ResponseWrappers.LiveHallBatch batch) {

		// Codes 0 and 520 hide the empty tip; any other code shows it.
		if (batch.code == 0 || batch.code == 520) {
			emptyTip.setVisibility(View.INVISIBLE);
		} else {
			emptyTip.setVisibility(View.VISIBLE);
		}

		liveList = batch.rooms;
		// A batch with no rooms leaves the adapter as it is. The pull indicator is still stopped
		// below.
		if (liveList == null) {
			if (batch.code == 520) {

			}
		} else {
			// The first batch with rooms creates the adapter and attaches it to the list. Later
			// batches reuse that adapter.
			if (adapter == null) {
				adapter = new HotHallAdapter(getActivity());
				adapter.replaceItems(liveList, true);
				listView.setAdapter(adapter);
			} else {
				adapter.replaceItems(liveList, false);
			}
		}

		pullToRefreshList.onRefreshComplete();
	}

	public void onEventMainThread(ResponseWrappers.AnnounceList announceList) {

		if (announceList.announces == null) {
			// A null announcement list removes the banner header.
			listView.removeHeaderView(headerView);
		} else {

			// Each event replaces the header and the URL, title and image lists, so a refresh does
			// not repeat them.
			listView.removeHeaderView(headerView);
			listView.addHeaderView(headerView);
			actionUrls.clear();
			picUrls.clear();
			titles.clear();
			announces.clear();
			imageViews.clear();

			for (int i = 0; i < announceList.announces.size(); i++) {

				String picurl = announceList.announces.get(i).getAnnouncePicUrl();
				String url = announceList.announces.get(i).getActionUrl();
				String title = announceList.announces.get(i).getTitle();

				actionUrls.add(url);
				picUrls.add(picurl);
				titles.add(title);

			}

			for (int i = 0; i < picUrls.size(); i++) {
				Announce announce = new Announce();
				announce.setAnnouncePicUrl(picUrls.get(i));
				announces.add(announce);
			}

			// The last image is put first and the first image last, so the pager can wrap:
			// announcements A, B, C give pages C, A, B, C, A. This is why onImageClick subtracts
			// 1.
			if (announces.size() > 0) {
				imageViews.add(ImageUtil.createImageView(getActivity(), announces.get(announces.size() - 1).getAnnouncePicUrl()));
				for (int i = 0; i < announces.size(); i++) {
					imageViews.add(ImageUtil.createImageView(getActivity(), announces.get(i).getAnnouncePicUrl()));
				}
				imageViews.add(ImageUtil.createImageView(getActivity(), announces.get(0).getAnnouncePicUrl()));
			}

			cycleViewPager.setLooping(true);
			cycleViewPager.setData(imageViews, announces, cycleListener);
			cycleViewPager.setAutoScroll(true);
			// Once started, the banner pages by itself every 2000 ms.
			cycleViewPager.setScrollInterval(2000);
			cycleViewPager.start();
		}

	}

	/**
	 * On an initial load, page 0 with 10 items is requested and pageIndex becomes 1. The next
	 * pull-up then requests page 1, and so on.
	 */
	private void loadPage(boolean initial) {
		if (initial) {
			pageIndex = 0;
		}

		((HallPresenter) presenter).requestHallList(pageIndex, 10);
		pageIndex++;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Dismisses the loading dialog shown when a room was opened, once the user comes back to
		// this screen.
		if (progressDialog != null) progressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row that yields no item, or one whose origin URL is empty, shows a toast instead of
		// opening the player.
		LiveHallListVo liveHallListVo = (LiveHallListVo) parent.getAdapter().getItem(position);
		if (liveHallListVo != null && !TextUtils.isEmpty(liveHallListVo.getOriginUrl())) {
			Intent intent = new Intent(this.getActivity(), VideoPlayerActivity.class);
			intent.putExtra("videoPath", liveHallListVo.getOriginUrl());
			intent.putExtra("userid", liveHallListVo.getUserId());
			intent.putExtra("usericon", liveHallListVo.getIconUrl());
			intent.putExtra("userNickName", liveHallListVo.getNickName());
			// Sends the seconds since the live began: a start 90,000 ms ago gives 90.
			intent.putExtra("timestart", (System.currentTimeMillis() - liveHallListVo.getLiveBeginTime()) / 1000L);
			intent.putExtra("videoid", liveHallListVo.getVideoId());
			intent.putExtra("type", "live");
			intent.putExtra("ad_click", liveHallListVo.getAdRelationUrl());
			intent.putExtra("video_thumb", liveHallListVo.getSnapShotTargetUrl());
			intent.putExtra("summary", liveHallListVo.getNoticeWord());
			intent.putExtra("fanNum", String.valueOf(liveHallListVo.getFansNum()));
			intent.putExtra("followNus", String.valueOf(liveHallListVo.getFocusNum()));
			intent.putExtra("sendNum", String.valueOf(liveHallListVo.getSendDiamondsNum()));
			intent.putExtra("xiubiNum", String.valueOf(liveHallListVo.getTotalShowBinNum()));
			intent.putExtra("sex", liveHallListVo.getSex());
			intent.putExtra("enters", liveHallListVo.getEnterManTime());
			intent.putExtra("attention", liveHallListVo.getAttention());
			// 用于判断点击的位置,第一条是广告
			intent.putExtra("position", position - 1);
			intent.putExtra("level", String.valueOf(liveHallListVo.getUserLevel()));
			AppUtils.startActivity(getActivity(), intent);
			// The first click builds the dialog through AppUtils. Later clicks show the same one
			// again, and onResume dismisses it.
			if (progressDialog == null) {
				progressDialog = AppUtils.createLoadingDialog(getActivity(), R.string.loading);
			} else {
				progressDialog.show();
			}

		} else {
			ToastUtils.showToast("暂无数据", true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the guarded register in onActivityCreated, so the fragment stays
		// registered across view rebuilds until it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
