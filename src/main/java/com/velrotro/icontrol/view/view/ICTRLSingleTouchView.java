/*
 * Draws an upper and a lower button, centred horizontally on a transparent surface and separated
 * vertically by a settable gap, and reports presses to a listener. Touch handling sets the pressed
 * flags, and the draw thread started through the base class repaints every frame delay. A held
 * button shows its pressed image plus an overlay that turns another 90 degrees each frame. Button
 * sizes and view size are cached by the first drawn frame, and hit testing relies on them.
 * Listener calls pass 0 for upper or 1 for lower as the first argument, and 0 for press or 1 for
 * release as the second.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velrotro.icontrol.util.BitmapUtil;
import com.velrotro.icontrol.view.listener.TouchStateListener;
import com.velrotro.icontrol2.R;

/**
 * 单点触摸上、下按钮View
 * 
 */
public class ICTRLSingleTouchView extends MySurfaceView {

	// 上按钮已按下
	private boolean upPressed = false;
	// 下按钮已按下
	private boolean downPressed = false;
	// 上、下按钮图片宽度、高度
	private int upButtonWidth;
	private int upButtonHeight;
	private int downButtonWidth;
	private int downButtonHeight;
	// View宽度、高度
	private int viewWidth;
	private int viewHeight;
	// 偏移量
	private float offset = 0;
	// 触摸按钮改变监听器
	private TouchStateListener listener = null;
	// 停止绘图
	private boolean drawingStopped = false;
	// 上、下按钮按下动画角度
	private int upAnimationAngle = 0;
	private int downAnimationAngle = 0;
	// Resources
	private Resources resources;
	// 保存触屏按下点坐标
	private float touchDownX = 0;
	private float touchDownY = 0;

	public ICTRLSingleTouchView(Context context) {
		super(context);
	}

	public ICTRLSingleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ICTRLSingleTouchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void stopThread() {
		// The flag is set before the final frame so that onDraw only clears the surface, leaving
		// it blank once the thread ends.
		this.drawingStopped = true;
		drawFrame(); // One last repaint to clear the view
		super.stopThread();
	}

	/**
	 * 设置上、下按钮的偏移量
	 * 
	 * @param offset
	 */
	public final void setOffset(final float offset) {
		this.offset = offset;
	}

