package com.velrotro.icontrol.core;
import android.view.LayoutInflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.velrotro.icontrol2.R;
@RunWith(RobolectricTestRunner.class)
public class CoreTmpProbeTest {
  @Test public void t() {
    LayoutInflater li = LayoutInflater.from(RuntimeEnvironment.getApplication());
    System.err.println("A"); li.inflate(R.layout.base_layout, null);
    System.err.println("B"); li.inflate(R.layout.activity_statement, null);
    System.err.println("C"); new android.widget.Button(RuntimeEnvironment.getApplication());
    System.err.println("D"); new android.widget.TextView(RuntimeEnvironment.getApplication());
    System.err.println("E");
  }
}
