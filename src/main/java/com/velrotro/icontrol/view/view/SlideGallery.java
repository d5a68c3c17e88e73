package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自定义的画廊，每次滑动只切换一项。
 * 
 */
public class SlideGallery extends Gallery {

	public SlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A fling is turned into a single D-pad key press, so the gallery moves one item at a time;
	 * returning false skips Gallery's own fling scroll.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		/**
		 * 将FLING事件转换为方向键事件，自行决定如何显示。
		 */
		// 参数定义
		// KEYCODE_DPAD_LEFT: the control button on the left
		// KEYCODE_DPAD_RIGHT: the control button on the right
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return false;
	}
}
