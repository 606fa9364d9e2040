/*
 * Shows the signed-in user's own profile: avatar, name, signature, level and sex icons, follow,
 * fan and video counts, diamond balance, verification status and the avatars of the top three
 * contributors, along with entry points to related screens. onCreateView inflates the layout,
 * starts the presenter and binds the views and click handlers. onStart asks UserModel for the
 * balance, user info and contribution list of XApplication.currentUser. Those results come back as
 * EventBus events, which the onEventMainThread overloads turn into view updates. The fragment is
 * registered on EventBus only between onResume and onPause, so events posted outside that window
 * do not reach it.
 */
package com.norlebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.AdvanceActivity;
import com.norlebex.activity.AdvertisementActivity;
import com.norlebex.activity.ApplyForActivity;
import com.norlebex.activity.ContributionListActivity;
import com.norlebex.activity.DiamondActivity;
import com.norlebex.activity.EditDataActivity;
import com.norlebex.activity.FansActivity;
import com.norlebex.activity.FocusActivity;
import com.norlebex.activity.IncomeActivity;
import com.norlebex.activity.MySettingActivity;
import com.norlebex.activity.VideoActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.MainPageNumsVo;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;
import com.norlebex.util.MessageIcon;
import com.norlebex.util.TimeFormatter;
import com.norlebex.util.UserPrefs;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.List;

