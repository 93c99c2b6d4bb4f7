/*
 * A ListView whose first header row is a tip text that the user drags down from above the top of
 * the list; dragging it past its own height and letting go starts a refresh. onScroll records the
 * first visible position, and onTouchEvent uses it to decide whether a drag may start. setState
 * changes the tip text and, for the resting and refreshing states, sets the header's top padding,
 * which is what shows or hides the header. The caller does its work in OnRefreshListener.onRefresh
 * and must call onRefreshComplete to collapse the header, because no touch event leaves the
 * REFRESHING state.
 */
package com.talnotra.MyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：第 0 行是随下拉变化的头部，拉过头部高度后松开即刷新
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states: only REFRESHING ignores further drags, and only RELEASE_TO_REFRESH starts a
	 * refresh when the finger lifts.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部位移之比 */
	private static final int RATIO = 2;

	private final LinearLayout headView;
	private final TextView tipsTextView;
	private final int headContentHeight;
	private int state = DONE;
	private boolean isRecorded;
	private int startY;
	private int firstItemIndex;
	private String lastUpdated = "";
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		tipsTextView = new TextView(context);
		tipsTextView.setGravity(Gravity.CENTER);
		// 12 dp above and below the tip, converted to pixels for the screen density.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tipsTextView.setPadding(0, padding, 0, padding);
		headView.addView(tipsTextView);
		setState(DONE);
		// Measured with unspecified size after the tip text has been set, so the height covers the
		// text and its padding; a negative top padding of that height then hides the header above
		// the list.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Not selectable, so taps on the header are not treated as item clicks.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press while the header row is the first visible item can start a pull; startY
			// is the origin that the pull distance is measured from.
			if (firstItemIndex == 0) {
				isRecorded = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts counting once scrolling brings the header
			// to the top, measured from the point where that happened.
			if (!isRecorded && firstItemIndex == 0) {
				isRecorded = true;
				startY = (int) event.getY();
			}
			if (isRecorded && state != REFRESHING) {
				// Example: a 150 px finger move with a 60 px header gives an offset of 75, so the
				// state becomes RELEASE_TO_REFRESH and a 15 px top padding shows the whole header
				// plus a gap.
				int offset = ((int) event.getY() - startY) / RATIO;
				if (offset > 0) {
					setState(offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is handled like a lift, so an interrupted drag also either refreshes
			// or collapses.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecorded = false;
			break;
		}
		// The same events still reach ListView, so the list keeps scrolling normally during a
		// pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Padding is set here only for REFRESHING (header fully shown) and DONE (header hidden); in
	 * the two drag states onTouchEvent sets the padding from the offset.
	 */
	private void setState(int newState) {
		state = newState;
		String tips;
		switch (state) {
		case PULL_TO_REFRESH:
			tips = "下拉刷新";
			break;
		case RELEASE_TO_REFRESH:
			tips = "松开刷新";
			break;
		case REFRESHING:
			tips = "正在刷新...";
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			tips = "下拉刷新";
			headView.setPadding(0, -headContentHeight, 0, 0);
		}
		// Once onRefreshComplete has supplied a last-update text, it is shown on a second line
		// under every tip.
		tipsTextView.setText(lastUpdated.length() == 0 ? tips : tips + "\n" + lastUpdated);
	}

	/** 刷新结束：显示更新时间并收起头部 */
	public void onRefreshComplete(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A value of 0 means the header row is at the top of the list.
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
