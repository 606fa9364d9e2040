/*
 * Holds chat comments for a RecyclerView and keeps it scrolled to the newest one. The constructor
 * starts a handler task that scrolls to the last item every two seconds while the list stays
 * attached to a window. addItem appends an item and, once more than 500 are held, first drops them
 * all. bindHolder fills each row's name and message from its CommentItem.
 */
package com.norlebex.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlebex.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
	/**
	 * Scrolls to the last comment every 2 seconds and re-posts itself while the list is attached
	 * to a window; the screen's destroy ends it.
	 */
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With an empty list this passes -1, which scrolls nowhere.
			recyclerView.scrollToPosition(items.size() - 1);
			if (recyclerView.getWindowToken() != null) {
				handler.postDelayed(this, 2000L);
			}
		}
	};
	private int cleared;
	private int scrollInterval;
	private Context context;
	private List<CommentItem> items;
	private RecyclerView recyclerView;
	/**
	 * Bound to the looper of the thread that builds the adapter, so the scroll task runs on that
	 * thread.
	 */
	private Handler handler;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((CommentHolder) holder, position);
	}
	
	class CommentHolder extends RecyclerView.ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView messageView;
		
		public CommentHolder(View view) {
			super(view);
			messageView = (TextView) view.findViewById(R.id.item_list_tv_msg);
			nameView = (TextView) view.findViewById(R.id.item_list_tv_name);
			nameView.setTextColor(Color.parseColor("#FF0066"));
		}

	}

	public CommentAdapter(Context context, RecyclerView recyclerView) {
		this.cleared = 1;
		this.scrollInterval = 8000;
		this.items = new ArrayList<CommentItem>();
		this.handler = new Handler();
		this.context = context;
		this.recyclerView = recyclerView;
		// The first scroll runs two seconds after construction.
		this.handler.postDelayed(this.scrollTask, 2000L);
	}

	public CommentItem newItem() {
		return new CommentItem();
	}

	public CommentAdapter.CommentHolder createHolder(
			ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_list_comment, null);
		return new CommentHolder(view);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void bindHolder(CommentAdapter.CommentHolder holder,
			int position) {
		// The bounds check skips positions past the end, leaving such a row with its previous
		// text.
		if (items.size() - 1 >= position) {
			CommentItem item = items.get(position);
			if (item != null) {
				holder.messageView.setText(item.message);
				holder.nameView.setText(item.name);
			}
		}

	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	public void addItem(CommentAdapter.CommentItem item) {
		// Once the list holds more than 500 items the next add empties it first, so at most 501
		// comments are held; e.g. the 502nd comment starts a new list of one.
		if (items.size() > 500) {
			items.clear();
			cleared = 0;
		}

		// No change notification is sent from here.
		items.add(items.size(), item);
	}

	public class CommentItem {
		public Drawable avatar;
		public SpannableStringBuilder message;
		public String name;

		CommentItem() {
		}
	}

}
