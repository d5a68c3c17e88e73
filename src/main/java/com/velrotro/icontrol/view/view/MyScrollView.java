/*
 * ScrollView that keeps out of a gesture until it has moved at least 50 pixels vertically from the
 * press point, leaving shorter or mostly horizontal moves to child views.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，处理与子View的滑动冲突
 * 
 */
public class MyScrollView extends ScrollView {
	float downY;
	float downX;
	float offsetY;
	float offsetX;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			offsetX = offsetY = 0;
			// The press position is the origin for measuring vertical travel in later move events.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = Math.abs(ev.getX() - downX);
			float offsetY = Math.abs(ev.getY() - downY);

			// 纵向移动小于阈值时不拦截，交给子View处理
			if (offsetY < 50) {
				return false;
			}
			break;
		}
		// Down events and moves of 50 pixels or more fall back to ScrollView's own interception
		// decision.
		return super.onInterceptTouchEvent(ev);
	}

}
