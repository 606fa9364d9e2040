/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (see PullToRefreshBase). Its ListView
 * starts with one header row of its own, holding the "refreshing" line, so item click positions
 * are one more than adapter positions, as the callers expect.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void addIndicator(TextView indicator) {
        FrameLayout header = new FrameLayout(getContext());
        // An empty row of no height would count as scrolled off, so it keeps one pixel.
        header.setMinimumHeight(1);
        header.addView(indicator);
        getRefreshableView().addHeaderView(header, null, false);
    }
}
