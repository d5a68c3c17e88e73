/*
 * Turns taps on the icon chooser screen into a chosen icon code and a result for the caller. Each
 * of the six icon views calls ChooseIconActivity.resetIconBackgrounds to clear every highlight,
 * highlights itself and stores a code from "1" to "6" in the activity's icon field. The right
 * title button returns that field as the "icon_keeper" extra with RESULT_OK.
 * EditPositionActivity.onActivityResult accepts it for request code 3 and passes it to
 * IconUtil.getSceneIcon.
 */
package com.velrotro.icontrol.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrotro.icontrol2.R;

/**
 * Handles the icon chooser: six icon buttons set icon, done returns it to
 * EditPositionActivity.
 */
final class ChooseIconClickListener
  implements View.OnClickListener
{
  final ChooseIconActivity activity;

  ChooseIconClickListener(ChooseIconActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.base_lefttopbtn:
      // Finishing without setResult leaves the caller without RESULT_OK, so EditPositionActivity
      // keeps its previous icon.
      this.activity.finish();
      break;
    case R.id.base_righttopbtn:
      Bundle localBundle = new Bundle();
      localBundle.putString("icon_keeper", this.activity.icon);
      Intent localIntent = new Intent(this.activity, EditPositionActivity.class);
      localIntent.putExtras(localBundle);
      this.activity.setResult(Activity.RESULT_OK, localIntent);
      this.activity.finish();
      break;
    case R.id.top_le:
      // Resetting first ensures only the tapped icon stays highlighted; the five cases below
      // repeat the same reset, highlight and record steps.
      ChooseIconActivity.resetIconBackgrounds(this.activity);
      this.activity.top_le.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg2);
      this.activity.icon = "1";
      break;
    case R.id.top_mid:
      ChooseIconActivity.resetIconBackgrounds(this.activity);
      this.activity.top_mid.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg1);
      this.activity.icon = "2";
      break;
    case R.id.top_ri:
      ChooseIconActivity.resetIconBackgrounds(this.activity);
      this.activity.top_ri.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg3);
      this.activity.icon = "3";
      break;
    case R.id.bot_le:
      ChooseIconActivity.resetIconBackgrounds(this.activity);
      this.activity.bot_le.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg4);
      this.activity.icon = "4";
      break;
    case R.id.bot_mid:
      ChooseIconActivity.resetIconBackgrounds(this.activity);
      this.activity.bot_mid.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg1);
      this.activity.icon = "5";
      break;
    case R.id.bot_ri:
      ChooseIconActivity.resetIconBackgrounds(this.activity);
      this.activity.bot_ri.setBackgroundResource(R.drawable.ictrl_scene_select_icon_bg5);
      this.activity.icon = "6";
      break;
    default:
      break;
    }
  }
}
