package com.velrotro.stubs.server;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cloud.provision.DeviceProvisioner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of com.cloud.provision (README): a fresh device is let through at once while the
 * (always refusing) ProvisionServer stand-in is asked; once its refusal is cached, the device is
 * reported not enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisionExample {
    @Test
    public void checkProvision() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProvisionServer server = new ProvisionServer();
        DeviceProvisioner.provisionUrl = server.url();
        DeviceProvisioner provisioner = DeviceProvisioner.getInstance("example-app");
        System.out.println("first check: " + provisioner.checkProvision(context, "example-device"));
        for (int i = 0; i < 500 && !PreferenceManager.getDefaultSharedPreferences(context).contains("example-device"); i++)
            Thread.sleep(20);
        // this check asks the stand-in again; the stand-in ends with the run
        System.out.println("next check:  " + provisioner.checkProvision(context, "example-device"));
    }
}
