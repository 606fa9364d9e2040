/*
 * Shows followed users, one row per user, with name, viewer count, location, sex icon, a marker
 * for users who are not live, and the avatar drawn twice: once plain and once with rounded
 * corners. The constructor builds two sets of image options and turns on sharing through
 * SharePresenter. getView reuses a recycled row's holder when it can and rebinds every field from
 * the item, so each visible state is set again on every call. Rows come from BaseListAdapter's
 * item list.
 */
package com.norlebex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.UserInfo;
import com.norlebex.util.AppUtils;
import com.norlebex.util.SharePresenter;

public class AttentionAdapter extends BaseListAdapter<UserInfo> {

	private Context context;
	private LayoutInflater inflater;
	private final DisplayImageOptions iconOptions;
	private final DisplayImageOptions circleHeadOptions;
	private MaterialDialog shareDialog;

	/**
	 * The context is cast to Activity for the sharing setup, so it must be an Activity or the
	 * constructor throws ClassCastException.
	 */
	public AttentionAdapter(Context context) {
		this.context = context;
		SharePresenter.getInstance().enableQqAndQzone(
				(Activity) context, "com.umeng.share");
		inflater = LayoutInflater.from(context);
		// Both option sets show the loading drawable on load, on failure and for an empty URI, and
		// cache in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
		iconOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon)
				.showImageOnLoading(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.loading_icon)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// Same as iconOptions, plus a 35dp corner radius for the round head image.
		circleHeadOptions = new DisplayImageOptions.Builder().displayer(
				new RoundedBitmapDisplayer(AppUtils.dpToPx(35.0F)))
				.showImageOnFail(R.drawable.loading_icon)
				.showImageOnLoading(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.loading_icon)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder attentionViewHolder;

		// A new row inflates the layout and caches its seven views in a holder stored as the tag.
		// A recycled row reads that holder back, so each row calls findViewById only once.
		if (convertView == null) {
			attentionViewHolder = new AttentionViewHolder();
			convertView = inflater.inflate(R.layout.item_hot_attention, null);
			attentionViewHolder.nameView = (TextView) convertView.findViewById(R.id.attention_user_name);
			attentionViewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_attention_img);
			attentionViewHolder.headView = (ImageView) convertView.findViewById(R.id.attention_icon_head);
			attentionViewHolder.watchView = (TextView) convertView.findViewById(R.id.tv_attention_watch);
			attentionViewHolder.sexView = (ImageView) convertView.findViewById(R.id.iv_attention_sex);
			attentionViewHolder.readyView = (ImageView) convertView.findViewById(R.id.item_hot_start_ready);
			attentionViewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_attention_location);
			convertView.setTag(attentionViewHolder);
		} else {
			attentionViewHolder = (AttentionViewHolder) convertView.getTag();
		}

		UserInfo userInfo = getItem(position);
		attentionViewHolder.nameView.setText(userInfo.getNickName());
		attentionViewHolder.watchView.setText(String.valueOf(userInfo.getCurrentUserNum()));

		// A null or empty GPS address shows the fixed placeholder text instead of a blank label.
		if ((userInfo.getGpsAddress() == null)
				|| (userInfo.getGpsAddress().length() == 0)) {
			attentionViewHolder.locationView.setText("在外星");
		} else {
			attentionViewHolder.locationView.setText(userInfo.getGpsAddress());
		}
		// Visibility is reset first because a recycled row may still be hidden from an earlier
		// user whose sex value was neither 0 nor 1.
		attentionViewHolder.sexView.setVisibility(View.VISIBLE);
		if (userInfo.getSex() == 0) { // 女
			attentionViewHolder.sexView.setImageResource(R.drawable.icon_girl);
		} else if (userInfo.getSex() == 1) {
			attentionViewHolder.sexView.setImageResource(R.drawable.icon_boy); // 男
		} else {
			attentionViewHolder.sexView.setVisibility(View.GONE); // 隐私
		}
		// getLiveOrRecording must not be null, or equals throws. Only the exact string "1" hides
		// the marker; any other value shows it.
		if (userInfo.getLiveOrRecording().equals("1")) {
			// 表示直播
			attentionViewHolder.readyView.setVisibility(View.GONE);

		} else {
			// 表示没有直播
			attentionViewHolder.readyView.setVisibility(View.VISIBLE);

		}

		// The same icon URL is loaded twice: into the plain image with iconOptions, and into the
		// head image with rounded corners.
		XApplication.getImageLoader().displayImage(
				userInfo.getIconUrl(), attentionViewHolder.iconView,
				iconOptions);

		XApplication.getImageLoader().displayImage(userInfo.getIconUrl(),
				attentionViewHolder.headView, circleHeadOptions);
		
		attentionViewHolder.iconView.setTag(position);

		return convertView;
	}

	/**
	 * Holds the row's child views so getView can skip repeated lookups on recycled rows.
	 */
	static class AttentionViewHolder {
		TextView nameView;
		TextView watchView;
		ImageView iconView;
		ImageView headView;
		ImageView sexView;
		ImageView readyView;
		TextView  locationView;
	}
}
