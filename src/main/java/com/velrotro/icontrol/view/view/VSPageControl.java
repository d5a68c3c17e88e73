/*
 * Row of page dots centred at the bottom of a horizontal layout. setPageCount rebuilds one 12dp
 * image button per page, all showing the first dot image. setCurrentPage then gives the dot at
 * that index the second image and resets the rest. It only touches dots that already exist, so it
 * must follow setPageCount, and an index outside 0 to count-1 leaves every dot unselected.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velrotro.icontrol.util.DensityUtil;
import com.velrotro.icontrol2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表页码 <br>
 * 通过public void setPageCount(int) <br>
 * 来设置页码数量 <br>
 * 通过public void setCurrentPage(int)方法设置当前页码 <br>
 * 
 */
public class VSPageControl extends LinearLayout {

	private Context context;
	private List<ImageButton> buttons = new ArrayList<ImageButton>();
	private int pageCount = 0;
	private int currentPage = 0;
	/**
	 * Index 0 is drawn for unselected dots, index 1 for the current page.
	 */
	private int pointDrawables[] = {
			R.drawable.ictrl_equipment_img_point,
			R.drawable.ictrl_equipment_img_point2 };

	public VSPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	public VSPageControl(Context context) {
		super(context);
		this.context = context;
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	/**
	 * 设置页面数量
	 * 
	 * @param pageCount
	 */
	public final void setPageCount(final int pageCount) {
		this.pageCount = pageCount;
		// Old dots leave both the list and the layout, so a new count replaces them; the current
		// page is not applied again.
		this.buttons.clear();
		removeAllViews();

		for (int i = 0; i < this.pageCount; i++) {
			ImageButton imageButton = new ImageButton(context);
			LayoutParams layoutParams = new LayoutParams(
					DensityUtil.dip2px(context, 12.0f),
					DensityUtil.dip2px(context, 12.0f));
			// Only dots after the first get a left margin, so 3 pages span 3x12 + 2x5 = 46dp.
			if (i != 0) {
				layoutParams.leftMargin = DensityUtil.dip2px(context, 5.0f);
			}
			// With no background, only the dot image shows inside the 12dp button.
			imageButton.setBackgroundDrawable(null);
			imageButton.setImageResource(pointDrawables[0]);
			buttons.add(imageButton);
			addView(imageButton, layoutParams);
		}
	}

	/**
	 * 设置当前页面
	 * 
	 * @param currentPage
	 */
	public final void setCurrentPage(final int currentPage) {
		this.currentPage = currentPage;

		for (int i = 0; i < buttons.size(); i++) {
			ImageButton imageButton = buttons.get(i);
			if (i == this.currentPage) {
				imageButton.setImageResource(pointDrawables[1]);
			} else {
				imageButton.setImageResource(pointDrawables[0]);
			}
		}
	}
}
