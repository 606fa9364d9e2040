/*
 * Builds a three-page tab screen whose tab strip and ViewPager are joined by an
 * IndicatorViewPager, with search and message icons in its header. onCreateViewLazy sets the
 * layout and then calls initViews and initListeners. initViews styles the tab bar, creates the
 * page fragments into a list and gives the helper an adapter over that list. initListeners wires
 * the icon clicks and a page-change callback. On every page change, four views are slid from their
 * current vertical offset back to zero: the tab strip of this fragment and three views looked up
 * in the host activity.
 */
package com.norlebex.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.norlebex.R;
import com.norlebex.activity.UserListActivity;
import com.norlebex.util.AppUtils;
import com.norlebex.util.MessageIcon;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class TabHotFragment extends LazyFragment {
    private ImageView searchIcon;
    private MessageIcon messageIcon;
    private ArrayList<Fragment> fragments;
    private View tabLayout;
    /**
     * These three views are found in the host activity's layout, not this fragment's, so that
     * layout must contain the ids; a missing one stays null and fails once a page change animates
     * it.
     */
    private View contentLayout;
    private View playButton;
    private View dividerLine;
    /**
     * Each animator is kept so that the next page change can cancel it while it is still running,
     * before a new one is started on the same view.
     */
    private Animator tabLayoutAnimator;
    private Animator contentAnimator;
    private Animator playButtonAnimator;
    private Animator dividerAnimator;
    private IndicatorViewPager tabHelper;
    private com.shizhefei.view.indicator.slidebar.ColorBar scrollBar;
    private LayoutInflater inflater;
    /**
     * Read by tab position in getViewForTab, so it needs at least as many entries as the fragments
     * list has pages.
     */
    String[] titles = new String[] { "热门", "关注", "推荐" };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initViews, because every findViewById on this fragment
        // looks it up.
        setContentView(R.layout.frag_hot); //加载页面布局
        initViews();
        // initListeners uses searchIcon, messageIcon and tabHelper, which initViews assigns, so
        // the two calls cannot swap order.
        initListeners();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.rl_tab);
        contentLayout = getActivity().findViewById(R.id.linearLayout);
        playButton = getActivity().findViewById(R.id.play_button);
        dividerLine = getActivity().findViewById(R.id.line);
        Resources resource = getResources();
        ViewPager pager = (ViewPager) findViewById(R.id.holl_main_pager); //已获得ViewPager实例

        searchIcon = (ImageView) findViewById(R.id.main_hot_search); //单击跳转搜索界面
        messageIcon = (MessageIcon) findViewById(R.id.main_hot_message); //单击会话列表

        //1、创建ScrollBar实例
        scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(getApplicationContext(), Color.parseColor("#FFFFFF"), 5);
        // The bar width is 60 dp, converted to pixels through AppUtils.dpToPx.
        scrollBar.setWidth(AppUtils.dpToPx(60.0F));
        //2、创建Indicator实例
        com.shizhefei.view.indicator.FixedIndicatorView tabIndicator = (com.shizhefei.view.indicator.FixedIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        tabIndicator.setScrollBar(scrollBar);

        fragments = new ArrayList<>();
        //创建第一页面
        Fragment hollFragment = Fragment.instantiate(getActivity(), HollFragment.class.getName());
        Fragment attentionFragment = Fragment.instantiate(getActivity(), AttentionFragment.class.getName());
        Fragment willFragment = Fragment.instantiate(getActivity(), WillFragment.class.getName());

        fragments.add(hollFragment);
        fragments.add(attentionFragment);
        fragments.add(willFragment);

        // The two colors and the sizes 19.2 (16 * 1.2) and 16 set below are what the transition
        // listener applies to tab text as the selection changes.
        int selectColor = resource.getColor(R.color.tab); //选中
        int unSelectColor = resource.getColor(R.color.white); //未选中
        //3、为Indicator设置颜色渐变
        tabIndicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener()
                .setColor(unSelectColor, selectColor)
                .setSize( 16 * 1.2f, 16 ));
        // With three pages, a limit of 2 keeps every page alive from any position. From page 0,
        // pages 1 and 2 are both within two steps, so switching tabs never rebuilds a page view.
        pager.setOffscreenPageLimit(2);
        //4、将Indicator和ViewPager绑定到Helper
        tabHelper = new IndicatorViewPager(tabIndicator, pager);
        //5、LayoutInflater
        inflater = LayoutInflater.from(getApplicationContext());
        // Set last, because the adapter's tab views use the inflater assigned just above. The
        // child fragment manager is used because the pages are nested inside this fragment.
        tabHelper.setAdapter(new HotPagerAdapter(getChildFragmentManager()));
    }

    private void initListeners() {
        // Runs once at setup: only if the search icon already holds focus is focus cleared,
        // requested again and the keyboard hidden.
        if(searchIcon.hasFocus()) {
            searchIcon.clearFocus(); //去除焦点
            searchIcon.requestFocus(); //请求焦点
            hideKeyboard(); //隐藏键盘
        }
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserListActivity.class);
                // Opens UserListActivity through the shared AppUtils.startActivity helper.
                AppUtils.startActivity(getActivity(), intent);
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the RongIM conversation list in the host activity.
                RongIM.getInstance().startConversationList(getActivity());
            }
        });

        // Any page change restores all four views; the current and previous positions passed in
        // are not used.
        tabHelper.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int currentItem, int preItem) {
                startViewsAnimation();
            }
        });
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels running animators first so that two animations never drive the same translationY at
     * once. Each view is then animated from its present offset to 0, its laid-out position. A view
     * at -120 slides back to 0 over the ObjectAnimator default of 300 ms; a view already at 0
     * animates 0 to 0 and does not move.
     */
    private void startViewsAnimation() {
    	if (tabLayoutAnimator != null && tabLayoutAnimator.isRunning())
    		tabLayoutAnimator.cancel();
    	if (contentAnimator != null && contentAnimator.isRunning())
    		contentAnimator.cancel();
    	if (playButtonAnimator != null && playButtonAnimator.isRunning())
    		playButtonAnimator.cancel();
    	if (dividerAnimator != null && dividerAnimator.isRunning())
    		dividerAnimator.cancel();
    	// The start value is read at call time, so a view whose animation was just cancelled
    	// continues from where it stopped instead of jumping.
    	tabLayoutAnimator = ObjectAnimator.ofFloat(tabLayout, "translationY", tabLayout.getTranslationY(),
    			0);
    	contentAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", contentLayout.getTranslationY(),
    			0);
    	playButtonAnimator = ObjectAnimator.ofFloat(playButton, "translationY", playButton.getTranslationY(),
    			0);
    	dividerAnimator = ObjectAnimator.ofFloat(dividerLine, "translationY", dividerLine.getTranslationY(),
    			0);
    	tabLayoutAnimator.start();
    	contentAnimator.start();
    	playButtonAnimator.start();
    	dividerAnimator.start();
	}

    private void hideKeyboard() {
        // The whole softInputMode value is compared, and that value also carries adjust flags, so
        // the test matches only when it equals the hidden state exactly.
        if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A window token is needed, so nothing is hidden when no view has focus.
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
            if(getActivity().getCurrentFocus() != null){
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private class HotPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public HotPagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count follows the shared fragments list, which holds three entries after
            // initViews.
            return fragments.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; otherwise tab_top is inflated. The cast below needs
            // that layout's root to be a TextView.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container,false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) { //将fragment返回出来
            Fragment fragment = null;
            // Positions 0 to 2 map to the list entries in order; any other position returns null.
            switch (position) {
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;
                case 2:
                    fragment = fragments.get(2);
                    break;
            }
            return fragment;
        }
    }
}
