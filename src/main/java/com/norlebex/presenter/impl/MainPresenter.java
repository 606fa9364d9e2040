/*
 * Runs the main screen: a two-page view pager under a row of tab views, where two tabs switch
 * pages and a third opens CameraStreamingTmpActivity. attach binds the views and sets the title;
 * onPresenterReady must follow it to mark the first tab selected, build the pager and show page 0.
 * Tab clicks and page changes feed each other: onTabClick calls selectTab, and onPageSelected maps
 * the page back to a tab view and calls onTabClick, which stops at its currentTab check. detach
 * empties the adapter and drops the activity and view references.
 */
package com.norlebex.presenter.impl;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norlebex.R;
import com.norlebex.activity.BaseActivity;
import com.norlebex.activity.CameraStreamingTmpActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.adapter.FragmentPagerAdapter;
import com.norlebex.fragment.TabHotFragment;
import com.norlebex.fragment.TabMineFragment;
import com.norlebex.presenter.MainPresenterContract;
import com.norlebex.util.AppUtils;
import com.norlebex.view.AmayaViewPager;

import java.util.ArrayList;

public class MainPresenter extends BaseActivityPresenter implements ViewPager.OnPageChangeListener, MainPresenterContract {

    private static final int TAB_HOT_INDEX = 0;
    private static final int TAB_MSG_INDEX = 1;
    @Bind(R.id.amaya_main_pager)
    AmayaViewPager mViewPager;
    @Bind(R.id.linearLayout)
    LinearLayout tabParent;

    private ColorStateList normalColor;
    private ColorStateList focusColor;

    private int subscribeBackgroundRes = R.drawable.tab_subcribe_normal_selector;

    private TextView subscribeTab;
    private ImageView searchIcon;
    /**
     * The tab view currently marked selected; onTabClick compares against it to ignore repeat
     * clicks and to end the round trip through onPageSelected.
     */
    private View currentTab;
    private int currentIndex = 0;
    private FragmentPagerAdapter pagerAdapter;


    @Override
    public void attach(BaseActivity activity) {
        super.attach(activity);
        // Binds mViewPager, tabParent and the tab click handlers; everything else in this class
        // dereferences them.
        ButterKnife.bind(this, activity);

        this.activity.setTitle(R.string.live);
    }

    private void initTabBackground() {
        XApplication.getImageLoader().loadImage("drawable://2130838320", new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                tabParent.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void detach() {
        // Clears the adapter's fragments before dropping it; afterwards the views and activity are
        // null, so a later click or page callback would hit null references.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        activity = null;
        pagerAdapter = null;
        tabParent = null;
        mViewPager = null;
    }

    @OnClick({R.id.amaya_tab_hots, R.id.amaya_tab_msgs, R.id.amaya_tab_streets})
    public void onTabClick(View target) {
        // The msgs tab is an action, not a page, so it never becomes currentTab; the other tabs
        // return early when already current, which also ends the loop through onPageSelected.
        if (target.getId() != R.id.amaya_tab_msgs) {
            if (currentTab == target) {
                return;
            }
            if (currentTab != null) {
                currentTab.setSelected(false);
            }
            target.setSelected(true);
            currentTab = target;
        }
        switch (target.getId()) {
            case R.id.amaya_tab_msgs:
                // Example: with minLiveLevel 5, a level-3 user gets a toast naming the required
                // level and nothing opens, while level 5 or higher starts the activity.
                if (XApplication.currentUser.getUserLevel() < XApplication.config.minLiveLevel) {
                    AppUtils.showToast(activity, "高峰期等级低于" + XApplication.config.minLiveLevel + "级不能直播");
                    break;
                }
                Intent intent = new Intent(activity, CameraStreamingTmpActivity.class);
                AppUtils.startActivity(activity, intent);
                break;
            // The hots tab shows the title bar and goes to page 0; streets clears the subtitle,
            // hides the title bar and goes to page 1.
            case R.id.amaya_tab_hots:
                activity.showTitleLayout();
                selectTab(0);
                break;
            case R.id.amaya_tab_streets:
                activity.setSubTitle(null);
                activity.hideTitleLayout();
                selectTab(1);
                break;
        }
    }

    private void showTitleForTab(int position) {
        int titleId;
        switch (position) {
            case TAB_MSG_INDEX:
                titleId = R.string.message;
                activity.showTitleView(false, true);
                activity.setSubTitle(null);
                break;
            default:
                titleId = R.string.live;
                activity.showTitleView(true, true);
                activity.setSubTitle(null);
                break;
        }
        activity.setTitle(titleId);
    }

    private void createSubscribeTab() {
        subscribeTab = new TextView(activity);
        subscribeTab.setGravity(Gravity.CENTER);
        subscribeTab.setText(R.string.app_name);
        subscribeTab.setId(R.id.id_tab_main_subcribe);
        subscribeTab.setBackgroundResource(subscribeBackgroundRes);
        subscribeTab.setPadding(10, 10, 10, 10);
        subscribeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        focusColor = activity.getResources().getColorStateList(R.color.subcribe_txt_focus_selector);
        normalColor = activity.getResources().getColorStateList(R.color.subcribe_txt_normal_selector);
        subscribeTab.setTextColor(normalColor);
    }

    private void createSearchTab() {
        searchIcon = new ImageView(activity);
        searchIcon.setImageResource(android.R.drawable.ic_search_category_default);
        searchIcon.setColorFilter(Color.WHITE);
        searchIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        searchIcon.setId(R.id.id_tab_main_search);
    }

    @Override
    public void onPresenterReady() {

        // Needs tabParent bound by attach. The first child is marked current before the pager
        // exists, so a page-selected callback caused by selectTab(0) finds that child already
        // current when it reaches onTabClick.
        currentTab = tabParent.getChildAt(0);

        currentTab.setSelected(true);

        setupViewPager();

        selectTab(0);
    }

    public void selectTab(int index) {
        mViewPager.setCurrentItem(index);
        currentIndex = index;
    }

    private void setupViewPager() {
        // List order sets the page indexes used by onTabClick and onPageSelected: TabHotFragment
        // is page 0 and TabMineFragment is page 1.
        final ArrayList<Fragment> pagerFragments = new ArrayList<>(4);
        Fragment hotFragment = Fragment.instantiate(activity, TabHotFragment.class.getName());
        Fragment messageFragment = Fragment.instantiate(activity, TabMineFragment.class.getName());

        pagerFragments.add(hotFragment);
        pagerFragments.add(messageFragment);

        pagerAdapter = new FragmentPagerAdapter(activity.getSupportFragmentManager(), pagerFragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setNoScroll(true);
        // A limit of 2 exceeds the page count, so both fragments stay created while switching
        // pages.
        mViewPager.setOffscreenPageLimit(2);
        // Makes onPageSelected receive page changes, including those made by selectTab.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Tabs are taken from every other child, so page 0 maps to child 0 and page 1 to child 2;
        // onTabClick then returns early if that child is already the current tab.
        View tab = tabParent.getChildAt(position * 2);
        onTabClick(tab);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
