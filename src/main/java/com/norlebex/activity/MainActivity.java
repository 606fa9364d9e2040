/*
 * Builds the main screen through MainPresenter. Until the guide has been dismissed once, it lays a
 * guide pager over the screen. The guide pages are fragments in the activity's fragment manager.
 * The enter button stores the flag in UserPrefs, removes those fragments and takes the guide view
 * off the screen.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norlebex.R;
import com.norlebex.adapter.MyFragmentPagerAdapter;
import com.norlebex.fragment.GuideFragment;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MainPresenterContract;
import com.norlebex.presenter.impl.MainPresenter;
import com.norlebex.util.UserPrefs;

import java.util.ArrayList;

/**
 * The main screen: the pager of tabs above the bottom tab strip. The title floats over the pages
 * (the Mine tab hides it). On the first start the guide pages are shown over it once.
 */
public class MainActivity extends BaseActivity {

    private static final String KEY_GUIDE_SHOWN = "amaya_guide_shown";

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main, true);
        ((MainPresenterContract) amayaPresenter).onPresenterReady();
        if (!UserPrefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            showGuide();
        }
    }

    private void showGuide() {
        final View guide = getLayoutInflater().inflate(R.layout.layout_guide, null);
        final ArrayList<Fragment> pages = new ArrayList<>();
        // One GuideFragment is made for each entry in pageColors, so three colours give three
        // pages.
        for (int i = 0; i < GuideFragment.pageColors.length; i++) {
            pages.add(new GuideFragment());
        }
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), pages));
        guide.findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved first, so later starts skip showGuide.
                UserPrefs.putBoolean(KEY_GUIDE_SHOWN, true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment page : pages) {
                    transaction.remove(page);
                }
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved, where commit would throw.
                transaction.commitAllowingStateLoss();
                ((ViewGroup) guide.getParent()).removeView(guide);
            }
        });
        // addContentView adds the guide on top of the existing content instead of replacing it, so
        // the main screen stays underneath until the guide is removed.
        addContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
