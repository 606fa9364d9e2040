/*
 * Adds a fixed gap above every RecyclerView item except the one at adapter position 0, which gives
 * spacing between rows but none above the first.
 */
package com.norlebex.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration
{
	private int spacing;

	public SpaceItemDecoration(int spacing)
	{
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		if (parent.getChildAdapterPosition(view) != 0)
			outRect.top = this.spacing;
	}
}
