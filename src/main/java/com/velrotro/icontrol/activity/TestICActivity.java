/*
 * A test screen that sends commands to the device and shows the raw replies. onCreate gets the
 * console session and the command sender from MyApplication, then wires eight buttons to onClick.
 * By view id, onClick sends a status request, a control, a position, a rename or a raw command;
 * the last three buttons do nothing. onResume registers this activity as the session's listener.
 * Each received message is counted, formatted with ConsoleLogger and posted as message 999 to a
 * handler that writes it into showTextView.
 */
package com.velrotro.icontrol.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.protocol.CommandSender;
import com.velrotro.icontrol2.R;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.MessageListener;
import com.velrotro.library.console.util.ConsoleLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TestICActivity extends Activity implements View.OnClickListener, MessageListener{

	/**
	 * Log tag for the connection and send reports.
	 */
	private static String logTag = "TestConsoleLog";
	private EditText inputEdit;
	private Button readButton;
	private Button settingsButton;
	private Button moreButton;
	private Button clearButton;
	private  Button queryButton;
	private Timer timer;
	private TimerTask timerTask;
	private ConsoleCenter session;
	/**
	 * Created while the activity is constructed, on the main thread, so message 999 updates the
	 * text view from that thread.
	 */
	private Handler handler = new TestLogHandler(this);
	private CommandSender controlHelper;
	/**
	 * Counts messages received since this screen was created and prefixes each shown line; the
	 * third reply, for example, reads "3 : " followed by the formatted bytes.
	 */
	private int receiveCount;
	private MyApplication app;
	TextView showTextView;
	private Button renameButton;
	private Button gotoButton;
	private Button controlButton;

	@Override
	public final void onConnectionMessage(XConnectionMessage connectionMessage) {
		Log.i(logTag, "connectionReport" + connectionMessage.toString());
	}

	@Override
	public final void onReceiveMessage(XReceiveMessage xreceiverMessage) {
		try {
			// A null message is skipped, and any exception while formatting is printed and
			// swallowed, so this callback does not throw.
			if (xreceiverMessage != null) {
				String action = xreceiverMessage.getAction();
				byte[] data = xreceiverMessage.getSourceData();
				receiveCount++; 
				StringBuffer sb = new StringBuffer();
				sb.append(receiveCount).append(" : ").append(
						ConsoleLogger.formatBytes(data));
				Message msg = new Message();
				msg.what = 999;
				msg.obj = sb.toString();
				handler.sendMessage(msg);
				Log.i("TestLogAction", action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSendMessage(XSendMessage sendMessage) {
		Log.i(logTag, "connectionReport" + sendMessage.toString());
	}

	/**
	 * After the default back handling, this stops the task if one exists, the timer and the
	 * session; timerTask may be null, so it is checked first.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (timerTask != null)
			timerTask.cancel();
		timer.cancel();
		session.stop();
	}

	@Override
	public void onClick(View v) {
		// The session's started state is logged on every click, before dispatching by view id.
		Log.i("isSessionStart", session.isStarted() + "");
		if(v.getId() == R.id.btn){ 
			controlHelper.requestStatus();
		}else if (v.getId() == R.id.btn1){
			controlHelper.sendControl("10", "10");
		}else if (v.getId() == R.id.btn2){
			controlHelper.sendPosition("0111", "0111");
		}else if (v.getId() == R.id.btn3){
			controlHelper.renameDevice("112233");  
		} else if (v.getId() == R.id.btn4){ 
			controlHelper.sendCommand("0381dd");
		}else if (v.getId() == R.id.btn5){ 
		}else if (v.getId() == R.id.btn6){
		}else if (v.getId() == R.id.btn7){ 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_console_layout);
		app = (MyApplication) getApplication();
		session = app.getConsole();
		controlHelper = app.getDeviceManager();
		// Created here, so onBackPressed and onDestroy always have a timer to cancel.
		timer = new Timer();
		// 获取控件
		inputEdit = (EditText)findViewById(R.id.edt);
		readButton = (Button)findViewById(R.id.btn);
		controlButton = (Button)findViewById(R.id.btn1);
		gotoButton = (Button)findViewById(R.id.btn2);
		renameButton = (Button)findViewById(R.id.btn3);
		queryButton = (Button)findViewById(R.id.btn4);
		clearButton = (Button)findViewById(R.id.btn5);
		moreButton = (Button)findViewById(R.id.btn6);
		settingsButton = (Button)findViewById(R.id.btn7);
		showTextView = (TextView) findViewById(R.id.showTextView);
		
		readButton.setText("读信息");
		controlButton.setText("控制");
		gotoButton.setText("到某位置");
		renameButton.setText("改名");
		queryButton.setText("查询修改");
		clearButton.setText("");
		
		// 添加事件监听
		readButton.setOnClickListener(this);
		controlButton.setOnClickListener(this); 
		gotoButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume makes this activity the session's listener again each time it
		// comes back to the foreground.
		session.setListener(this);
	}

	@Override
	protected void onStop() { 
		super.onStop();
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer's thread ends here too when the screen closes without the back button.
		timer.cancel();
	}
}
