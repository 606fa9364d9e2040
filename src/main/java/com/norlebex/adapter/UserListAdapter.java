/*
 * Lists users with a follow button, name, notice text, sex icon, location and a rounded avatar.
 * The adapter is the click listener for every follow button. getView stores each row's position in
 * the button tag, and onClick reads it back to find the user. onClick then asks UserModel to
 * change the follow state, with an operation chosen from the user's current attention flag.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.api.UserModel;
import com.norlebex.bean.UserInfo;
import com.norlebex.util.AppUtils;

public class UserListAdapter extends BaseListAdapter<UserInfo> implements
		android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private final int followedColor, whiteColor;
	private DisplayImageOptions imageOptions;

	/**
	 * The ButterKnife binder fills the six fields when the holder is constructed.
	 */
	public static class ViewHolder {
		@Bind(R.id.item_hot_user_follow)
		TextView followView;
		@Bind(R.id.item_user_title)
		TextView titleView;
		@Bind(R.id.item_user_desc)
		TextView descView;
		@Bind(R.id.item_user_img)
		ImageView imgView;
		@Bind(R.id.iv_sex)
		ImageView ivsex;
		@Bind(R.id.item_user_position)
		TextView tvposition;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}

	public UserListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		followedColor = context.getResources().getColor(R.color.yiguanzhu);
		// followedColor and whiteColor are resolved once here instead of on every bind.
		whiteColor = context.getResources().getColor(R.color.white);
		// 圆角头像
		imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_bg)
				.showImageOnLoading(R.drawable.icon_bg).showImageForEmptyUri(R.drawable.icon_bg)
				.displayer(new RoundedBitmapDisplayer(AppUtils.dpToPx(36.0F))).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_user, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserInfo userInfo = getItem(position);
		// XApplication.currentUser must be set. INVISIBLE hides the button for the signed-in
		// user's own row but keeps its layout space.
		if (userInfo.getUserId().equals(XApplication.currentUser.getUserId())) {
			viewHolder.followView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.followView.setVisibility(View.VISIBLE);
		}
		// The tag and listener are rewritten on every bind, so a recycled button reports its
		// current row.
		viewHolder.followView.setTag(position);
		viewHolder.followView.setOnClickListener(this);
		if (userInfo.getAttention()) {
			// 设置已关注
			viewHolder.followView.setTextColor(whiteColor);
			viewHolder.followView.setText(R.string.attention_yes);
			viewHolder.followView.setBackgroundResource(R.drawable.yiguanzhu_shape);
		} else {
			// 设置未关注
			viewHolder.followView.setTextColor(whiteColor);
			viewHolder.followView.setText(R.string.attention_no);
			viewHolder.followView.setBackgroundResource(R.drawable.guanzhu_shape);
		}
		viewHolder.titleView.setText(userInfo.getNickName());
		viewHolder.descView.setText(userInfo.getNoticeWord());
		// Any value other than 0 shows the boy icon.
		if (userInfo.getSex() == 0) { // 女
			viewHolder.ivsex.setImageResource(R.drawable.icon_girl);
		} else if (userInfo.getSex() == 1) {
			viewHolder.ivsex.setImageResource(R.drawable.icon_boy); // 男
		} else {
			viewHolder.ivsex.setImageResource(R.drawable.icon_boy); // 隐私
		}
		// A null or empty address shows the fixed placeholder text.
		if ((userInfo.getGpsAddress() == null)
				|| (userInfo.getGpsAddress().length() == 0)) {
			viewHolder.tvposition.setText("在外星");
		} else {
			viewHolder.tvposition.setText(userInfo.getGpsAddress());
		}
		XApplication.getImageLoader().displayImage(
				userInfo.getIconUrl(), viewHolder.imgView,
				imageOptions );
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// The tag always holds the Integer position set in getView.
		int position = (Integer) view.getTag();
		UserInfo userInfo = getItem(position);
		// getItem returns null when the position is past the end, for example if the list shrank
		// after binding.
		if (userInfo != null) {
			// Passes 2 when the user is already followed and 1 otherwise, together with the
			// position and the tapped button view.
			UserModel.getInstance().changeFollowState(position, userInfo.getUserId(), userInfo.getUserId(), userInfo.getAttention() ? 2 : 1, view);
		}
	}

}
