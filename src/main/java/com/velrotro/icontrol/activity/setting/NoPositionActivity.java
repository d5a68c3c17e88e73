/*
 * Shows the screen for an active device with no stored positions: a message, a button labelled
 * from set_new and a left title button, both wired to NoPositionClickListener, with the right
 * title button hidden. Pressing back returns to SettingActivity.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.icontrol.activity.BaseActivityWithTitle;
import com.velrotro.icontrol2.R;

public class NoPositionActivity extends BaseActivityWithTitle
{
  private Button newButton;
  private TextView noPositionText;
  View.OnClickListener clickListener = new NoPositionClickListener(this);

  final void returnToSettings()
  {
    // FLAG_ACTIVITY_CLEAR_TOP brings an existing SettingActivity forward and closes the activities
    // above it; finish() makes sure this screen is closed as well.
    Intent localIntent = new Intent(this, SettingActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(localIntent);
    finish();
  }

  @Override
  public void onBackPressed()
  {
    returnToSettings();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_noposition);
    setTitleText(R.string.title_edit_controler);
    setLeftButton(this.clickListener);
    setRightButtonVisibility(View.INVISIBLE);
    this.noPositionText = ((TextView)findViewById(R.id.tv_noposition));
    this.newButton = ((Button)findViewById(R.id.btn_new));
    this.newButton.setOnClickListener(this.clickListener);
  }

  @Override
  protected void onResume()
  {
    // Both texts are applied on every resume, not only when the screen is created.
    super.onResume();
    this.noPositionText.setText(R.string.set_noposition);
    this.newButton.setText(R.string.set_new);
  }
}
