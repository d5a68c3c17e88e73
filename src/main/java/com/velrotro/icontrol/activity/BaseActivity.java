/*
 * Base for the app's screens. It connects each activity to the application's console, command
 * sender and Bluetooth manager, and turns connection events into toasts, a progress dialog and a
 * reconnect prompt. onCreate fetches those shared objects and builds a receiver for the
 * connection-state broadcast. onResume registers the receiver and makes this activity the listener
 * of the console and the command sender, and onPause undoes all three, so only the screen in front
 * gets messages. A disconnect is handed to a handler instead of being dealt with inside the
 * callback.
 */
package com.velrotro.icontrol.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrotro.icontrol.bluetooth.address.BluetoothAddressFilter;
import com.velrotro.icontrol.bluetooth.callback.ConnectionListener;
import com.velrotro.icontrol.bluetooth.manager.BluetoothManager;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.protocol.CommandListener;
import com.velrotro.icontrol.protocol.CommandSender;
import com.velrotro.icontrol.util.DialogHelper;
import com.velrotro.icontrol2.R;
import com.velrotro.library.console.listener.MessageListener;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;

import java.util.List;

public class BaseActivity extends Activity
  implements ConnectionListener, CommandListener, MessageListener
{
  public MyApplication application;
  private BluetoothConnectionReceiver bluetoothConnectionReceiver = null;
  public BluetoothManager bluetoothManager = null;
  private IntentFilter connectFilter = null;
  protected BluetoothDevice connectedDevice;
  protected ConsoleCenter console;
  public CommandSender deviceManager;
  public DialogHelper dialogHelper;
  private ProgressDialog progressDialog;
  /**
   * Receives message 0, which onDisconnected sends.
   */
  private Handler uiHandler = new BaseActivityHandler(this);
  protected AppSettings userConfig;

  /**
   * Hides the soft keyboard for the focused view; with nothing focused it does nothing.
   */
  static void hideKeyboard(BaseActivity activity)
  {
    InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
    View currentFocus = activity.getCurrentFocus();
    if (currentFocus != null)
      inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
  }

  /**
   * Treats a character as wide when it falls in the CJK ideograph, CJK symbol, general punctuation
   * or halfwidth/fullwidth form blocks; Latin letters and digits are in none of them.
   */
  public static boolean isChineseChar(char word)
  {
    Character.UnicodeBlock ub = Character.UnicodeBlock.of(word);
    return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
  }

  /**
   * Counts wide characters as 2 and others as 1, and accepts a total of 10 or less. For example,
   * four ideographs and two Latin letters give 4*2+2 = 10 and pass, while six ideographs give 12
   * and fail. An empty string gives 0 and passes, and a null text throws.
   */
  public static boolean isShortText(String text)
  {
    char[] chars = text.toCharArray();
    int length = 0;
    for (int i = 0; i < chars.length; i++)
    {
      if (isChineseChar(chars[i]))
      {
        length += 2;
        continue;
      }
      length++;
    }
    if (length <= 10)
      return true;
    return false;
  }

  public void onBluetoothConnected()
  {
    Log.i("bluetoothConnectioned", "BaseActivtiy,bluetoothConnectioned()");
  }

  @Override
  public void onConnectFailed()
  {
    dismissProgressDialog();
    Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
  }

  public void onStateChanged()
  {
  }

  @Override
  public void onConnected(BluetoothDevice device)
  {
    dismissProgressDialog();
    Toast.makeText(this, R.string.connect_success, Toast.LENGTH_SHORT).show();
    // Keep-alive is switched on only when a device was passed and the manager also reports a live
    // link.
    if ((device != null) && (this.bluetoothManager.isConnected()))
      this.bluetoothManager.setKeepAlive(true);
    Log.i("bluetoothConnectioned", "BaseActivtiy,connectionSuccess()");
  }

  @Override
  public final void onDisconnected()
  {
    // The disconnect is dealt with later through the handler, not inside this callback.
    this.uiHandler.sendEmptyMessage(0);
  }

  @Override
  public final void onConnectionMessage(XConnectionMessage connectionMessage)
  {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Turns the static address filter off each time any screen is created.
    BluetoothAddressFilter.filterEnabled = false;
    this.application = ((MyApplication)getApplication());
    MyApplication.registerActivity(this);
    this.console = this.application.getConsole();
    this.deviceManager = this.application.getDeviceManager();
    this.userConfig = AppSettings.initInstance(this);
    // requestWindowFeature must run before any content view is set; subclasses set theirs after
    // calling this onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    this.bluetoothManager = this.application.getBluetoothManager();
    // Set here rather than in onResume, so pausing does not clear it.
    this.bluetoothManager.setConnectionListener((ConnectionListener)this);
    this.dialogHelper = DialogHelper.getInstance();
    this.connectFilter = new IntentFilter("com.velrotro.ictrl.broadcast.bluetooth.state.connection");
    this.bluetoothConnectionReceiver = new BluetoothConnectionReceiver(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.exit_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onReceiveMessage(XReceiveMessage receiveMessage)
  {
    Log.i("dataReceive", "BaseActivity");
  }

  @Override
  public final void onSendMessage(XSendMessage sendMessage)
  {
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Undoes the registration made in onResume, which always runs before a pause.
    unregisterReceiver(this.bluetoothConnectionReceiver);
    // Clearing both listeners stops a background screen from handling console or command messages.
    this.console.setListener((MessageListener)null);
    this.deviceManager.setListener((CommandListener)null);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    registerReceiver(this.bluetoothConnectionReceiver, this.connectFilter);
    this.console.setListener(this);
    this.deviceManager.setListener(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  public final void reconnect()
  {
    Log.i("showReconnectDialog", "showReconnectDialog");
    PopupWindow disconnectedDialog = this.dialogHelper.getPopupWindow();
    // While a dialog is already showing, no second one is opened, so repeated disconnects give a
    // single prompt.
    if ((disconnectedDialog != null) && (disconnectedDialog.isShowing()))
      return;
    List list = this.dialogHelper.show2BtnDialog(this, R.string.blue_already_disconnected, R.string.blue_reconnect_or_not, R.string.all_yes, R.string.all_no);
    ((Button)list.get(0)).setOnClickListener(new ConnectClickListener(this));
    ((Button)list.get(1)).setOnClickListener(new OpenBluetoothClickListener(this));
  }

  public final void showProgressDialog()
  {
    // Closes any earlier dialog first so only one is tracked; the title and message are both empty
    // strings.
    dismissProgressDialog();
    this.progressDialog = ProgressDialog.show(this, "", "");
  }

  protected final void dismissProgressDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
    {
      this.progressDialog.dismiss();
      // The reference is cleared only when the dialog was showing.
      this.progressDialog = null;
    }
  }

  /**
   * Walks the view tree and gives every view except an EditText a BaseTouchListener bound to this
   * activity. ViewGroups get the listener too, before their children are visited recursively.
   */
  public void hideSoftInput(View view)
  {
    if (!(view instanceof EditText))
      view.setOnTouchListener(new BaseTouchListener(this));
    if ((view instanceof ViewGroup))
      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
        hideSoftInput(((ViewGroup)view).getChildAt(i));
  }
}
