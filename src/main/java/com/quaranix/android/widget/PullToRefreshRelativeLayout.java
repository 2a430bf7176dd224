package com.quaranix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mmm_android_lib_v1.R;

/**
 * Holds a PullToRefreshScrollView. Pulled down at the top of it, the head (refresh_head) shows
 * above it; pulled up at its bottom, the foot (load_more) shows below it. Released beyond the
 * head's (foot's) height, the pull calls onRefresh (onLoadMore); refreshFinish shows the result
 * and puts the content back.
 */
public class PullToRefreshRelativeLayout extends RelativeLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshRelativeLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshRelativeLayout pullToRefreshLayout);
	}

	private static final int INIT = 0, REFRESHING = 1, LOADING = 2;
	private int state = INIT;
	private OnRefreshListener listener;
	private PullToRefreshScrollView content;
	private View head, foot;
	private TextView stateText, loadStateText;
	/** Distances pulled down and up, in pixels; at most one of them is not 0. */
	private float pullDown, pullUp, lastY;

	public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PullToRefreshScrollView) {
				content = (PullToRefreshScrollView) getChildAt(i);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		head = inflater.inflate(R.layout.refresh_head, this, false);
		foot = inflater.inflate(R.layout.load_more, this, false);
		addView(head);
		addView(foot);
		stateText = (TextView) head.findViewById(R.id.state_tv);
		loadStateText = (TextView) foot.findViewById(R.id.loadstate_tv);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the result (0 succeeded) of the refresh or load under way, then closes the head or foot. */
	public void refreshFinish(int refreshResult) {
		if (state == REFRESHING) {
			stateText.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
		} else if (state == LOADING) {
			loadStateText.setText(refreshResult == 0 ? R.string.load_succeed : R.string.load_fail);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				pullDown = 0;
				pullUp = 0;
				requestLayout();
			}
		}, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's move, so the pull feels resisted.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (state == INIT && pullUp == 0 && (pullDown > 0 || dy > 0 && content.canPullDown())) {
				pullDown = Math.max(0, pullDown + dy);
				stateText.setText(pullDown > head.getMeasuredHeight() ? R.string.release_to_refresh : R.string.pull_to_refresh);
			} else if (state == INIT && pullDown == 0 && (pullUp > 0 || dy < 0 && content.canPullUp())) {
				pullUp = Math.max(0, pullUp - dy);
				loadStateText.setText(pullUp > foot.getMeasuredHeight() ? R.string.release_to_load : R.string.pullup_to_load);
			} else {
				break;
			}
			requestLayout();
			// While pulled the content does not scroll.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
			if (state != INIT) {
				break;
			}
			if (pullDown > head.getMeasuredHeight()) {
				state = REFRESHING;
				pullDown = head.getMeasuredHeight();
				stateText.setText(R.string.refreshing);
				requestLayout();
				listener.onRefresh(this);
			} else if (pullUp > foot.getMeasuredHeight()) {
				state = LOADING;
				pullUp = foot.getMeasuredHeight();
				loadStateText.setText(R.string.loading);
				requestLayout();
				listener.onLoadMore(this);
			} else {
				pullDown = 0;
				pullUp = 0;
				requestLayout();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		// Takes the whole gesture, so that the moves of a pull reach this layout.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		content.offsetTopAndBottom((int) (pullDown - pullUp));
		head.layout(content.getLeft(), content.getTop() - head.getMeasuredHeight(), content.getRight(), content.getTop());
		foot.layout(content.getLeft(), content.getBottom(), content.getRight(), content.getBottom() + foot.getMeasuredHeight());
	}
}
