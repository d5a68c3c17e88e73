/*
 * Splash screen: it shows the welcome layout with a default background and, after three seconds,
 * runs WelcomeJumpRunnable to choose the next screen. onResume adds nothing.
 */
package com.velrotro.icontrol.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.velrotro.icontrol2.R;

public class WelcomeActivity extends BaseActivity {
	private RelativeLayout welcomeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_welcome);
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		welcomeLayout.setBackgroundResource(R.drawable.default_bg);
		// The Handler is created on the main thread, so the runnable also runs there after the
		// 3000 ms delay.
		new Handler().postDelayed(new WelcomeJumpRunnable(this), 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
