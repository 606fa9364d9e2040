/*
 * Binds a list of live-hall entries to a RecyclerView, with each row showing an avatar loaded
 * through the application's image loader and a nickname. A listener given to
 * setOnItemClickListener is attached to each row at bind time. It receives the row's view and
 * bound position.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.LiveHallListVo;

import java.util.List;

public class LiveHallAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<LiveHallListVo> items;
	/**
	 * Shows the loading icon while loading, on failure and for an empty address; images are cached
	 * in memory and on disk.
	 */
	private final DisplayImageOptions options;
	private ItemClickListener clickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((LiveHallHolder) holder, position);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.clickListener = listener;
	}

	public LiveHallAdapter(Context context, List<LiveHallListVo> items) {
		this.context = context;
		// The list is kept by reference, so the caller's changes show up after a notify.
		this.items = items;
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon).showImageOnLoading(R.drawable.loading_icon).showImageForEmptyUri(R.drawable.loading_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();

	}

	public LiveHallHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_will_recommend, null);
		return new LiveHallHolder(view);
	}

	public void bindHolder(final LiveHallHolder holder, final int position) {

		LiveHallListVo item = items.get(position);

		XApplication.getImageLoader().displayImage(item.getIconUrl(), holder.headView, options);

		holder.nameView.setText(item.getNickName());
		// Rows get the listener when they are bound; one set later reaches a row at its next bind.
		// The click reports the position captured at bind time.
		if (clickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onItemClick(holder.itemView, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return items != null ? items.size() : 0;
	}

	public static class LiveHallHolder extends RecyclerView.ViewHolder {

		private ImageView headView;
		private TextView nameView;

		public LiveHallHolder(View itemView) {
			super(itemView);
			headView = (ImageView) itemView.findViewById(R.id.recommend_head);
			nameView = (TextView) itemView.findViewById(R.id.recommend_name);

		}

	}

	/**
	 * Called with the clicked row's root view and the position it was bound at.
	 */
	public interface ItemClickListener {
		public void onItemClick(View view, int position);
	}
}
