/*
 * Shows one solid-color page of a guide. The first time a fragment creates its view, it takes the
 * next index from the shared static counter and keeps it, so the page keeps its color if its view
 * is rebuilt. Destroying any instance sets the counter back to 0.
 */
package com.norlebex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuideFragment extends Fragment {
	
	public static final String[] pageColors = { "#ddcc77", "#5fdea2", "#ddcc55", "#7788dd" };
	/**
	 * This counter is shared by all instances: the third fragment to build a view gets index 2 and
	 * the third color.
	 */
	public static int nextColorIndex = 0;
	private Integer colorIndex;

	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		ImageView view = new ImageView(inflater.getContext());
		if (colorIndex == null) {
            colorIndex = nextColorIndex++;
        }
		view.setBackgroundColor(Color.parseColor(pageColors[colorIndex]));
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * The counter is reset so that a guide shown again starts from the first color.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    nextColorIndex = 0 ;
	}

}