	/**
	 * 设置触摸按钮改变监听器
	 * 
	 * @param listener
	 */
	public final void setListener(final TouchStateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void startThread() {
		// Cleared before the thread starts so that frames drawn by the new thread render the
		// buttons again.
		this.drawingStopped = false;
		super.startThread();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			canvas.save();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if (!this.drawingStopped) {
				// Sizes are read only while downButtonWidth is still 0, so viewWidth and
				// viewHeight keep the values from the first drawn frame.
				if (downButtonWidth == 0) {

					resources = this.getContext().getResources();
					Bitmap bitmap = BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_up);
					this.upButtonWidth = bitmap.getWidth();
					this.upButtonHeight = bitmap.getHeight();
					bitmap = BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_down);
					this.downButtonWidth = bitmap.getWidth();
					this.downButtonHeight = bitmap.getHeight();

					this.viewWidth = this.getWidth();
					this.viewHeight = this.getHeight();
				}

				if (upPressed) {
					Bitmap bitmap = BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_up_down);
					// The upper button's bottom edge sits offset/2 above the vertical centre, e.g.
					// a 200x300 view, offset 40 and an 80x60 bitmap give left 100-40 = 60 and top
					// 150-20-60 = 70.
					canvas.drawBitmap(bitmap, viewWidth / 2
							- bitmap.getWidth() / 2, viewHeight / 2 - offset
							/ 2 - bitmap.getHeight(), paint);

					bitmap = BitmapUtil.rotateBitmap(BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_animation),
							upAnimationAngle);
					// Adding 90 each frame turns the overlay a quarter turn per frame delay; the
					// angle keeps growing and is never wrapped.
					this.upAnimationAngle += 90;
					canvas.drawBitmap(bitmap, viewWidth / 2
							- bitmap.getWidth() / 2, viewHeight / 2 - offset
							/ 2 - bitmap.getHeight(), paint);
				} else {
					Bitmap bitmap = BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_up);
					canvas.drawBitmap(bitmap, viewWidth / 2
							- bitmap.getWidth() / 2, viewHeight / 2 - offset
							/ 2 - bitmap.getHeight(), paint);
				}

				if (downPressed) {
					Bitmap bitmap = BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_down_down);
					// The lower button's top edge sits offset/2 below the centre, so the two
					// buttons are the full offset apart.
					canvas.drawBitmap(bitmap, viewWidth / 2
							- bitmap.getWidth() / 2, viewHeight / 2 + offset
							/ 2, paint);

					bitmap = BitmapUtil.rotateBitmap(BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_animation),
							downAnimationAngle);
					this.downAnimationAngle += 90;
					canvas.drawBitmap(bitmap, viewWidth / 2
							- bitmap.getWidth() / 2, viewHeight / 2 + offset
							/ 2, paint);
				} else {
					Bitmap bitmap = BitmapUtil.getResourceBitmap(resources,
							R.drawable.ictrl_home_button_down);
					canvas.drawBitmap(bitmap, viewWidth / 2
							- bitmap.getWidth() / 2, viewHeight / 2 + offset
							/ 2, paint);
				}
			}
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Kept so that ACTION_MOVE can measure how far the finger has drifted from the press
			// point.
			touchDownX = x;
			touchDownY = y;

			Log.i("onTouchEvent", "ACTION_DOWN,X=" + x + ",Y=" + y);
			// A new press counts only when neither button is held, and the ranges repeat the
			// drawing positions so the hit box matches the unpressed bitmaps.
			if (!upPressed && !downPressed) {
				if (x >= viewWidth / 2 - upButtonWidth / 2
						&& x <= viewWidth / 2 + upButtonWidth / 2
						&& y >= viewHeight / 2 - offset / 2 - upButtonHeight
						&& y <= viewHeight / 2 - offset / 2) {
					upPressed = true;
					if (listener != null) {
						listener.onStateChanged(0, 0);
					}
					// Breaking out returns true, so the gesture's later events keep coming to this
					// view; a miss returns false and they go elsewhere.
					break;
				} else if (x >= viewWidth / 2 - downButtonWidth / 2
						&& x <= viewWidth / 2 + downButtonWidth / 2
						&& y >= viewHeight / 2 + offset / 2
						&& y <= viewHeight / 2 + offset / 2 + downButtonHeight) {
					downPressed = true;
					if (listener != null) {
						listener.onStateChanged(1, 0);
					}
					break;
				}
			}
			// 未按中任何按钮，不处理后续事件
			return false;
		case MotionEvent.ACTION_MOVE:
			Log.i("onTouchEvent", "ACTION_MOVE");
			if (upPressed || downPressed) {
				// Moving more than half the upper button's width or height from the press point
				// releases whichever button is held, e.g. with an 80-pixel-wide button a 41-pixel
				// horizontal move releases it.
				if (Math.abs(x - touchDownX) > (upButtonWidth / 2)
						|| Math.abs(y - touchDownY) > (upButtonHeight / 2)) {
					if (upPressed) {
						upPressed = false;
						if (listener != null) {
							listener.onStateChanged(0, 1);
						}
					} else if (downPressed) {
						downPressed = false;
						if (listener != null) {
							listener.onStateChanged(1, 1);
						}
					}
				}
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is handled like lifting the finger, so a held button is cleared and its release
		// is reported.
		case MotionEvent.ACTION_CANCEL:
			Log.i("onTouchEvent", "ACTION_UP");
			if (upPressed || downPressed) {
				if (upPressed) {
					upPressed = false;
					if (listener != null) {
						listener.onStateChanged(0, 1);
					}
				} else if (downPressed) {
					downPressed = false;
					if (listener != null) {
						listener.onStateChanged(1, 1);
					}
				}
			} else {
				return false;
			}
			break;
		}
		return true;
	}
}
