/*
 * Builds one control page for MainActivity from a single inflated layout that holds both a
 * single-motor and a double-motor variant, and switches between them per device. The constructor
 * inflates the layout and collects its children into a ControlPanelViews holder, which it stores
 * as this view's tag. It then hides the double variant and all six buttons, and wires each button
 * to a listener that calls back into MainActivity. updateItemView then reads a DeviceInfo to set
 * the background image, pick the visible variant, show buttons by the active device's type and
 * attach a direction listener.
 */
package com.velrotro.icontrol.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.util.BitmapUtil;
import com.velrotro.icontrol.util.DensityUtil;
import com.velrotro.icontrol.view.view.ICTRLDoubleTouchView;
import com.velrotro.icontrol.view.view.ICTRLSingleTouchView;
import com.velrotro.icontrol.view.view.VSPageControl;
import com.velrotro.icontrol2.R;

public final class ControlPanelView extends RelativeLayout {

	/**
	 * The button and touch listeners reach MainActivity state through this field.
	 */
	final MainActivity activity;
	private Context context;
	private LayoutInflater inflater;
	private View inflatedView = null;
	private ControlPanelViews holder;

	/**
	 * The int is the number of dots shown by the page control.
	 */
	public ControlPanelView(MainActivity mainactivity, Context context, int i) {
		super(context);
		activity = mainactivity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The holder keeps references to the children so later updates skip findViewById; it is
		// attached with setTag at the end.
		holder = new ControlPanelViews(activity);
		// Inflated with a null parent, so layout params on the layout file's root are not applied;
		// the tree is added to this layout below.
		inflatedView = inflater.inflate(R.layout.layout_control_single_double, null);
		holder.rootView = inflatedView;
		holder.layoutGan = (RelativeLayout) inflatedView.findViewById(R.id.layout_control_gan);
		holder.layoutSingle = (RelativeLayout) inflatedView.findViewById(R.id.layout_single);
		holder.layoutDouble = (RelativeLayout) inflatedView.findViewById(R.id.layout_double);
		holder.textView = (TextView) inflatedView.findViewById(R.id.tv_Text);
		holder.doubleTouchView = (ICTRLDoubleTouchView) inflatedView.findViewById(R.id.touchview4double);
		holder.singleTouchView = (ICTRLSingleTouchView) inflatedView.findViewById(R.id.touchview);
		holder.addSingleButton = (ImageButton) inflatedView.findViewById(R.id.ibt_add);
		holder.saveSingleButton = (ImageButton) inflatedView.findViewById(R.id.ibt_save);
		holder.disconnectSingleButton = (ImageButton) inflatedView.findViewById(R.id.ibt_disconnect);
		holder.addDoubleButton = (ImageButton) inflatedView.findViewById(R.id.ibt_add4double);
		holder.saveDoubleButton = (ImageButton) inflatedView.findViewById(R.id.ibt_save4double);
		holder.disconnectDoubleButton = (ImageButton) inflatedView.findViewById(R.id.ibt_disconnect4double);
		holder.pageControl = (VSPageControl) inflatedView.findViewById(R.id.pagecontrol_btn);
		holder.pageControl.setPageCount(i);
		
		// Start in the single-variant state with every button hidden; updateItemView decides which
		// appear. INVISIBLE keeps a button's space in the layout, while GONE removes the double
		// layout entirely.
		holder.layoutDouble.setVisibility(View.GONE);
		holder.doubleTouchView.setVisibility(View.GONE);
		holder.disconnectSingleButton.setVisibility(View.INVISIBLE);
		holder.disconnectDoubleButton.setVisibility(View.INVISIBLE);
		holder.saveSingleButton.setVisibility(View.INVISIBLE);
		holder.addSingleButton.setVisibility(View.INVISIBLE);
		holder.saveDoubleButton.setVisibility(View.INVISIBLE);
		holder.addDoubleButton.setVisibility(View.INVISIBLE);

		holder.addSingleButton.setOnClickListener(new ControlAddClickListener(this));
		holder.saveSingleButton.setOnClickListener(new ControlSaveClickListener(this));
		holder.disconnectSingleButton.setOnClickListener(new ControlDisconnectClickListener(this));
		holder.addDoubleButton.setOnClickListener(new ControlAddDoubleClickListener(this));
		holder.saveDoubleButton.setOnClickListener(new ControlSaveDoubleClickListener(this));
		holder.disconnectDoubleButton.setOnClickListener(new ControlDisconnectDoubleClickListener(this));
		removeAllViews();
		setTag(holder);
		addView(inflatedView);
	}

