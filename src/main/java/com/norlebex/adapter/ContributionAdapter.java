/*
 * Shows a ranked list of users, with the first three rows using a separate podium layout.
 * getItemViewType puts positions 0 to 2 into TYPE_TOP and the rest into TYPE_NORMAL. A
 * getViewTypeCount of 2 lets the list reuse a view only within its own type, so a recycled holder
 * has the fields its layout provides. Each bind loads the rounded avatar and fills name,
 * signature, level icon, sex icon and diamond count, then styles the row by rank.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;

import java.util.List;

public class ContributionAdapter extends BaseListAdapter {
	private Context context;
	private LayoutInflater inflater;
	public static final int TYPE_TOP = 0;
	public static final int TYPE_NORMAL = 1;
	private List<User> users;

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public ContributionAdapter(Context context, List<User> users) {
		this.context = context;

		this.users = users;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0, 1 and 2 use the top layout with a rank icon and crown; from position 3 on,
		// the numbered layout is used.
		return (position == 0 || position == 1 || position == 2) ? TYPE_TOP
				: TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	public User getUser(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the shared list and refreshes the view right away.
	 */
	public void addUsers(List<User> more) {
		users.addAll(more);
		notifyDataSetChanged();
	}

	private static class ContributionHolder {
		ImageView rankIcon;
		ImageView rankBackground;
		ImageView avatar;
		TextView nickName;
		TextView noticeWord;
		TextView diamondsText;
		TextView rankText;
		ImageView sexIcon;
		ImageView levelIcon;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContributionHolder holder;

		if (convertView == null) {
			holder = new ContributionHolder();
			// Only the top layout fills rankIcon and rankBackground, and only the normal one fills
			// rankText; the other fields stay null for that type.
			if (getItemViewType(position) == TYPE_TOP) {
				convertView = inflater.inflate(R.layout.contribution_list_item1,
						null);
				holder.rankIcon = (ImageView) convertView
						.findViewById(R.id.ivPosition);
				holder.rankBackground = (ImageView) convertView
						.findViewById(R.id.ivHeadbg);
			} else {
				convertView = inflater.inflate(R.layout.contribution_list_item2,
						null);
				holder.rankText = (TextView) convertView
						.findViewById(R.id.tvPosition);
			}

			holder.avatar = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.noticeWord = (TextView) convertView
					.findViewById(R.id.tvNoticeWord);
			holder.diamondsText = (TextView) convertView
					.findViewById(R.id.tvSendShowbin);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.ivSex);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.ivLevel);

			convertView.setTag(holder);
		} else {
			holder = (ContributionHolder) convertView.getTag();
		}

		User user = users.get(position);

		// Options are rebuilt on every bind; the displayer rounds the avatar corners by 50 dp
		// converted to pixels.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
						AppUtils.dpToPx(50.0f))).cacheInMemory(true).cacheOnDisk(true)
				.build();

		AppImageLoader.getInstance().displayImage(user.getIconUrl(),
				holder.avatar, imageOptions);

		holder.nickName.setText(user.getNickName());

		// A missing or empty signature shows a fixed placeholder text instead.
		if (user.getNoticeWord() == null || user.getNoticeWord().length() == 0) {
			holder.noticeWord.setText("该用户还没有个性签名");
		} else {
			holder.noticeWord.setText(user.getNoticeWord());
		}

		int userLevel = user.getUserLevel();
		// Levels 1 to 200 map to levelIcons[level - 1], e.g. level 7 to index 6; level 0 reuses
		// index 0, and anything above 200 uses the last icon.
		if (userLevel > 200) {
			holder.levelIcon
					.setImageResource(XApplication.levelIcons[XApplication.levelIcons.length - 1]);
		} else if (userLevel == 0) {
			holder.levelIcon
					.setImageResource(XApplication.levelIcons[0]);
		} else {
			holder.levelIcon
					.setImageResource(XApplication.levelIcons[userLevel - 1]);
		}

		// 0 shows the girl icon and 1 the boy icon; any other value hides it.
		holder.sexIcon.setVisibility(View.VISIBLE);
		if (user.getSex() == 0) {
			holder.sexIcon.setImageResource(R.drawable.icon_girl);
		} else if (user.getSex() == 1) {
			holder.sexIcon.setImageResource(R.drawable.icon_boy);
		} else {
			holder.sexIcon.setVisibility(View.GONE);
		}

		// The diamond count is shown as plain text in every row type.
		holder.diamondsText.setText(user.getDiamondsNum() + "");
		// Each top rank sets its own background, icon, crown and count colours, so a reused top
		// view is fully restyled for its new position.
		if (getItemViewType(position) == TYPE_TOP) {
			if (position == 0) {

				convertView.setBackgroundResource(R.drawable.one_bg);
				holder.rankIcon.setImageResource(R.drawable.one);
				holder.rankBackground.setImageResource(R.drawable.one_crown);
				holder.diamondsText.setBackgroundResource(R.drawable.one_color);
				holder.diamondsText.setTextColor(Color.parseColor("#f55610"));

			}
			if (position == 1) {
				convertView.setBackgroundResource(R.drawable.two_bg);
				holder.rankIcon.setImageResource(R.drawable.two);
				holder.rankBackground.setImageResource(R.drawable.two_crown);
				holder.diamondsText.setBackgroundResource(R.drawable.two_color);
				holder.diamondsText.setTextColor(Color.parseColor("#cecced"));

			}
			if (position == 2) {
				convertView.setBackgroundResource(R.drawable.three_bg);
				holder.rankIcon.setImageResource(R.drawable.three);
				holder.rankBackground.setImageResource(R.drawable.three_crown);
				holder.diamondsText.setBackgroundResource(R.drawable.three_color);
				holder.diamondsText.setTextColor(Color.parseColor("#118a90"));

			}

		} else {
			// Normal rows reset to a white background and show the 1-based rank, e.g. position 3
			// shows 4.
			convertView.setBackgroundColor(Color.WHITE);
			holder.rankText.setText((position + 1) + "");
		}

		return convertView;

	}

}
