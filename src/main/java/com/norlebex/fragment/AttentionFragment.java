/*
 * Lists followed users in a pull-to-refresh list and opens a video player or a user page from it,
 * asking an AttentionPresenter for pages of ten. onActivityCreated registers with EventBus, wires
 * the views, requests page 0 and binds item clicks. Replies come back as UserInfoPage events that
 * fill or update the adapter and show or hide an empty tip. Dragging the list past the touch slop
 * slides the activity's tab bar, content panel, play button and divider out of view or back in. An
 * item click shows a loading dialog, which is dismissed on resume or when a UserDetail reply opens
 * the user page.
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
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.activity.UserPageActivity;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.adapter.AttentionAdapter;
import com.norlebex.bean.UserInfo;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.AttentionContract;
import com.norlebex.presenter.impl.AttentionPresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class AttentionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView pullToRefreshView;
    private AttentionAdapter adapter;
    private ListView listView;

    /**
     * Kept across view recreation, so onCreateView hands back the same inflated view.
     */
    private View rootView;

    private MaterialDialog dialog;
	/**
	 * Index of the next page to request; loadData resets it to 0 on a clean load and advances it
	 * after every request.
	 */
	private int pageIndex;
    /**
     * Y of the last ACTION_DOWN and of the latest move, compared against touchSlop to tell a real
     * drag from a tap.
     */
    private float touchStartY, touchCurrentY;
    private int touchSlop;
    private View tabBar;
    private View contentLayout;
    /**
     * The five animators are kept so animateViews can cancel any that are still running before it
     * starts new ones.
     */
    private Animator headerAnimator;
    private Animator contentAnimator;
    private View playButton;
    private View lineView;
    private Animator playAnimator;
    private Animator lineAnimator;
    private Animator listAnimator;
	private TextView emptyTip;

    @Override
    protected BasePresenter createPresenter() {
        return createAttentionPresenter();
    }

    protected AttentionContract createAttentionPresenter() {
        return new AttentionPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Reuses the inflated root and detaches it from its old parent, if it still has one, because
        // a view cannot be added to two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_attention, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded because onActivityCreated runs again each time the view is recreated, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        loadFirstPage();
        bindItemClickListener();
    }

    private void initViews() {
        // These views are looked up in the host activity, not in rootView, so they must exist in
        // the activity's layout; findViewById returns null for any that are missing.
        emptyTip = (TextView) getActivity().findViewById(R.id.attention_empty_tip);
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        tabBar = getActivity().findViewById(R.id.rl_tab);
        contentLayout = getActivity().findViewById(R.id.linearLayout);
        playButton = getActivity().findViewById(R.id.play_button);
        lineView = getActivity().findViewById(R.id.line);

        pullToRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.view_main_list_pull);
        listView = pullToRefreshView.getRefreshableView();

        // BOTH enables pull-down and pull-up: pull-down empties the adapter and restarts from page
        // 0, and pull-up requests the next page.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (adapter != null)
                    adapter.clear();
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadData(false);
            }
        });
        // Returns false so the list still handles the touch and scrolls. Only the vertical
        // distance from the down point is read: with touchSlop 16, a move 20 px below the start
        // shows the bars, 20 px above hides them, and 10 px either way does nothing.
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
                            animateViews(true);
                        } else if (touchStartY - touchCurrentY > touchSlop) {
                            animateViews(false);
                        }
                        break;
                }
                return false;
            }
        });
        // Starts with the bars shown and the list pushed down by cpb_default_height.
        animateViews(true);
	}

    private void loadFirstPage() {
        loadData(true);
    }

    private void bindItemClickListener() {
        pullToRefreshView.setOnItemClickListener(this);
    }

    private void animateViews(boolean show) {
        // Does nothing at all when the activity has no tab bar.
        if (tabBar != null) {
            // Cancelling first keeps two animations from driving the same property at once.
            if (headerAnimator != null) {
                if (headerAnimator.isRunning()) {
                    headerAnimator.cancel();
                }
            }
            if (contentAnimator != null) {
                if (contentAnimator.isRunning()) {
                    contentAnimator.cancel();
                }
            }
            if (playAnimator != null) {
                if (playAnimator.isRunning()) {
                    playAnimator.cancel();
                }
            }
            if (lineAnimator != null) {
                if (lineAnimator.isRunning()) {
                    lineAnimator.cancel();
                }
            }
            if (listAnimator != null) {
                if (listAnimator.isRunning()) {
                    listAnimator.cancel();
                }
            }

            // Showing returns the tab bar, panel, play button and divider to translationY 0 and
            // moves the list down by cpb_default_height. Each animation starts from the view's
            // current translationY, so a cancelled slide carries on from where it stopped.
            if (show) {
                headerAnimator = ObjectAnimator.ofFloat(tabBar, "translationY",
                        tabBar.getTranslationY(), 0);
                contentAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY",
                        contentLayout.getTranslationY(), 0);
                playAnimator = ObjectAnimator.ofFloat(playButton, "translationY",
                        playButton.getTranslationY(), 0);
                lineAnimator = ObjectAnimator.ofFloat(lineView, "translationY",
                        lineView.getTranslationY(), 0);
                listAnimator = ObjectAnimator.ofFloat(listView, "translationY",
                        listView.getTranslationY(), getResources().getDimension(R.dimen.cpb_default_height));
            } else {
                // Hiding moves the tab bar up by its own height (0 to -120 for a 120 px bar), the
                // panel and divider down, the play button 30 px past its own height, and the list
                // back to 0.
                headerAnimator = ObjectAnimator.ofFloat(tabBar, "translationY",
                        tabBar.getTranslationY(), -tabBar.getHeight());
                contentAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY",
                        contentLayout.getTranslationY(), contentLayout.getHeight());
                playAnimator = ObjectAnimator.ofFloat(playButton, "translationY",
                        playButton.getTranslationY(), playButton.getHeight() + 30);
                lineAnimator = ObjectAnimator.ofFloat(lineView, "translationY",
                        lineView.getTranslationY(), contentLayout.getHeight() + lineView.getHeight());
                listAnimator = ObjectAnimator.ofFloat(listView, "translationY",
                        listView.getTranslationY(), 0);
            }
            headerAnimator.start();
            contentAnimator.start();
            playAnimator.start();
            lineAnimator.start();
            listAnimator.start();
        }
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ResponseWrappers.UserInfoPage page) {
    	// Codes 0 and 520 hide the empty tip and any other code shows it, whether or not users
    	// came back.
    	if(page.code == 0 || page.code == 520){
    		emptyTip.setVisibility(View.INVISIBLE);
    	}else{
    		emptyTip.setVisibility(View.VISIBLE);
    	}
        // A null users list leaves the adapter as it is.
        if (page.users == null) {
            if (page.code == 520) {
            }
        } else if (adapter == null) {
            // The adapter is created and attached on the first non-null page, which is why the
            // pull-down handler checks it for null.
            adapter = new AttentionAdapter(getActivity());
            adapter.replaceItems(page.users, true);
            listView.setAdapter(adapter);
        } else {
            adapter.replaceItems(page.users, false);
        }
        // Called on every reply so the pull indicator stops even when nothing was listed.
        pullToRefreshView.onRefreshComplete();
    }

    /**
     * Requests page pageIndex of size 10 and then advances it: the first load asks for 0, two
     * pull-ups ask for 1 and 2, and a pull-down resets to 0.
     */
    private void loadData(boolean clean) {
        if (clean) pageIndex = 0;
        ((AttentionContract) presenter).requestAttentionList(pageIndex,
                10);
        pageIndex++;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the loading dialog left up by onItemClick once the user comes back from the
        // player.
        if (dialog != null)
            dialog.dismiss();
    }

    public void onEventMainThread(final ResponseWrappers.UserDetail userDetail) {

        if (dialog != null)
            dialog.dismiss();
        Intent intent = new Intent(getActivity(), UserPageActivity.class);
        // Set before the start so the opened page reads this user; AdvanceFragment there keeps it
        // because it only fills in a null.
        UserModel.profileUser = userDetail.user;
        AppUtils.startActivity(getActivity(), intent);
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The adapter index is position - 1, so the list's position 1 maps to the adapter's first
    	// user.
    	UserInfo bean=adapter.getItem(position-1);
    	// Only users with a non-empty originUrl open the player; the others get a toast.
    	if(bean != null && !TextUtils.isEmpty(bean.getOriginUrl())){
         	Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
         	intent.putExtra("videoPath", bean.getOriginUrl());
         	intent.putExtra("userid", bean.getUserId());
         	intent.putExtra("usericon", bean.getIconUrl()); 
         	intent.putExtra("userNickName", bean.getNickName()); 
         	intent.putExtra("videoid", bean.getVideoId());
         	intent.putExtra("type", "live"); 
         	intent.putExtra("ad_bg", bean.getAdBG()); 
         	intent.putExtra("ad_click", bean.getAdRelationUrl()); 
         	intent.putExtra("summary", bean.getNoticeWord()); 
         	// The counters go into the Intent as strings via String.valueOf, so 25 fans becomes
         	// "25".
         	intent.putExtra("fanNum", String.valueOf(bean.getFansNum())); 
         	intent.putExtra("followNus", String.valueOf(bean.getFocusNum())); 
         	intent.putExtra("sendNum", String.valueOf(bean.getSendDiamondsNum())); 
         	intent.putExtra("xiubiNum", String.valueOf(bean.getTotalShowBinNum())); 
         	intent.putExtra("video_thumb", bean.getSnapShotTargetUrl());
         	intent.putExtra("sex",bean.getSex());
            intent.putExtra("enters",bean.getEnterManTime());
            intent.putExtra("attention",bean.getAttention());
            intent.putExtra("level",String.valueOf(bean.getUserLevel()));
         	AppUtils.startActivity(getActivity(), intent);
         	// The first click creates the dialog and later clicks show the same one again.
         	if (dialog == null)
         		dialog = AppUtils.createLoadingDialog(getActivity(), R.string.loading);
         	else
         		dialog.show();
    	}else{
    		ToastUtils.showToast("暂无数据", true);
    	}
    }

}