	/**
	 * Applies a device's look to the given holder, which may belong to another page, so its views
	 * are changed while the new listeners still point at this panel.
	 */
	public final void updateItemView(DeviceInfo deviceinfo, ControlPanelViews controlpanelviews) {
		Bitmap bitmap = null;
		String s = deviceinfo.getBgPath();
		Log.i("ICtirBg", "deviceInfo: " + deviceinfo.toString() + " bgPath: " + deviceinfo.getBgPath());
		// An empty path leaves the root's background as it is. Otherwise each path is decoded and
		// cropped once and kept in the activity's cacheMap, so a later call with the same path
		// reuses the drawable; if loading throws, the drawable stays null and the root is left
		// with no background image.
		if (!TextUtils.isEmpty(s)) {
			BitmapDrawable bitmapdrawable = null;
			if (activity.cacheMap.containsKey(s)) {
				bitmapdrawable = (BitmapDrawable) activity.cacheMap.get(s);
			} else {
				try {
					Bitmap bitmap1 = BitmapUtil.getFileBitmap(s);
					bitmap = MainActivity.cropBitmap(activity, bitmap1);
					bitmapdrawable = new BitmapDrawable(bitmap);
					activity.cacheMap.put(s, bitmapdrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			controlpanelviews.rootView.setBackgroundDrawable(bitmapdrawable);
		}
		// Any bType other than -1 shows the double variant, with the a and b names as its left and
		// right labels; -1 shows the single variant.
		if (deviceinfo != null && deviceinfo.getbType() != -1 && controlpanelviews.doubleTouchView != null) {
			controlpanelviews.doubleTouchView.setLeftText(deviceinfo.getaName());
			controlpanelviews.doubleTouchView.setRightText(deviceinfo.getbName());
			controlpanelviews.layoutDouble.setVisibility(View.VISIBLE);
			controlpanelviews.doubleTouchView.setVisibility(View.VISIBLE);
			controlpanelviews.layoutSingle.setVisibility(View.GONE);
			controlpanelviews.singleTouchView.setVisibility(View.GONE);
			
			controlpanelviews.disconnectDoubleButton.setVisibility(View.VISIBLE);
			// Add and save appear only when the active device's aType is 2; the visible variant's
			// disconnect button is always shown.
			if (MyApplication.activeDevice.getaType() == 2) {
				controlpanelviews.saveDoubleButton.setVisibility(View.VISIBLE);
				controlpanelviews.addDoubleButton.setVisibility(View.VISIBLE);
			} else {
				controlpanelviews.saveDoubleButton.setVisibility(View.INVISIBLE);
				controlpanelviews.addDoubleButton.setVisibility(View.INVISIBLE);
			}
		} else {
			controlpanelviews.layoutSingle.setVisibility(View.VISIBLE);
			controlpanelviews.singleTouchView.setVisibility(View.VISIBLE);
			controlpanelviews.layoutDouble.setVisibility(View.GONE);
			controlpanelviews.doubleTouchView.setVisibility(View.GONE);
			controlpanelviews.saveDoubleButton.setVisibility(View.INVISIBLE);
			controlpanelviews.addDoubleButton.setVisibility(View.INVISIBLE);
			controlpanelviews.disconnectSingleButton.setVisibility(View.VISIBLE);
			if (MyApplication.activeDevice.getaType() == 2) {
				controlpanelviews.saveSingleButton.setVisibility(View.VISIBLE);
				controlpanelviews.addSingleButton.setVisibility(View.VISIBLE);
			} else {
				controlpanelviews.saveSingleButton.setVisibility(View.INVISIBLE);
				controlpanelviews.addSingleButton.setVisibility(View.INVISIBLE);
			}
		}
		Log.i("initData", "updateItemView==" + deviceinfo.toString());
		// bType 1 or 2 gets the double listener with a 15 dp vertical offset and a 50 dp gap;
		// every other value, -1 or 0 for example, gets the single view's 20 dp offset and
		// listener. dip2px turns these dp sizes into pixels for the screen density.
		if (deviceinfo.getbType() == 1 || deviceinfo.getbType() == 2) {
			controlpanelviews.doubleTouchView.setListener(new DoubleTouchDirectionListener(this));
			controlpanelviews.doubleTouchView.setOffsetY(DensityUtil.dip2px(context, 15F));
			controlpanelviews.doubleTouchView.setGap(DensityUtil.dip2px(context, 50F));
			return;
		} else {
			controlpanelviews.singleTouchView.setOffset(DensityUtil.dip2px(context, 20F));
			controlpanelviews.singleTouchView.setListener(new SingleTouchDirectionListener(this));
			return;
		}
	}
}
