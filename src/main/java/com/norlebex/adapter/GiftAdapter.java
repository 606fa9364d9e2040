/*
 * Shows a short-lived queue of gift messages in a RecyclerView, where repeats of the same gift
 * from the same sender merge into one row with a rising count. addGift either bumps the count of a
 * matching item or appends a new one. In both cases it schedules a java.util.Timer task that
 * removes the item three seconds later on the UI thread. Code that reads or changes the gift list
 * synchronizes on it, because the caller, the timer thread and binding share it. The context must
 * be an Activity for removals to post back.
 */
package com.norlebex.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlebex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GiftAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<GiftItem> gifts;
	private RecyclerView recyclerView;
	/**
	 * One timer thread serves every removal task of this adapter.
	 */
	private Timer timer;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((GiftHolder) holder, position);
	}

	class GiftHolder extends RecyclerView.ViewHolder {
		private ImageView giftImage;
		private ImageView senderAvatar;
		private TextView senderName;
		private TextView giftMessage;
		private TextView countView;

		public GiftHolder(View view) {
			super(view);
			giftImage = (ImageView) view.findViewById(R.id.imageView_gift);
			senderAvatar = (ImageView) view.findViewById(R.id.item_list_p_icon);
			senderName = (TextView) view.findViewById(R.id.item_list_p_name);
			giftMessage = (TextView) view.findViewById(R.id.item_list_p_msg);
			countView = (TextView) view.findViewById(R.id.textView_number);
		}
	}

	public GiftAdapter(Context context, RecyclerView recyclerView) {
		this.gifts = new ArrayList<GiftItem>();
		this.timer = new Timer();
		this.context = context;
		this.recyclerView = recyclerView;
	}

	public GiftItem newItem() {
		return new GiftItem();
	}

	public GiftHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_list_commentgift, null);
		return new GiftHolder(view);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void bindHolder(final GiftHolder holder, final int position) {
		// Held while reading the item, since addGift and the timer task change the list under the
		// same lock.
		synchronized (gifts) {
			if (gifts.size() > position) {
				final GiftItem item = gifts.get(position);
				if (item != null) {
					holder.senderAvatar.setImageDrawable(item.senderIcon);
					holder.giftImage.setImageDrawable(item.giftIcon);
					holder.senderName.setText(item.senderName);
					holder.giftMessage.setText(item.message);
					// A count view whose left edge is at 0 gets the full entry animation;
					// otherwise only the count text is updated.
					if (holder.countView.getLeft() == 0) {
						// Gift animation
						holder.countView.setText("X " + item.count);

						// Slides in from 300 px to the left over 300 ms; the count stays invisible
						// until the slide ends.
						TranslateAnimation animation = new TranslateAnimation(-300.0F,
								0.0F, 0.0F, 0.0F);
						animation.setDuration(300L);
						holder.countView.setVisibility(View.INVISIBLE);
						animation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationEnd(Animation endedAnimation) {
										holder.countView.setVisibility(View.VISIBLE);
										bounceView(holder.countView, 1.2F, 1.0F);
									}

									@Override
									public void onAnimationRepeat(Animation repeatedAnimation) {
									}

									@Override
									public void onAnimationStart(Animation startedAnimation) {
									}
								});
						// The whole row slides while the count is hidden; onAnimationEnd reveals
						// it and bounces it from 1.2 down to 1.0 scale.
						holder.itemView.startAnimation(animation);
					} else if (item.count != 1) {
						// The bounce runs only when the shown count text differs from the new one,
						// e.g. X 2 becoming X 3.
						if (!holder.countView.getText().equals(
								"X " + item.count)) {
							holder.countView.setText("X " + item.count);
							bounceView(holder.countView, 1.2F, 1.0F);
						} else {
							holder.countView.setText("X " + item.count);
						}
					} else {
						holder.countView.setText("X " + item.count);
					}
				}
			}
		}
	}

	public void bounceView(View view, float from, float to) {
		// Scales about the pivot at the left edge and the bottom.
		Animation bounceAnimation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		// fillAfter keeps the final scale once the 400 ms animation ends.
		bounceAnimation.setFillAfter(true);
		bounceAnimation.setDuration(400L);
		view.startAnimation(bounceAnimation);
	}

	@Override
	public int getItemCount() {
		synchronized (gifts) {
			int count = 0;
			if (gifts != null) {
				if (gifts.size() == 0) {
					// With no gifts left, views still animating out are cleared from the list.
					recyclerView.clearDisappearingChildren();
				}
				count = gifts.size();
			}

			return count;
		}
	}

	/** Removes the gift from the list three seconds later unless it was re-sent meanwhile. */
	public void scheduleRemoval(final GiftItem item) {
		// addGift already holds this lock when it calls here; Java monitors are reentrant, so
		// taking it again does not block.
		synchronized (gifts) {
			item.removalTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (gifts) {
						// A repeat gives the item a new task, so a task that already fired and
						// waited for the lock does not remove the renewed gift.
						if (!item.expired && item.removalTask == this) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									gifts.remove(item);
									notifyDataSetChanged();
								}
							});
						}

					}
				}
			};
			// Cleared after the new task is built; only the newest task for this item can remove
			// it.
			item.expired = false;
			// Counted from now, e.g. a gift re-sent two seconds in stays for three more seconds
			// after the re-send.
			timer.schedule(item.removalTask, 3000L);
		}
	}

	public void addGift(GiftItem item) {
		synchronized (gifts) {
			// A match needs both the same key and the same sender name; the stored item's key and
			// senderName are dereferenced, so they must not be null.
			for (int x = 0; x < gifts.size(); ++x) {
				if (gifts.get(x).key.equals(item.key)
						&& gifts.get(x).senderName
								.equals(item.senderName)) {
					GiftItem giftItem = gifts.get(x);
					// The row keeps its place, and its count rises, e.g. from 2 to 3.
					++giftItem.count;
					// The pending removal is cancelled and a new one scheduled, so the three
					// seconds restart from this repeat.
					giftItem.removalTask.cancel();
					giftItem.expired = true;
					scheduleRemoval(giftItem);
					notifyDataSetChanged();
					return;
				}
			}

			scheduleRemoval(item);
			// position records the index the gift was added at.
			item.position = gifts.size();
			gifts.add(gifts.size(), item);
			notifyDataSetChanged();
		}
	}

	/**
	 * addGift leaves count as the caller set it on a new item, 0 if untouched; only merges raise
	 * it.
	 */
	public class GiftItem {
		public int count;
		public Drawable senderIcon;
		public Drawable giftIcon;
		public String key;
		public int position;
		public TimerTask removalTask;
		public boolean expired;
		public String senderName;
		public String message;

		GiftItem() {

		}
	}

}
