package com.velrotro.icontrol.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velrotro.icontrol2.R;

/**
 * 位置输入框确认按钮监听器
 */
final class PositionInputClickListener implements View.OnClickListener
{
	final MainActivity activity;
	private final EditText input;
	
	PositionInputClickListener(MainActivity activity, EditText text) {
		this.activity = activity;
		input  = text;
	}

	/**
	 * The text is stored on the activity before it is checked, so pendingMessage holds even
	 * rejected input.
	 */
	public final void onClick(View v) {
		activity.pendingMessage = input.getText().toString();
		
		if(MainActivity.isShortText(activity.pendingMessage)){
			// An empty name passes isShortText, so it is caught here separately.
			if("".equals(activity.pendingMessage)){
				//未输入位置名称
				activity.showTip(R.string.val_position_empty);
			}else{
				// Counts only names that pass both checks.
				activity.positionCount ++;
				
				Log.i("positionCount","btn_input_ri="+activity.positionCount);
				
				Log.i("ReceiveData", "sendInstruction");
				// Starts the status poll; setting "savePending" makes message 3 save the new position.
				activity.scheduleTimeout();
				activity.savePending = true;
				activity.dialogHelper.showLoadingDialogWithCancel(activity, false);
				MainActivity.dialogPopup.dismiss();
			}			
		}else{
			//位置名称长度不符合要求
			activity.showTip(R.string.val_position_10);
		}
	}

}
