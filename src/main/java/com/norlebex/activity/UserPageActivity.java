/*
 * Shows a user's profile page: a header with avatar, name, signature, level, sex, ID, sent
 * diamonds, counts and follow, block and chat buttons, then a row of three ranking avatars and
 * three tabs that swap video, focus and fans fragments into one container. onCreate builds the
 * views and shows the video tab. onResume registers with EventBus and sets the page's user, which
 * fills the header through refreshUserInfo. Later data arrives as main-thread EventBus events
 * while the page is in front: user detail, counts, the ranking list and follow or unfollow
 * results. The user field is shared by the click handlers and follow listeners, so they depend on
 * setUser having run first.
 */
package com.norlebex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.bean.MainPageNumsVo;
import com.norlebex.bean.User;
import com.norlebex.fragment.FansFragment;
import com.norlebex.fragment.FocusFragment;
import com.norlebex.fragment.VideoFragment;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;
import com.norlebex.util.SessionHelper;
import com.norlebex.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * Header clicks for chat, block and the contribution list come to onClick here, while tab clicks
 * go to TabClickListener instead.
 */
public class UserPageActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set to the newest page in onCreate and read through getInstance; nothing here resets it when
     * the page is destroyed.
     */
    public static UserPageActivity instance;
    SwipeRefreshLayout refreshLayout;
    /**
     * BaseActivity keeps the returned presenter as amayaPresenter; the follow events cast it to
     * MinePresenter to call refreshUser, which works because createPresenter supplies a
     * UserPresenter.
     */
    @Override
    protected BasePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return new UserPresenter();
    }

    //Fragment
    public Fragment currentFragment;
    /**
     * The three fragments are created once in onCreate and reused, so going back to a tab shows
     * the same fragment instance again.
     */
    VideoFragment videoFragment;
    FansFragment fansFragment;
    FocusFragment focusFragment;

    //layout
    ImageView headImage; //用户头像
    TextView nameText; //用户姓名
    TextView descriptionText; //描述
    TextView placeholderTextOne;
    TextView placeholderTextTwo;
    TextView fansCountText; //粉丝
    TextView focusCountText; //关注
    TextView videoCountText; //视频
    ImageView followButton; //关注的ImageView按钮

    //ranking images
    private ImageView rankImageOne, rankImageTwo, rankImageThree;

    private ImageView sexImage, levelImage;
    TextView placeholderTextThree;
    TextView placeholderTextFour;
    TextView showIdText;					// ShowId
    View contributionLayout, contributionButton;					// 贡献父布局
    TextView placeholderTextFive;
    ImageView privateMsgView;					// 私信
    ImageView blockView;						// 拉黑
    TextView diamondsText;					// 送出
    /**
     * selectedTab and lastTab are indexes 0 to 2 into tabLayouts, tabTexts and fragments, which
     * must all keep the same order: video, focus, fans. lastTab starts at 0 because onCreate
     * selects the video tab.
     */
    int selectedTab;
    RelativeLayout []tabLayouts = new RelativeLayout[3];
    TextView []tabTexts = new TextView [3];
    Fragment []fragments = null;
    int lastTab = 0;

    MeListAdapter listAdapter = new MeListAdapter(this);

    /**
     * Shared UserModel singleton that issues the follow, cancel-follow and contribution requests
     * for this page.
     */
    UserModel relationManager = UserModel.getInstance();

    /**
     * The user this page shows; setUser stores it and the click handlers and follow listeners all
     * read it, so it must be non-null before any of them fire.
     */
    User user;

    /**
     * Last ranking list received; only its first three entries are drawn.
     */
    List<User> users;

    RelativeLayout rootView = null;


    /**
     * Built with this activity during field initialisation; it is registered in onCreate and
     * unregistered and released in both onDestroy and onBackPressed.
     */
    private SessionHelper sessionHelper = SessionHelper.getInstance(this);




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated with no parent and kept as a field, so the header views below can
        // be looked up on it.
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.others_information, null);
        setContentView(rootView);
        setTitleBackgroundColor(Color.parseColor("#676e75"));
        sessionHelper.register(this);

        instance = this;
        // Back button for the title bar: 10dp margins on top, bottom and left, centred vertically
        // on the left, with extra right padding.
        ImageView imageview = new ImageView(this);

        imageview.setImageResource(R.drawable.other_back_selector);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = AppUtils.dpToPx(10.0F);
        params.bottomMargin = margin;
        params.topMargin = margin;
        params.leftMargin = margin;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        imageview.setLayoutParams(params);
        imageview.setPadding(5, 5, 20, 5);

        // Passed to BaseActivity's addItemImage together with a listener that only finishes the
        // page.
        addItemImage(true, true,imageview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //RankingLayout
        rankImageOne = (ImageView) rootView.findViewById(R.id.ivOne);
        rankImageTwo = (ImageView) rootView.findViewById(R.id.ivTwo);
        rankImageThree = (ImageView) rootView.findViewById(R.id.ivThree);
        //HeaderLayout
        diamondsText = (TextView)rootView.findViewById(R.id.tvSendDiamonds);
        sexImage = (ImageView)rootView.findViewById(R.id.ivSex);
        //私信
        privateMsgView = (ImageView)rootView.findViewById(R.id.ivSendPrivateMsg);
        // Chat, block and both contribution views share the activity's onClick, which tells them
        // apart by view id.
        privateMsgView.setOnClickListener(this);
        //黑名单
        blockView = (ImageView)rootView.findViewById(R.id.ivBlock);
        blockView.setOnClickListener(this);
        contributionLayout = (RelativeLayout)rootView.findViewById(R.id.rl_Contributionlist);
        contributionLayout.setOnClickListener(this);
        contributionButton = rootView.findViewById(R.id.gongxianbang);
        contributionButton.setOnClickListener(this);
        showIdText = (TextView)rootView.findViewById(R.id.tvShowId);
        headImage =  (ImageView) rootView.findViewById(R.id.me_image_userhead);
        nameText = (TextView) rootView.findViewById(R.id.tvUsername);
        descriptionText = (TextView) rootView.findViewById(R.id.tvDescription);
        focusCountText = (TextView) rootView.findViewById(R.id.tvFocus);
        videoCountText = (TextView) rootView.findViewById(R.id.tvVideo);
        fansCountText = (TextView) rootView.findViewById(R.id.tvFans);
        followButton = (ImageView) rootView.findViewById(R.id.ivAttention);
        levelImage = (ImageView) rootView.findViewById(R.id.ivLevel);

        //TabLayout
        tabLayouts[0] = (RelativeLayout)findViewById(R.id.click_video);
        tabLayouts[1] = (RelativeLayout)findViewById(R.id.click_focus);
        tabLayouts[2] = (RelativeLayout)findViewById(R.id.click_fans);
        tabTexts[0] = (TextView)findViewById(R.id.text1);
        tabTexts[1] = (TextView)findViewById(R.id.text2);
        tabTexts[2] = (TextView)findViewById(R.id.text3);
        // The video tab starts selected and highlighted, which matches lastTab = 0.
        tabLayouts[0].setSelected(true);
        tabTexts[0].setTextColor(Color.parseColor("#ec2e4d"));

        videoFragment = VideoFragment.newInstance();
        fansFragment = FansFragment.newInstance();
        focusFragment = FocusFragment.newInstance();
        // The order video, focus, fans matches tabLayouts, so fragments[selectedTab] is always the
        // page for the clicked tab.
        fragments = new Fragment[]{videoFragment, focusFragment,fansFragment};
        // The first fragment is not put on the back stack, so back leaves the activity rather than
        // emptying the container.
        instance.switchFragment(videoFragment, false);
        bindTabListeners();
    }

    /**
     * One shared listener serves all three tabs and tells them apart by view id.
     */
    public void bindTabListeners() {
        TabClickListener listener = new TabClickListener();
        for (int i = 0;i < tabLayouts.length; i++) {
            tabLayouts[i].setOnClickListener(listener);
        }
    }
    /**
     * Replaces whatever fragment is in R.id.framelayout; with tohistory true the replacement goes
     * on the back stack, so back restores the previous fragment.
     */
    public void switchFragment(Fragment fragment, boolean tohistory) {
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        if (tohistory) {
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the switch happen even after the activity state has been
        // saved, without an exception, at the cost of the change not being kept in that saved
        // state.
        fragmentTransaction.commitAllowingStateLoss();
        this.currentFragment = fragment;

    }

    /**
     * Moves both the highlight and the shown fragment from lastTab to selectedTab; a click on the
     * tab already shown does nothing.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.click_video:
                        selectedTab = 0;
                        break;
                    case R.id.click_focus:
                        selectedTab = 1;
                        break;
                    case R.id.click_fans:
                        selectedTab = 2;
                        break;
                }
                // E.g. going from video (0) to fans (2): fragments[2] replaces the container, tab
                // 0 loses selection and turns black, tab 2 gets selection and the red text, and
                // lastTab becomes 2.
                if (selectedTab != lastTab) {
                    switchFragment(fragments[selectedTab], false);
                    tabLayouts[lastTab].setSelected(false);
                    tabLayouts[selectedTab].setSelected(true);
                    tabTexts[selectedTab].setTextColor(Color.parseColor("#ec2e4d"));
                    tabTexts[lastTab].setTextColor(Color.BLACK);
                    lastTab = selectedTab;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static UserPageActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSendPrivateMsg: // 发送私信
                // Opens a private chat with the page's user, handing the IM helper the user's id,
                // nickname and avatar URL.
                XApplication.imHelper.startPrivateChat(instance, user.getUserId(), user.getNickName(), user.getIconUrl());
                break;
            case R.id.ivBlock: // 屏蔽
                // Disabled until the blacklist query answers, so repeated taps cannot start a
                // second toggle; both callbacks enable it again.
                blockView.setEnabled(false);
                XApplication.imHelper.getBlacklistStatus(user.getUserId(), new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                    @Override
                    public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                        handleBlacklistStatus(blacklistStatus);
                    }

                    public void handleBlacklistStatus(RongIMClient.BlacklistStatus blacklistStatus) {
                        blockView.setEnabled(true);
                        // 1: not blacklisted yet, 0: already blacklisted
                        int code = blacklistStatus.getValue();
                        // Status 1 adds the user and shows the unblock icon, and status 0 removes
                        // the user and shows the block icon, so the icon always offers the
                        // opposite action. Any other value only re-enables the button.
                        if(code == 1){
                            XApplication.imHelper.addToBlacklist(user.getUserId());
                            // The image change is posted to the UI thread, so it happens there
                            // whichever thread runs the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    blockView.setImageResource(R.drawable.unblock);
                                }
                            });
                        }
                        else if(code == 0){
                            XApplication.imHelper.removeFromBlacklist(user.getUserId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    blockView.setImageResource(R.drawable.block);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // On error only the button is re-enabled; the icon keeps its last state.
                        blockView.setEnabled(true);
                    }
                });
                break;
            case R.id.gongxianbang:
            case R.id.rl_Contributionlist: // 贡献榜
                // Both contribution views open the same list screen, keyed by the page user's id
                // under the extra "uid".
                Intent intent = new Intent(XApplication.getAppContext(), ContributionListActivity.class);
                intent.putExtra("uid", user.getUserId());
                startActivity(intent);
                break;
        }
    }

    /** Another user's detail opens that user's own page (AttentionFragment); this page keeps its user. */
    public void onEventMainThread(ResponseWrappers.UserDetail userDetail){
        // Once this page has a user, a detail for a different user is dropped; with no user yet,
        // the first detail received is taken.
        if (user != null && !user.getUserId().equals(userDetail.user.getUserId())) {
            return;
        }
        user = userDetail.user;
        setUser(user);
    }

    /** The counts of this page's user, reloaded by the presenter's refreshUser. */
    public void onEventMainThread(MainPageNumsVo nums){
        // Uses the same TimeFormatter.formatCount formatting that refreshUserInfo uses for the
        // first values.
        focusCountText.setText(TimeFormatter.formatCount(nums.focusNum));
        fansCountText.setText(TimeFormatter.formatCount(nums.fansNum));
        videoCountText.setText(TimeFormatter.formatCount(nums.liveHistoryCount));
    }

    /**
     * Fills the three ranking avatars in list order. Entries after the third are ignored, and with
     * fewer than three the remaining images keep what they showed before.
     */
    public void onEventMainThread(ResponseWrappers.ListPage pages){
        users = pages.items;
        // Rounded 28dp corners, cached in memory and on disk, for the small ranking avatars.
        DisplayImageOptions usersImageOption = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(28.0F)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // A null list changes nothing on screen.
        if(users != null) {
            for (int i = 0; i < users.size(); i++) {
                if (i == 0) {
                    AppImageLoader.getInstance().displayImage(users.get(i).getIconUrl(), rankImageOne, usersImageOption);
                }
                if (i == 1) {
                    AppImageLoader.getInstance().displayImage(users.get(i).getIconUrl(), rankImageTwo, usersImageOption);
                }
                if (i == 2) {
                    AppImageLoader.getInstance().displayImage(users.get(i).getIconUrl(), rankImageThree, usersImageOption);
                }
            }
        }
    }

    /**
     * After an unfollow the counts are reloaded and the button switches to the follow image, with
     * a listener that follows again.
     */
    public void onEventMainThread(ResponseWrappers.UnfollowDone event){
        ((MinePresenter) amayaPresenter).refreshUser();
        followButton.setImageResource(R.drawable.ben_tofollow_normal);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationManager.follow(user.getUserId());
            }
        });
    }
    /**
     * Mirror of the unfollow case: after a follow the button shows the followed image, and a tap
     * opens the cancel-follow dialog.
     */
    public void onEventMainThread(ResponseWrappers.FollowDone event){
        ((MinePresenter) amayaPresenter).refreshUser();
        followButton.setImageResource(R.drawable.ben_yiguanzhu_normal);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationManager.showCancelFollowDialog(UserPageActivity.this,user.getUserId());
            }
        });
    }

    /**
     * Stores the user and redraws the whole header from it, so the argument must be non-null.
     */
    public void setUser(User user){
        this.user = user;
        refreshUserInfo();
    }

    /**
     * Redraws the header from the user field and also starts a contribution request and a
     * blacklist query, whose answers come back later as events or callbacks.
     */
    private void refreshUserInfo() {
        Log.i("","initInfos notice:"+user.getNoticeWord());
        relationManager.loadContribution(user.getUserId(), 1, 1);
        DisplayImageOptions imageOption = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(50.0F)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        AppImageLoader.getInstance().displayImage(user.getIconUrl(), headImage, AppUtils.roundImageOptions(150.0F, R.drawable.icon_bg));
        nameText.setText(user.getNickName());
        // A null or empty signature falls back to a fixed text saying that the user has no
        // signature yet.
        if (user.getNoticeWord() != null && user.getNoticeWord().length() != 0) {
            descriptionText.setText(user.getNoticeWord());
        } else {
            descriptionText.setText("该用户还没有个性签名");
        }
        // Level icons are 1-based. Levels 1 to 200 use levelIcons[level - 1] (level 5 uses index
        // 4), level 0 shares index 0 with level 1, and any level above 200 uses the last icon.
        int level = user.getUserLevel();
        if (level > 200) {
            levelImage.setImageResource(XApplication.levelIcons[XApplication.levelIcons.length - 1]);
        } else if (level == 0) {
            levelImage.setImageResource(XApplication.levelIcons[0]);
        }else {
            levelImage.setImageResource(XApplication.levelIcons[level - 1]);
        }
        // Sex 0 shows the girl icon; both other branches show the boy icon.
        if(user.getSex() == 0){
            sexImage.setImageResource(R.drawable.icon_girl);
        }else if(XApplication.currentUser.getSex() == 1){
            sexImage.setImageResource(R.drawable.icon_boy);
        }else {
            sexImage.setImageResource(R.drawable.icon_boy);
        }

        focusCountText.setText(TimeFormatter.formatCount(user.getFocusNum()));
        fansCountText.setText(TimeFormatter.formatCount(user.getFansNum()));
        videoCountText.setText(TimeFormatter.formatCount(user.getLiveHistoryCount()));
        // The ID and sent-diamonds labels put fixed prefixes in front of the values.
        showIdText.setText("ID:" + user.getShowId());
        diamondsText.setText("送出:"+user.getSendDiamondsNum());
        boolean attention = user.getAttention();
        // On the viewer's own page the follow button is hidden. Otherwise its image and listener
        // follow the attention flag, the same pairs that the follow events set later.
        if(user.getUserId().equals(XApplication.currentUser.getUserId())){
            followButton.setVisibility(View.INVISIBLE);
        }else if(attention){
            followButton.setImageResource(R.drawable.ben_yiguanzhu_normal);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relationManager.showCancelFollowDialog(UserPageActivity.this,user.getUserId());
                }
            });
        }else{
            followButton.setImageResource(R.drawable.ben_tofollow_normal);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relationManager.follow(user.getUserId());
                }
            });
        }


        // The first blacklist status only sets the icon. 0 (blacklisted) shows unblock and 1 shows
        // block, which matches the toggle in onClick. Errors leave the icon as it is.
        XApplication.imHelper.getBlacklistStatus(user.getUserId(), new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                handleBlacklistStatus(blacklistStatus);
            }

            public void handleBlacklistStatus(RongIMClient.BlacklistStatus blacklistStatus){
                int code = blacklistStatus.getValue();
                if(code == 0){
                    blockView.setImageResource(R.drawable.unblock);
                }else if(code == 1){
                    blockView.setImageResource(R.drawable.block);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered while in front (unregistered in onPause), so results reach the page each
        // time it comes back and not while another page is in front.
        EventBus.getDefault().register(this);
        // With no user yet, falls back to UserModel.profileUser; a null there throws in
        // refreshUserInfo. Coming back, the tabs list this page's user again.
        if(user == null){
            setUser(UserModel.profileUser);
        } else {
            UserModel.profileUser = user;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so events are taken only while the page is in
        // front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register done in onCreate and releases the helper.
        sessionHelper.unregister(this);
        sessionHelper.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also unregisters and releases the session helper, before finishing leads on to
        // onDestroy.
        sessionHelper.unregister(this);
        sessionHelper.release();
    }
}
