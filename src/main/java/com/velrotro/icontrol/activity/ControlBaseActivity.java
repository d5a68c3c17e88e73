/*
 * Adds timer-driven device control to the titled base screen. One Timer, created in onStart and
 * cancelled in onStop, runs every task: a repeating control-point task while a position is being
 * driven, 80 ms status tasks, and a one-shot read-info task fired timeoutSeconds after a device is
 * saved. A device-info message cancels the read-info task. A status-reach message stops the
 * control-point task and starts a status timer.
 */
package com.velrotro.icontrol.activity;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.library.console.bean.XReceiveMessage;

import java.util.Timer;
import java.util.TimerTask;

public class ControlBaseActivity extends BaseActivityWithTitle
{
  protected String controlValue1 = "00";
  protected String controlValue2 = "00";
  protected TimerTask controlPointTask;
  protected TimerTask pendingTask;
  protected TimerTask readInfoTask;
  /**
   * Defaults to 0, so unless it is set the read-info task is scheduled with no delay.
   */
  protected int timeoutSeconds;
  protected Timer timer;

  /**
   * Does nothing for null; any exception is printed and swallowed so stop paths keep going.
   */
  private static void cancelTask(TimerTask timerTask)
  {
    if (timerTask != null)
    {
      try
      {
        timerTask.cancel();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Starts the repeating task only when none is running and start is true; starting needs at least
   * two positions. Any other call, including a start while a task already runs, cancels the
   * current task and starts a status timer. A stop may pass no positions.
   */
  public final void controlPoint(boolean start, String... positions)
  {
    if ((this.controlPointTask == null) && (start))
    {
      TimerTask localTimerTask = new DelayedSendTask(this, positions[0], positions[1]);
      // Every 500 ms with no first delay; the two values are taken from positions[0] and [1].
      this.timer.schedule(localTimerTask, 0L, 500L);
      this.controlPointTask = localTimerTask;
      Log.i("deviceInfoPosition", "startControl2Point," + positions[0] + "," + positions[1]);
      return;
    }
    cancelTask(this.controlPointTask);
    this.controlPointTask = null;
    startDeviceStatusTimer();
  }

  public final TimerTask startDeviceStatusTimer()
  {
    TimerTask localTimerTask = new RepeatSendTask(this);
    // Every 80 ms. The returned task is not saved, so onStop does not cancel it by reference; it
    // cancels itself after six runs.
    this.timer.schedule(localTimerTask, 0L, 80L);
    return localTimerTask;
  }

  @Override
  public void onReceiveMessage(XReceiveMessage receiveMessage)
  {
    if (receiveMessage == null)
      return;
    try
    {
      String str = receiveMessage.getAction();
      receiveMessage.getSourceData();
      // Putting the constant first keeps a null action from throwing.
      if ("com.velrotro.icontrol.read_device_info".equals(str))
      {
        cancelTask(this.readInfoTask);
        this.readInfoTask = null;
      }
      else if ("com.velrotro.icontrol.Control_Device_Status_Reach".equals(str))
      {
        // Passing false with no positions only stops the control-point task and hands over to the
        // status timer.
        controlPoint(false, new String[0]);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // A cancelled Timer cannot schedule again, so each start makes a new one.
    this.timer = new Timer();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    try
    {
      if (this.readInfoTask != null)
      {
        this.readInfoTask.cancel();
        this.readInfoTask = null;
      }
      if (this.pendingTask != null)
      {
        this.pendingTask.cancel();
        this.pendingTask = null;
      }
      if (this.controlPointTask != null)
      {
        this.controlPointTask.cancel();
        this.controlPointTask = null;
      }
      if (this.timer != null)
      {
        // purge drops cancelled tasks from the queue. cancel then ends the timer and discards its
        // scheduled tasks, so tasks not held in a field stop here as well.
        this.timer.purge();
        this.timer.cancel();
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  protected final void saveConnectedDevice(BluetoothDevice device)
  {
    AppSettings.getInstance();
    // The MAC comes from the last address kept in settings; the device argument only supplies the
    // name.
    String mac = AppSettings.getLastBtAddress();
    Log.i("ControlDevice", "mac: " + mac);
    DatabaseManager.getInstance().createDatabase();
    DatabaseManager.getInstance();
    int id = DeviceDatabase.getInstance().findIdByMacAddress(mac);
    // -1 means no stored row. A new record is saved with the Bluetooth name also used as its
    // remark, and the id returned by the save is set on it.
    if (id == -1)
    {
      DeviceInfo deviceInfo = new DeviceInfo();
      deviceInfo.setMacAddress(mac);
      deviceInfo.setBluetoothName(device.getName());
      deviceInfo.setRemark(device.getName());
      DatabaseManager.getInstance();
      deviceInfo.setId(DeviceDatabase.getInstance().saveDevice(deviceInfo));
      MyApplication.activeDevice = deviceInfo;
    }
    else
    {
      DatabaseManager.getInstance();
      DeviceInfo deviceInfo = DeviceDatabase.getInstance().findById(id);
      // A stored id whose record cannot be loaded is only logged, and activeDevice becomes null.
      if (deviceInfo == null)
        Log.i("DeviceInfo", "null");
      MyApplication.activeDevice = deviceInfo;
    }
    // Arms the read-info timeout before showing the loading dialog.
    scheduleTimeout();
    this.dialogHelper.showLoadingDialog(this);
  }

  public final TimerTask scheduleTimeout()
  {
    // timeoutSeconds 3 gives a 3000 ms delay. With no timer the task is returned but never
    // scheduled.
    this.readInfoTask = new PositionPollTask(this);
    if (this.timer != null)
      this.timer.schedule(this.readInfoTask, 1000 * this.timeoutSeconds);
    return this.readInfoTask;
  }

  protected final TimerTask startStatusTimer()
  {
    ControlSendTask localControlSendTask = new ControlSendTask(this);
    this.timer.schedule(localControlSendTask, 0L, 80L);
    return localControlSendTask;
  }
}
