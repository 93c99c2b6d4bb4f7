/*
 * Scroll view that reports reaching the bottom, and the direction of each scroll step, to one
 * registered listener from onOverScrolled.
 */
package com.talnotra.MyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

	/**
	 * Set only by the single-argument constructor; the XML constructor leaves it null.
	 */
	protected Context ctx = null;
	
	private OnScrollStateChanged sc = null;
	/**
	 * Previous scroll offset; -1 means no step has been seen yet, so the first callback reports no
	 * direction.
	 */
	private int scroll_Y = -1;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScrollView(Context context) {
		super(context);
		this.ctx = context;
	}
	
	/**
	 * 设置滚动状态改变监听器
	 */
	public void setOnScrollStateChanged(OnScrollStateChanged _sc){
		this.sc = _sc;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		if(sc != null){
			// With a height of 800 and a scroll range of 2000, a scrollY of 1200 gives 2000 and
			// counts as the bottom.
			if(getHeight() + scrollY >= computeVerticalScrollRange()){ // 滑动到底部了
				sc.ScrollBottom();
			}
			if(scroll_Y != -1 && this.getScrollY() > scroll_Y) // 向上滑动了
				sc.ScrollDown();
			else if(scroll_Y != -1 && this.getScrollY() < scroll_Y) // 向下滑动了
				sc.ScrollUp();
			// Updated only while a listener is set.
			scroll_Y = this.getScrollY();
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	
	/**
	 * 滚动状态改变接口
	 */
	public interface OnScrollStateChanged{
		public void ScrollBottom();
		public void ScrollUp();
		public void ScrollDown();
	}
	
	
}
