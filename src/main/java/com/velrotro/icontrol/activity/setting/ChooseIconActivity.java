/*
 * Shows six icon buttons in two rows of three and highlights the one named by the incoming
 * current_icon extra. Every title-bar and icon click goes to one shared listener. The button
 * fields are looked up in onCreate, so resetIconBackgrounds works only after onCreate has run.
 */
package com.velrotro.icontrol.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.velrotro.icontrol.activity.BaseActivityWithTitle;
import com.velrotro.icontrol2.R;

public class ChooseIconActivity extends BaseActivityWithTitle {
	ImageButton bot_le;
	ImageButton bot_mid;
	ImageButton bot_ri;
	ImageButton top_le;
	ImageButton top_mid;
	ImageButton top_ri;
	/**
	 * Value of the current_icon extra. It stays null when the intent has no extras or no such key.
	 */
	String icon;
	/**
	 * One instance is built with this activity and given to both title buttons and all six icon
	 * buttons.
	 */
	View.OnClickListener onClickListener = new ChooseIconClickListener(this);

	// 将所有图标按钮的背景恢复为默认
	static void resetIconBackgrounds(ChooseIconActivity activity)
	{
		// Puts every button back on the plain icon_bg drawable, which clears whichever highlight
		// is showing.
		activity.top_le.setBackgroundResource(R.drawable.icon_bg);
		activity.top_mid.setBackgroundResource(R.drawable.icon_bg);
		activity.top_ri.setBackgroundResource(R.drawable.icon_bg);
		activity.bot_le.setBackgroundResource(R.drawable.icon_bg);
		activity.bot_mid.setBackgroundResource(R.drawable.icon_bg);
		activity.bot_ri.setBackgroundResource(R.drawable.icon_bg);
	}

	@Override
	public void onBackPressed()
	{
		// Back only closes this screen; no result is set here.
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.choose_icon_layout);
		setTitleText(R.string.set_icon);
		setLeftButton(onClickListener);
		setRightButton(R.drawable.ictrl_btn_done, onClickListener);
		top_le = ((ImageButton)findViewById(R.id.top_le));
		top_mid = ((ImageButton)findViewById(R.id.top_mid));
		top_ri = ((ImageButton)findViewById(R.id.top_ri));
		bot_le = ((ImageButton)findViewById(R.id.bot_le));
		bot_mid = ((ImageButton)findViewById(R.id.bot_mid));
		bot_ri = ((ImageButton)findViewById(R.id.bot_ri));
		top_le.setOnClickListener(onClickListener);
		top_mid.setOnClickListener(onClickListener);
		top_ri.setOnClickListener(onClickListener);
		bot_le.setOnClickListener(onClickListener);
		bot_mid.setOnClickListener(onClickListener);
		bot_ri.setOnClickListener(onClickListener);
		Bundle bundle1 = getIntent().getExtras();
		// Extras can be null when the screen is opened without any, and then no button is
		// highlighted.
		if(bundle1!=null){
			icon = bundle1.getString("current_icon");
			if(icon!=null){
				// Values "1" to "6" highlight the buttons left to right along the top row, then
				// the bottom row. Any other non-null value falls back to top-left. The highlight
				// drawable differs by position: "2" and "5" both use ictrl_scene_select_icon_bg1,
				// and "1" uses bg2.
				if (icon.equals("1"))
					top_le.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg2);
				else if (icon.equals("2"))
					top_mid.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg1);
				else if (icon.equals("3"))
					top_ri.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg3);
				else if (icon.equals("4"))
					bot_le.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg4);
				else if (icon.equals("5"))
					bot_mid.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg1);
				else if (icon.equals("6"))
					bot_ri.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg5);
				else
					top_le.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg2);
			}
				
		}
	}
}
