/*
 * Shows a four-page help guide that the user swipes through. onCreate builds a ViewFlipper and
 * fills it with one inflated page per help image. Each page has its top and bottom text, the image
 * and a row of four dots marking its position, and the last page shows the start button.
 * Horizontal flings, detected by a GestureDetector fed from onTouchEvent, move one page forward or
 * back within bounds.
 */
package com.velrotro.icontrol.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol2.R;

public class ExplainActivity extends BaseActivity
  implements GestureDetector.OnGestureListener
{
  /**
   * Indexed together with AnimationResources.helpImages, so it needs at least as many entries as
   * there are images.
   */
  private int[] bottomTextIds = { R.string.explain01_bottom, R.string.explain02_bottom, R.string.explain03_bottom, R.string.explain04_bottom };
  private GestureDetector gestureDetector;
  private ViewFlipper flipper;
  private int[] topTextIds = { R.string.explain01_top, R.string.explain02_top, R.string.explain03_top, R.string.explain04_top };

  private void initPages()
  {
    // The loop count follows the image array, while the text arrays, the fixed last index 3 and
    // the four dots all assume four images.
    for (int i = 0; i < AnimationResources.helpImages.length; i++)
    {
      LinearLayout page = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_explain_item, null);
      TextView topText = (TextView)page.findViewById(R.id.tv_title_top);
      ImageView image = (ImageView)page.findViewById(R.id.iv_image);
      TextView bottomText = (TextView)page.findViewById(R.id.tv_title_bottom);
      Button startButton = (Button)page.findViewById(R.id.btn_start_experience);
      LinearLayout dotLayout = (LinearLayout)page.findViewById(R.id.layout_dot);
      topText.setText(this.topTextIds[i]);
      image.setImageResource(AnimationResources.helpImages[i]);
      bottomText.setText(this.bottomTextIds[i]);
      // Only the fourth page shows the start button, but every page's button gets the click
      // listener.
      if (i == 3)
        startButton.setVisibility(View.VISIBLE);
      LinearLayout dots = new LinearLayout(this);
      // Dot j is highlighted when it equals page i: on the third page (i = 2) only dot 2 uses
      // dot1.
      for (int j = 0; j < 4; j++)
      {
        ImageView dot = new ImageView(this);
        if (j == i)
          dot.setImageResource(R.drawable.dot1);
        else
          dot.setImageResource(R.drawable.dot2);
        dots.addView(dot);
      }
      dotLayout.addView(dots);
      this.flipper.addView(page);
      startButton.setOnClickListener(new ExplainBluetoothClickListener(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.flipper = new ViewFlipper(this);
    // The one-argument constructor makes this activity the gesture listener.
    this.gestureDetector = new GestureDetector(this);
    setContentView(this.flipper);
    initPages();
  }

  @Override
  public boolean onDown(MotionEvent e)
  {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // A right-to-left swipe (start x greater than end x) goes forward unless the last child is
    // showing: with four pages, index 3 stops it.
    if (e1.getX() > e2.getX())
    {
      if (this.flipper.getDisplayedChild() < -1 + this.flipper.getChildCount())
      {
        this.flipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
        this.flipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
        this.flipper.showNext();
      }
    }
    else if ((e1.getX() < e2.getX()) && (this.flipper.getDisplayedChild() > 0))
    {
      this.flipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
      this.flipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
      this.flipper.showPrevious();
    }
    // Returns false, so the fling is not reported as consumed.
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Touches that no view consumed reach the activity here and go only to the detector, which
    // calls onFling.
    return this.gestureDetector.onTouchEvent(event);
  }
}
