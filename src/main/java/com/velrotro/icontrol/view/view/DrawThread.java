/*
 * Background loop that repaints its surface view, then sleeps for the view's frame delay, until
 * the view's running flag is cleared.
 */
package com.velrotro.icontrol.view.view;

final class DrawThread extends Thread {

	final MySurfaceView view;

	DrawThread(MySurfaceView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			view.requestDraw();

			try {
				Thread.sleep(view.frameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
