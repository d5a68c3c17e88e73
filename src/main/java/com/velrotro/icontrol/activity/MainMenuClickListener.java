/*
 * Dispatches clicks from the main screen's top buttons, memory buttons and popup by view id. The
 * two top buttons do nothing while pendingTask is set.
 */
package com.velrotro.icontrol.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol2.R;

final class MainMenuClickListener implements View.OnClickListener
{
	final MainActivity activity;

	MainMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_lefttopbtn:
			// The left button finishes the activity when the control flipper is visible. Otherwise
			// it stops control, restarts the status timer and returns to the control view.
			if(activity.pendingTask == null){
				if(activity.controlFlipper.getVisibility()==View.VISIBLE){
					activity.finish();
					Log.i("disappera", "disappera");
				}else{
					 Log.i("disappera", "stop");
					 activity.controlPoint(false);
					 activity.startDeviceStatusTimer();
					 activity.showControlView();
				}	
			}
			break;
	
		case R.id.base_righttopbtn:
			if(activity.pendingTask == null){
				Intent localIntent = new Intent(activity, SettingActivity.class);
				activity.startActivity(localIntent);
			}
			break;
	      // With no break here, the save button also runs restoreControl from the next case after
	      // starting a replace.
	      case R.id.ibt_memory_save:
	      	Log.i("ButtonClick", "save button");
	    	if(activity.mainViewVisible){
	    		MainActivity.startReplacePosition(activity);
	    	}
	      case R.id.layout_memory:
	    	Log.i("layout_memory", "layout_memory");
          activity.restoreControl();
          break;	
	      case R.id.ibt_memory:
          activity.restoreControl();
          break;
	      case R.id.ibt_memory_add:
	      	Log.i("ButtonClick", "add button");
	    	if(activity.mainViewVisible){
	    		MainActivity.startAddPosition(activity);
	    	}
			break;
		// The popup background closes the popup only while the main view is visible.
		case R.id.popou_layout:{
			if(activity.mainViewVisible){
				activity.dismissPositionPopup();
			}
		 }
		  break;
		// The four memory boxes pass the zero-based indexes 0 to 3 to pressMemoryBox.
		case R.id.memory_onclick_layout_1:{	
			MainActivity.pressMemoryBox(activity, 0);
		}
		break;
		case R.id.memory_onclick_layout_2:{	
			MainActivity.pressMemoryBox(activity, 1);
		}
		break;
		case R.id.memory_onclick_layout_3:{	
			MainActivity.pressMemoryBox(activity, 2);
		}
		break;
		case R.id.memory_onclick_layout_4:{	
			 MainActivity.pressMemoryBox(activity, 3);
		}
		break;
		}
	}
}
