/*
 * Base for surface views repainted on a background thread. Surface creation starts a DrawThread,
 * which calls drawFrame every frameDelay milliseconds, and surface destruction stops it. drawFrame
 * locks the canvas, lets the subclass paint through onDraw, and posts the result. The surface is
 * translucent and placed on top of the window, so subclasses clear it each frame.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView基类，提供重复线程调用接口(onDraw())。并初始化赋值等
 * 
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Milliseconds the draw thread sleeps between frames, so 100 gives at most about ten frames
	 * per second.
	 */
	protected long frameDelay = 100L;
	protected Thread drawThread = null;
	protected Paint paint;
	/**
	 * Loop condition read by DrawThread; stopThread clears it.
	 */
	protected boolean running = false;

	public MySurfaceView(Context context) {
		super(context);
		initSurface();
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface();
	}

	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface();
	}

	private void initSurface() {
		SurfaceHolder surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * 需要在surfaceDestroyed方法中调用此方法
	 */
	public void stopThread() {
		running = false;
		if (drawThread != null) {
			// The interrupt cuts a pending sleep short, so the loop sees running as false without
			// waiting out the delay.
			drawThread.interrupt();
			drawThread = null;
		}
	}

	public void startThread() {
		running = true;
		// An existing thread is kept instead of starting a second one.
		if (drawThread == null) {
			drawThread = new DrawThread(this);
			drawThread.start();
		}
	}

	/**
	 * Usually this function is only called by the DrawThread. Indirectly
	 * triggers onDraw()
	 */
	public final void requestDraw() {
		drawFrame();
	}

	/**
	 * Locks the surface canvas, repaints it via onDraw() and posts it.
	 */
	protected final void drawFrame() {
		SurfaceHolder holder = this.getHolder();
		// lockCanvas returns null when the surface is not ready; onDraw is then called with null
		// and no unlock is done.
		Canvas canvas = holder.lockCanvas();
		try {
			synchronized (holder) {
				onDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlocking in finally releases the canvas even when onDraw throws.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopThread();
	}
}
