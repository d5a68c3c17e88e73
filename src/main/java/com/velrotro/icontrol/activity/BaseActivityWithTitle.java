/*
 * Wraps each subclass screen in a fixed frame made of a navigation bar, a content area and a tab
 * bar. onCreate sets the base layout and caches its views. The overridden setContentView then
 * inflates the subclass layout into the content area instead of replacing the window, and
 * findViewById falls back to that inflated view. Subclasses must call super.onCreate before
 * setContentView, because contentLayout stays null until then.
 */
package com.velrotro.icontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.icontrol2.R;

public class BaseActivityWithTitle extends BaseActivity
{
  public RelativeLayout contentLayout;
  public View contentView;
  private Button leftButton;
  private Button leftTopButton;
  private Button rightButton;
  private Button rightTopButton;
  private TextView titleView;
  private ImageView titleImage;
  private ViewGroup rootLayout;
  public RelativeLayout tabBarLayout;
  public RelativeLayout navigationBarLayout;

  public final void setTitleText(int resId)
  {
    this.titleView.setText(resId);
  }

  protected final void setRightButton(int resId, View.OnClickListener listener)
  {
    // Each setter points the top-button field at the cached button before using it.
    this.rightTopButton = this.rightButton;
    this.rightTopButton.setBackgroundResource(resId);
    this.rightTopButton.setOnClickListener(listener);
  }

  protected final void setLeftButton(View.OnClickListener listener)
  {
    this.leftTopButton = this.leftButton;
    this.leftTopButton.setBackgroundResource(R.drawable.ictrl_btn_back);
    this.leftTopButton.setOnClickListener(listener);
  }

  protected final void setLeftButtonVisibility(int visibility)
  {
    this.leftTopButton = this.leftButton;
    this.leftTopButton.setVisibility(visibility);
  }

  public final void setTitleText(String title)
  {
    this.titleView.setText(title);
  }

  protected final void setRightButtonVisibility(int visibility)
  {
    this.rightTopButton = this.rightButton;
    this.rightTopButton.setVisibility(visibility);
  }

  @Override
  public View findViewById(int id)
  {
    // Searches the window first. The fallback uses contentView, so a lookup that misses the window
    // needs setContentView to have run already.
    View view = super.findViewById(id);
    if (view == null)
      view = this.contentView.findViewById(id);
    return view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Calls the Activity version directly, because this class's setContentView adds into
    // contentLayout, which has not been found yet.
    super.setContentView(R.layout.base_layout);
    this.rootLayout = ((ViewGroup)findViewById(R.id.rootLayout));
    // The frame's views are looked up with super.findViewById so the content fallback is skipped.
    this.navigationBarLayout = ((RelativeLayout)super.findViewById(R.id.navigationBarLayout));
    this.contentLayout = ((RelativeLayout)super.findViewById(R.id.contentLayout));
    this.titleView = ((TextView)this.navigationBarLayout.findViewById(R.id.tv_title));
    this.titleImage = ((ImageView)this.navigationBarLayout.findViewById(R.id.imageView_title));
    this.leftButton = ((Button)this.navigationBarLayout.findViewById(R.id.base_lefttopbtn));
    this.rightButton = ((Button)this.navigationBarLayout.findViewById(R.id.base_righttopbtn));
    this.tabBarLayout = ((RelativeLayout)super.findViewById(R.id.tabBarLayout));
  }

  @Override
  public void setContentView(int layoutResID)
  {
    // Inflated with no parent, then added with MATCH_PARENT (-1) width and height. removeAllViews
    // makes a second call replace the first content instead of stacking.
    this.contentView = getLayoutInflater().inflate(layoutResID, null);
    this.contentLayout.removeAllViews();
    this.contentLayout.addView(this.contentView, new RelativeLayout.LayoutParams(-1, -1));
  }
}
