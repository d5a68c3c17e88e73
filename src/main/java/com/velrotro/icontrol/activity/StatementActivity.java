/*
 * Shows the statement screen inside the titled frame with both top buttons hidden. It wires an
 * agree row, a check button, a disagree button that exits through ExitAppListener and an agree
 * button that moves on through StatementNextClickListener.
 */
package com.velrotro.icontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrotro.icontrol2.R;

public class StatementActivity extends BaseActivityWithTitle
{
  Button agreeCheckBox;
  private LinearLayout agreeLayout;
  private Button agreeButton;
  private Button disagreeButton;
  boolean agreed;

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come after super.onCreate, which builds the frame this layout goes into; the lookups
    // below then fall back to the inflated content view.
    setContentView(R.layout.activity_statement);
    setTitleText(R.string.statement);
    setLeftButtonVisibility(View.GONE);
    setRightButtonVisibility(View.GONE);
    this.agreeCheckBox = ((Button)findViewById(R.id.cb_agree));
    this.agreeButton = ((Button)findViewById(R.id.btn_agree));
    this.disagreeButton = ((Button)findViewById(R.id.btn_disagree));
    this.agreeLayout = ((LinearLayout)findViewById(R.id.layout_agree));
    this.agreeLayout.setOnClickListener(new StatementCheckToggleListener(this));
    this.agreeCheckBox.setOnClickListener(new StatementCheckBoxListener(this));
    this.disagreeButton.setOnClickListener(new ExitAppListener(this));
    this.agreeButton.setOnClickListener(new StatementNextClickListener(this));
  }
}
