/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (a small working one). It wraps a list:
 * a pull down at the top of the list refreshes (onPullDownToRefresh), and a scroll that ends at
 * the last item loads more (onPullUpToRefresh), as the mode allows and while no refresh is
 * running; onRefreshComplete() ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<V extends AbsListView> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final V refreshableView;
    private final TextView indicator;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<V> listener;
    private boolean refreshing;
    private float downY;
    private boolean pullFromTop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        // One fixed line, shown only while refreshing; the library's header changes its label as
        // the pull goes on.
        indicator.setText("正在刷新...");
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        addIndicator(indicator);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean scrolled;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    scrolled = true;
                } else if (scrolled) {
                    scrolled = false;
                    // Loading more starts when a scroll comes to rest on the last item, with no
                    // pull; the library's end refresh needs a pull past the footer.
                    if (mode != Mode.PULL_FROM_START && isAtEnd()) {
                        refresh(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** The list gets the layout's attributes too (numColumns, divider...); the id stays on this view. */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /** Where the "refreshing" line goes: above the list, unless a subclass puts it in the list. */
    protected void addIndicator(TextView indicator) {
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullFromTop = mode != Mode.PULL_FROM_END && isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // Refreshing starts while the finger is still moving, once it is 64 dp below its
                // top-of-list touch; the library waits until the finger is lifted past its
                // threshold.
                if (pullFromTop && event.getY() - downY > getResources().getDisplayMetrics().density * 64) {
                    pullFromTop = false;
                    refresh(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void refresh(boolean fromStart) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        indicator.setVisibility(VISIBLE);
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    private boolean isAtTop() {
        View first = refreshableView.getChildAt(0);
        return first == null || (refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop());
    }

    private boolean isAtEnd() {
        ListAdapter adapter = refreshableView.getAdapter();
        return adapter != null && !adapter.isEmpty()
                && refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1;
    }
}