public class TabMineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The shared UserModel instance through which onStart requests the data that later arrives as
	 * events.
	 */
	private UserModel userManager = UserModel.getInstance();
	/**
	 * Copied from the user in the UserHolder handler and passed as the sexModifyTag extra to
	 * EditDataActivity; it stays 0 until that event arrives.
	 */
	private int sexModifyTag;
	private ImageView topAvatarOne;
	private ImageView topAvatarTwo;
	private ImageView topAvatarThree;
	private List<User> topUsers;
	private int sex ;
	/**
	 * Holds -1, 0, 1 or 2, which the UserHolder handler turns into a status label. onClick also
	 * reads it. Before any user data arrives it is the default 0, so tapping the apply row shows
	 * the under-review toast.
	 */
	int verifyState ;
	User currentUser;
	String nickName;
	String noticeWord;
	int userLevel;
	int showId;

    @Override
	protected BasePresenter createPresenter() {
		return buildPresenter();
	}
	/**
	 * createPresenter returns this UserPresenter typed as MinePresenter. onCreateView casts the
	 * presenter back to MinePresenter, so an override must keep returning a MinePresenter.
	 */
	protected MinePresenter buildPresenter() {
		return new UserPresenter();
	}

	ImageView headImage;
	TextView nameText, descriptionText, fansText, focusText, videoText, verifyStateText, extraText;
	TextView placeholderText;
	MessageIcon messageIcon;
	View contributionLayout, diamondLayout, levelLayout, incomeLayout, applyLayout, modifyInfoLayout, contributionRankLayout;
	View videoLayout, fansLayout, focusLayout;
	ImageView sexIcon, levelIcon;
	TextView sendDiamondsText, diamondText;
	TextView showIdText;
	View settingLayout;
	MainPageNumsVo mainPageNums = new MainPageNumsVo();

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_information, container, false);
		Log.i("", "MineFragment user onCreateView");
		// Falls back to the current app user only when no profile user is set yet; onStart later
		// overwrites the field in every case.
		if(UserModel.profileUser == null) {
			UserModel.profileUser = XApplication.currentUser;
		}
		((MinePresenter)presenter).start();
		showIdText = (TextView) view.findViewById(R.id.tvShowId);
		headImage = (ImageView) view.findViewById(R.id.me_image_userhead);
		headImage.setOnClickListener(this);
		modifyInfoLayout = view.findViewById(R.id.modify_info); //编辑资料
		modifyInfoLayout.setOnClickListener(this);
		sexIcon = (ImageView) view.findViewById(R.id.ivSex); //性别
		topAvatarOne = (ImageView) view.findViewById(R.id.ivOne); //贡献前三排名的头像
		topAvatarTwo = (ImageView) view.findViewById(R.id.ivTwo);
		topAvatarThree = (ImageView) view.findViewById(R.id.ivThree);
		diamondLayout = view.findViewById(R.id.layout_my_diamond); //我的钻石
		diamondLayout.setOnClickListener(this);
		incomeLayout = view.findViewById(R.id.layout_my_income); //我的收益
		incomeLayout.setOnClickListener(this);
		levelLayout = view.findViewById(R.id.layout_my_level); //我的等级
		levelLayout.setOnClickListener(this);
		// This row is bound without a field; onClick still handles its id.
		view.findViewById(R.id.layout_my_advance).setOnClickListener(this); //我的预告
		applyLayout = view.findViewById(R.id.layout_my_applyfor); //申请认证
		applyLayout.setOnClickListener(this);
		messageIcon = (MessageIcon) view.findViewById(R.id.ivMessage); //消息
		// The message icon has its own listener and is not part of the onClick switch.
		messageIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RongIM.getInstance().startConversationList(getActivity());
			}
		});
		settingLayout = view.findViewById(R.id.layout_my_setting); //设置
		settingLayout.setOnClickListener(this);
		nameText = (TextView) view.findViewById(R.id.tvUsername); //用户昵称
		descriptionText = (TextView) view.findViewById(R.id.tvDescription); //个性签名
		verifyStateText = (TextView) view.findViewById(R.id.tvVerifyState); //审核状态
		sendDiamondsText = (TextView) view.findViewById(R.id.tvSendDiamonds); //送出
		diamondText = (TextView) view.findViewById(R.id.tvMydiamond); //钻石数目
		contributionLayout = view.findViewById(R.id.rl_Contributionlist); //贡献排行榜
		contributionLayout.setOnClickListener(this);
		// Both this view and contributionLayout open the contribution list through the same
		// onClick case.
		contributionRankLayout = view.findViewById(R.id.gongxianbang);
		contributionRankLayout.setOnClickListener(this);
		fansText = (TextView) view.findViewById(R.id.tvFans);
		levelIcon = (ImageView) view.findViewById(R.id.ivLevel);
		focusText = (TextView) view.findViewById(R.id.tvFocus);
		videoText = (TextView) view.findViewById(R.id.tvVideo);
		fansLayout = view.findViewById(R.id.click_fans); //粉丝列表
		fansLayout.setOnClickListener(this);
		focusLayout = view.findViewById(R.id.click_focus); //关注列表
		focusLayout.setOnClickListener(this);
		videoLayout = view.findViewById(R.id.click_video); //个人视频
		videoLayout.setOnClickListener(this);
		return view;
	}

	/**
	 * Only when the event carries a value is that value loaded as the avatar URL into headImage;
	 * an empty event changes nothing.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.OptionalValue optionalValue) {
		if (optionalValue.hasValue) {
			AppImageLoader.getInstance().displayImage(optionalValue.value, headImage,
					AppUtils.roundImageOptions(90.0F, R.drawable.icon_bg));
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.ProfileSaved saved) {

	}

	/**
	 * Replaces currentUser with the balance result and shows the sent and held diamond counts; the
	 * held count becomes text by concatenation with an empty string.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.UserBox userBox) {
		currentUser = userBox.user;
		sendDiamondsText.setText("送出:" + currentUser.getSendDiamondsNum());
		diamondText.setText(currentUser.getDiamondsNum() + "");
	}

	/**
	 * The main fill of the profile. It first copies verify state, level, show ID and sex into
	 * XApplication.currentUser and saves that object through UserPrefs. It then copies the
	 * nickname and signature into the same object and updates the views from the event's user.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.UserHolder userHolder) {
		currentUser = userHolder.user;
		sex = currentUser.getSex();
		verifyState = currentUser.getVerifyState();
		userLevel = currentUser.getUserLevel();
		Log.i("userLevel", userLevel + "");
		showId = currentUser.getShowId();
		showIdText.setText("ID:" + showId);
		XApplication.currentUser.setVerifyState(verifyState);
		XApplication.currentUser.setUserLevel(userLevel);
		XApplication.currentUser.setShowId(showId);
		XApplication.currentUser.setSex(sex);
		UserPrefs.saveUser(XApplication.currentUser);
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(50.0F)))
				.cacheInMemory(true).cacheOnDisk(true).build();
		AppImageLoader.getInstance().displayImage(currentUser.getIconUrl(), headImage,
				AppUtils.roundImageOptions(90.0F, R.drawable.icon_bg));
		nickName = currentUser.getNickName();
		XApplication.currentUser.setNickName(nickName);
		noticeWord = currentUser.getNoticeWord();
		XApplication.currentUser.setNoticeWord(noticeWord);
		nameText.setText(nickName);
		// Picks the level icon. Above 200 it uses the last icon; 0 uses the first; otherwise it
		// uses index level - 1. For example, level 1 gives index 0 (the same icon as level 0),
		// level 5 gives index 4 and level 250 gives the last entry.
		if (userLevel > 200) {
			levelIcon.setImageResource(XApplication.levelIcons[XApplication.levelIcons.length - 1]);
		} else {
			if(userLevel == 0) {
				levelIcon.setImageResource(XApplication.levelIcons[0]);
			} else {
				levelIcon.setImageResource(XApplication.levelIcons[userLevel - 1]);
			}
		}
		// Sex 0 shows the girl icon; 1 and every other value show the boy icon.
		if (currentUser.getSex() == 0) { //显示性别
			sexIcon.setImageResource(R.drawable.icon_girl);
		} else {
			if (currentUser.getSex() == 1) {
				sexIcon.setImageResource(R.drawable.icon_boy);
			} else {
				sexIcon.setImageResource(R.drawable.icon_boy);
			}
		}
		// A null or empty signature is replaced by a prompt asking the user to write one.
		if(noticeWord == null || noticeWord.length() == 0) {
			descriptionText.setText("快去编辑自己的个性签名吧~");
		} else {
			descriptionText.setText(noticeWord);
		}
		// All three counts pass through TimeFormatter.formatCount before display.
		focusText.setText(TimeFormatter.formatCount(currentUser.getFocusNum())); //关注
		videoText.setText(TimeFormatter.formatCount(currentUser.getLiveHistoryCount())); //个人视频
		fansText.setText(TimeFormatter.formatCount(currentUser.getFansNum())); //粉丝
		sexModifyTag = currentUser.getSexModifyTag();

		// A value outside -1 to 2 leaves the label as it was.
		if(verifyState == -1) {
			verifyStateText.setText("未认证");
		} else if(verifyState == 0) {
			verifyStateText.setText("认证中");
		} else if(verifyState == 1) {
			verifyStateText.setText("已认证");
		} else if(verifyState == 2) {
			verifyStateText.setText("认证失败");
		}
	}

	/**
	 * Only replaces the field. No view is refreshed, and the next UserBox or UserHolder event
	 * overwrites it.
	 */
	public void setUser(User user) {
		this.currentUser = user;
	}

	/**
	 * Fills the three top avatars in list order with 28 dp rounded corners. Items past index 2 are
	 * ignored. With fewer than three items the remaining views keep their previous image, and a
	 * null list changes nothing.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseWrappers.ListPage listPage) {
		topUsers = listPage.items;
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(28.0F))) //设置圆角的大小
				.cacheInMemory(true).cacheOnDisk(true).build();
		if (topUsers != null) {
			for (int i = 0; i < topUsers.size(); i++) {
				if (i == 0) {
					AppImageLoader.getInstance().displayImage(
							topUsers.get(i).getIconUrl(), topAvatarOne, displayOptions);
				}
				if (i == 1) {
					AppImageLoader.getInstance().displayImage(
							topUsers.get(i).getIconUrl(), topAvatarTwo, displayOptions);
				}
				if (i == 2) {
					AppImageLoader.getInstance().displayImage(
							topUsers.get(i).getIconUrl(), topAvatarThree, displayOptions);
				}
			}
		}
	}




	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration here is paired with unregistration in onPause, so the subscriber is never
		// registered twice across resume cycles.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads for XApplication.currentUser each time the fragment starts, whatever profile user
		// was set before.
		UserModel.profileUser = XApplication.currentUser;
		userManager.loadBalanceByUser(XApplication.currentUser.getUserId());
		userManager.loadUserInfo(XApplication.currentUser.getUserId());
		userManager.loadContribution(XApplication.currentUser.getUserId(), 1, 1); //获取用户头像(贡献排名前三的)
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches by view id; an id with no case does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.modify_info: // 设置资料
			case R.id.me_image_userhead: //单击用户头像编辑资料
				intent = new Intent(getActivity(), EditDataActivity.class);
				intent.putExtra("sexModifyTag", sexModifyTag);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.click_video: //直播视频
				intent = new Intent(getActivity(), VideoActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.click_focus: //关注
				intent = new Intent(getActivity(), FocusActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.click_fans: //粉丝
				intent = new Intent(getActivity(), FansActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.layout_my_diamond: //我的钻石
				intent = new Intent(getActivity(), DiamondActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.layout_my_level: //等级
				// Opens AdvertisementActivity with a content_url built from the user's id and
				// access token plus fixed query parameters, and a page title. It is started
				// through the fragment's own startActivity rather than AppUtils.
				intent = new Intent(XApplication.getInstance(),
						AdvertisementActivity.class);
				String url = "http://api.liveshow.example/liveService/user/experienceLevel/" + XApplication.currentUser.getUserId() + "/"
						+ XApplication.currentUser.getAccessToken();
				intent.putExtra("content_url", url
						+ "?vc=2.2.6&ai=Android");
				intent.putExtra("title", "我的等级");
				startActivity(intent);
				break;
			case R.id.layout_my_advance: //我的预告
				intent = new Intent(getActivity(), AdvanceActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.layout_my_income: //我的收益
				intent = new Intent(getActivity(), IncomeActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.layout_my_applyfor: //申请认证
				// Verified (1) and under review (0) only show a toast; -1, 2 and any other value
				// open ApplyForActivity.
				if(verifyState == 1) {
					AppUtils.showToast(getActivity(), "您已认证成功");
				} else if(verifyState == 0){
					AppUtils.showToast(getActivity(), "正在审核中");
				} else {
					intent = new Intent(getActivity(), ApplyForActivity.class);
					AppUtils.startActivity(getActivity(), intent);
				}
				break;
			case R.id.layout_my_setting: //设置
				intent = new Intent(getActivity(), MySettingActivity.class);
				AppUtils.startActivity(getActivity(), intent);
				break;
			case R.id.gongxianbang: //贡献榜
			case R.id.rl_Contributionlist:
				// The intent is built on the application instance and carries the user's id as the
				// uid extra.
				intent = new Intent(XApplication.getInstance(), ContributionListActivity.class);
				intent.putExtra("uid", XApplication.currentUser.getUserId());
				startActivity(intent);
				break;
		}
	}
}
