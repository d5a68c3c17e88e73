/*
 * Lets an implementer hand over a View when asked.
 */
package com.velrotro.icontrol.bluetooth.callback;

import android.view.View;

public interface ViewProvider 
{
	//////////////////////////////////////////////////////////
	View getView();
}
