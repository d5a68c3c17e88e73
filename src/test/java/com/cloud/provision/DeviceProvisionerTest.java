/*
 * Checks how DeviceProvisioner caches provisioning flags in default SharedPreferences against a
 * local ProvisionServer. It also checks which answers ProvisionResponseHandler is willing to store
 * there.
 */
package com.cloud.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrotro.stubs.server.ProvisionServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceProvisionerTest {
    /**
     * The exact text a corrupt entry is reset to. It is compared as a string, so its spacing
     * matters.
     */
    private static final String DEFAULT = "{\"is_provisioned\": false, \"is_enabled\": true}";

    @Test
    public void checkProvisionCachesTheRefusalAndResetsACorruptEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        DeviceProvisioner provisioner = DeviceProvisioner.getInstance("app-key");
        ProvisionServer server = new ProvisionServer();
        // provisionUrl is a static field, so it must be set before the first checkProvision call,
        // and the value stays for later tests.
        DeviceProvisioner.provisionUrl = server.url();
        try {
            // With nothing cached, the call returns defaults at once, and the server's answer is
            // stored later.
            Map flags = provisioner.checkProvision(context, "device-1");
            assertEquals(false, flags.get("is_provisioned"));
            assertEquals(true, flags.get("is_enabled"));
            // Polls up to 500 times 20 ms, about 10 seconds, until the answer has been cached.
            for (int i = 0; i < 500 && !preferences.contains("device-1"); i++)
                Thread.sleep(20);
            // This second call is served from the cache, which holds the server's refusal with
            // is_enabled false.
            flags = provisioner.checkProvision(context, "device-1");
            assertEquals(false, flags.get("is_provisioned"));
            assertEquals(false, flags.get("is_enabled"));
        } finally {
            server.stop();
        }

        // the server is gone, so nothing overwrites the reset entry
        preferences.edit().putString("device-2", "not json").commit();
        Map flags = provisioner.checkProvision(context, "device-2");
        assertEquals(true, flags.get("is_enabled"));
        assertEquals(DEFAULT, preferences.getString("device-2", null));
    }

    @Test
    public void onlyAnAnswerWithBothFlagsIsCachedAndProvisionedIsEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ProvisionResponseHandler handler = new ProvisionResponseHandler(preferences, "device-3");
        // Neither invalid JSON nor an answer missing is_enabled is stored, as the next assertion
        // shows.
        handler.onResponse("not json");
        handler.onResponse("{\"is_provisioned\": true}");
        assertFalse(preferences.contains("device-3"));

        // Port 1 on the loopback address makes any request fail, so the cached entry alone decides
        // the result.
        DeviceProvisioner.provisionUrl = "http://127.0.0.1:1/";
        handler.onResponse("{\"is_provisioned\": true, \"is_enabled\": false}");
        Map flags = DeviceProvisioner.getInstance("app-key").checkProvision(context, "device-3");
        assertEquals(true, flags.get("is_provisioned"));
        // The cached is_enabled false is returned as true because is_provisioned is true.
        assertEquals(true, flags.get("is_enabled"));
    }
}
