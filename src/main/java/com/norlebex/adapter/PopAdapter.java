/*
 * Lists PopBean entries as single-line rows showing each entry's voice name, reusing each row's
 * holder through the view tag.
 */
package com.norlebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.bean.PopBean;

import java.util.List;

public class PopAdapter extends BaseAdapter {
	private Context context;
	private List<PopBean> items;
	private LayoutInflater inflater;
	private boolean selectable = false;

	public PopAdapter(Context context, List<PopBean> items,
			boolean selectable) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.selectable = selectable;
	}

	@Override
	public int getCount() {
		// Both branches give items.size(), so an empty list yields 0.
		return items.size() != 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PopHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_popwindow_item, null);
			holder = new PopHolder();
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (PopHolder) view.getTag();
		}
		// The title is set on every bind, so a reused row never keeps the previous name.
		holder.titleView.setText(items.get(position).getVoiceName());

		return view;
	}

	/**
	 * Kept in the row's tag so findViewById runs only once per inflated view.
	 */
	private class PopHolder {
		TextView titleView;

	}
}
