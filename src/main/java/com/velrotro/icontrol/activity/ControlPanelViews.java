/*
 * Holds the child views of one control page, plus a title and a position index. ControlPanelView
 * fills the package-visible fields after inflating and keeps the holder as the view's tag. The
 * getters expose the page control, both touch views and the text view.
 */
package com.velrotro.icontrol.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.icontrol.view.view.ICTRLDoubleTouchView;
import com.velrotro.icontrol.view.view.ICTRLSingleTouchView;
import com.velrotro.icontrol.view.view.VSPageControl;

public final class ControlPanelViews {
	
	/**
	 * Title and index are only stored here for callers; no method in this class uses them itself.
	 */
	private String title;
	private int positionIndex;
	
	View rootView;
	TextView textView;
	RelativeLayout layoutGan;
	RelativeLayout layoutSingle;
	RelativeLayout layoutDouble;
	ICTRLSingleTouchView singleTouchView;
	ICTRLDoubleTouchView doubleTouchView;
	ImageButton addSingleButton;
	ImageButton saveSingleButton;
	ImageButton disconnectSingleButton;
	ImageButton addDoubleButton;
	ImageButton saveDoubleButton;
	ImageButton disconnectDoubleButton;
	VSPageControl pageControl;
	
	final MainActivity activity;
	
	public ControlPanelViews(MainActivity mainactivity){
		activity = mainactivity;
	}

	public final String getTitle() {
		return title;
	}

	public final void setPositionIndex(int positionIndex) {
		this.positionIndex = positionIndex;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final VSPageControl getPageControl() {
		return pageControl;
	}

	public final ICTRLSingleTouchView getSinglePanel() {
		return singleTouchView;
	}

	public final ICTRLDoubleTouchView getDualPanel() {
		return doubleTouchView;
	}

	public final TextView getTextView() {
		return textView;
	}

	public final int getPositionIndex() {
		return positionIndex;
	}
}
