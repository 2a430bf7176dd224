package com.quaranix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view inside a PullToRefreshRelativeLayout: it can be pulled down while at its top,
 * and up while at its bottom as long as load-more is on.
 */
public class PullToRefreshScrollView extends ScrollView {
	/** Set from worker threads, read by the layout on the main thread. */
	private volatile boolean loadMore = true;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	boolean canPullDown() {
		return getScrollY() == 0;
	}

	boolean canPullUp() {
		return loadMore && (getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getHeight());
	}
}
