/*
 * Supplies round avatar views for a list of users, one per row. getView reuses a holder kept in
 * the view's tag. For a user with an icon address, it loads the bitmap on a new background thread,
 * crops the centre square, rounds it and posts it back to the UI thread. The holder's icon field
 * lets a late result be dropped when the row has since been rebound. A user without an icon gets
 * the rounded default header at once and triggers a detail request, whose callback copies the
 * fetched fields into that same User object. The context must be an Activity, since results are
 * posted through it.
 */
package com.norlebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.api.ApiCallback;
import com.norlebex.api.ApiRequest;
import com.norlebex.api.LiveApi;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** 观众头像适配器 */
public class AudienceAdapter extends BaseListAdapter {
	private Context context;
	/**
	 * Decoded once in the constructor and shared by every row as the fallback avatar.
	 */
	private Bitmap defaultHeader;
	/**
	 * Shows the loading icon while loading, on failure and for an empty address, and caches images
	 * in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	private List<User> users;
	private boolean enabled;
	private LayoutInflater inflater;

	/**
	 * The users list is kept by reference, so replaceUsers and the detail callbacks change the
	 * caller's own list.
	 */
	public AudienceAdapter(Context context, List<User> users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon)
				.showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
		this.users = users;
		this.defaultHeader = BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.default_header);
	}

	@Override
	public int getCount() {
		return users.size();

	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * icon holds the address the row was last bound to; background loads compare against it before
	 * setting their image.
	 */
	private static class AudienceHolder {
		private ImageView avatar;
		private String icon;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final AudienceHolder avatarHolder;
		if (v == null) {
			avatarHolder = new AudienceHolder();
			v = inflater.inflate(R.layout.item_audience_icon, null);
			avatarHolder.avatar = (ImageView) v.findViewById(R.id.audience_icon);
			v.setTag(avatarHolder);
		} else {
			avatarHolder = (AudienceHolder) v.getTag();
		}

		final String icon = users.get(position).getIcon();
		// Set before any load starts, so a thread started earlier for this recycled view sees the
		// new address and skips its result.
		avatarHolder.icon = icon;
		if (icon != null) {
			try {
				// Each bind with an icon starts its own thread; loadImageSync blocks that thread
				// until the image is loaded or fails.
				new Thread() {

					@Override
					public void run() {

						super.run();
						Bitmap avatar = XApplication.getImageLoader()
								.loadImageSync(icon, imageOptions);
						Bitmap avatarSquare;
						// A null result falls back to the default header rounded into a circle:
						// the radius is half the longer side, e.g. 120 for a 240 by 200 bitmap.
						if (avatar == null) {
							final RoundedBitmapDrawable avatarDrawable = RoundedBitmapDrawableFactory
									.create(context.getResources(),
											defaultHeader);
							avatarDrawable.setCornerRadius(Math.max(
									defaultHeader.getWidth(),
									defaultHeader.getHeight()) / 2.0f);
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (icon.equals(avatarHolder.icon)) {
										avatarHolder.avatar.setImageDrawable(avatarDrawable);
									}
								}
							});
						} else {
							// Crop the centre square before rounding it
							if (avatar.getWidth() >= avatar.getHeight()) {
								// For a 400 by 300 image the square starts at x = 200 - 150 = 50
								// and is 300 wide, keeping the middle of the wide image.
								avatarSquare = Bitmap.createBitmap(
										avatar,
										avatar.getWidth() / 2
												- avatar.getHeight() / 2, 0,
										avatar.getHeight(), avatar.getHeight());
							} else {
								// For a 300 by 400 image the square starts at y = 200 - 150 = 50
								// and is 300 tall.
								avatarSquare = Bitmap.createBitmap(avatar, 0,
										avatar.getHeight() / 2
												- avatar.getWidth() / 2,
										avatar.getWidth(), avatar.getWidth());
							}
							final RoundedBitmapDrawable avatarDrawable = RoundedBitmapDrawableFactory
									.create(context.getResources(),
											avatarSquare);
							// A radius of half the square's width turns the drawable into a
							// circle; the integer division drops an odd pixel.
							avatarDrawable.setCornerRadius(avatarSquare
									.getWidth() / 2);
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The holder may already be recycled for another row by the
									// time this runs, so a late load only lands on its own row.
									if (icon.equals(avatarHolder.icon)) {
										avatarHolder.avatar.setImageDrawable(avatarDrawable);
									}
								}
							});
						}
					}
				}.start();
			} catch (Exception e) {
				// Only starting the thread is inside the try; exceptions thrown while the thread
				// runs do not reach this catch.
				e.printStackTrace();
			}
		} else {
			// Without an icon the default shows at once and the user's details are requested; the
			// callback fills this same User object but does not itself refresh the view.
			RoundedBitmapDrawable defaultHeaderDrawable = RoundedBitmapDrawableFactory
					.create(context.getResources(), defaultHeader);
			defaultHeaderDrawable.setCornerRadius(Math.max(
					defaultHeader.getWidth(), defaultHeader.getHeight()) / 2.0f);
			avatarHolder.avatar.setImageDrawable(defaultHeaderDrawable);

			loadUserDetail(users.get(position));
		}

		return v;
	}

	/**
	 * Empties the list and refills it with fresh User objects that carry only the id and icon of
	 * each passed user; a null argument leaves the list as it is. This method sends no change
	 * notification to the view.
	 */
	public void replaceUsers(ArrayList<User> additionalUsers) {
		if (additionalUsers != null) {
			users.clear();
			// The list was just cleared, so this is 0 and each copy lands at index x.
			int startingPosition = users.size();
			for (int x = 0; x < additionalUsers.size(); x++) {
				final User user = new User();
				user.setId(additionalUsers.get(x).getId());
				user.setIcon(additionalUsers.get(x).getIcon());
				users.add(startingPosition + x, user);

			}

		}
	}

	/**
	 * Builds the detail path from the current user's id and token and the target's id, and queues
	 * it on the shared LiveApi. On success the parsed fields are copied onto targetUser; on
	 * failure nothing happens.
	 */
	private void loadUserDetail(final User targetUser) {

		String requestUrl = String.format(
				"user/userDetail/%1$s/%2$s/%3$s",
				XApplication.currentUser.getUserId(),
				XApplication.currentUser.getAccessToken(), targetUser.getId())
				+ "?vc=2.2.6&ai=Android";
		ApiRequest request = new ApiRequest<>(true, true, false, requestUrl,
				new ApiCallback() {

					@Override
					public void onSuccess(Object object) {
						applyUser((User) object);
					}

					@Override
					public void onFailure(int stateCode, String content) {
					}

					@Override
					public Object parseResponse(String rawResponse)
							throws JSONException {
						return parseUser(rawResponse);
					}

					public User parseUser(String rawResponse) throws JSONException {
						// An empty or null body gives null, which applyUser ignores; otherwise
						// fastjson maps the body onto a User.
						return !TextUtils.isEmpty(rawResponse) ? com.alibaba.fastjson.JSON.parseObject(
								rawResponse, User.class) : null;

					}

					public void applyUser(User result) {

						if (result != null) {
							targetUser.setUserId(result.getUserId());
							targetUser.setIconUrl(result.getIconUrl());

							targetUser.setNickName(result.getNickName());
							targetUser.setAttention((result.getAttention()));
							targetUser.setFocusNum((result.getFocusNum()));
							targetUser.setFansNum((result.getFansNum()));

							targetUser.setSex(result.getSex());
							targetUser.setNoticeWord(result.getNoticeWord());
							targetUser.setTotalShowBinNum((result
									.getTotalShowBinNum()));
							targetUser.setSendDiamondsNum(result
									.getSendDiamondsNum());

							targetUser.setUserLevel(result.getUserLevel());
						}
					}
				});
		LiveApi.getInstance().addRequest(request);
	}

}
