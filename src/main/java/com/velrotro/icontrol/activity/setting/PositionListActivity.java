/*
 * Lists the active device's stored positions as rows inflated from list_position_item, and each
 * row passes its position id to a PositionItemClickListener. The list is rebuilt from PositionDao
 * on every onResume, so changes made in the editor show up when this screen returns, except when
 * AnimationResources.enabled is set. Back goes to SettingActivity and closes the activities above
 * it.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotro.icontrol.activity.BaseActivityWithTitle;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.util.IconUtil;
import com.velrotro.icontrol2.R;

import java.util.List;

public class PositionListActivity extends BaseActivityWithTitle
{
  private LinearLayout listLayout;
  private DatabaseManager configManager;
  View.OnClickListener clickListener = new PositionListClickListener(this);

  /**
   * Builds one row from an icon code, a name and a position id; isLast controls only the separator
   * line.
   */
  private LinearLayout createPositionItem(String icon, String name, int positionId, boolean isLast)
  {
    // Inflated without a parent; the caller adds the row to listLayout.
    LinearLayout localLinearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.list_position_item, null);
    ((ImageView)localLinearLayout.findViewById(R.id.iv_item_cion)).setBackgroundResource(IconUtil.getSceneIcon(icon));
    ((TextView)localLinearLayout.findViewById(R.id.tv_item_title)).setText(name);
    ImageView localImageView = (ImageView)localLinearLayout.findViewById(R.id.list_line_view);
    // The last item hides its separator line.
    if (isLast)
      localImageView.setVisibility(View.INVISIBLE);
    else
      localImageView.setVisibility(View.VISIBLE);
    localLinearLayout.setOnClickListener(new PositionItemClickListener(this, positionId));
    return localLinearLayout;
  }

  final void returnToSettings()
  {
    // CLEAR_TOP brings an existing SettingActivity forward and closes the activities above it, and
    // finish() removes this screen as well.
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
    setContentView(R.layout.positionlist_layout);
    setTitleText(R.string.title_position_list);
    setLeftButton(this.clickListener);
    setRightButtonVisibility(View.INVISIBLE);
    this.listLayout = ((LinearLayout)findViewById(R.id.list_layout));
    this.configManager = DatabaseManager.getInstance();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // With animation enabled the rows are not rebuilt, so the list stays as it was.
    if (AnimationResources.enabled)
      return;
    // Cleared first so that each resume does not append a second copy of the rows.
    this.listLayout.removeAllViews();
    // MyApplication.activeDevice must be set; positions are filtered by its id.
    int i = MyApplication.activeDevice.getId();
    List localList = PositionDao.getInstance().getPositionsByDeviceId(i);
    for (int j = 0; j < localList.size(); j++)
    {
      String str1 = ((DevicePosition)localList.get(j)).getPositionIcon();
      String str2 = ((DevicePosition)localList.get(j)).getPositionName();
      int k = ((DevicePosition)localList.get(j)).getId();
      // For example, with three positions only j == 2 gets isLast, and with one position that
      // single row gets it; an empty list adds no rows.
      if (j == -1 + localList.size())
      {
        LinearLayout localLinearLayout2 = createPositionItem(str1, str2, k, true);
        this.listLayout.addView(localLinearLayout2);
        continue;
      }
      LinearLayout localLinearLayout1 = createPositionItem(str1, str2, k, false);
      this.listLayout.addView(localLinearLayout1);
    }
  }
}
