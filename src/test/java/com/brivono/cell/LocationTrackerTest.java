/*
 * Checks a Locator end to end against a local LocationServer, with a shadowed GSM cell and one
 * Wi-Fi access point as its surroundings. The server holds one entry per transmitter and answers
 * under its own key. The test asserts the combined position when both keys match, a
 * BadPaddingException when they differ, and a null result once the server has stopped.
 */
package com.brivono.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.velrotro.stubs.server.LocationServer;

import java.util.Arrays;

import javax.crypto.BadPaddingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    private static final String KEY = "locator-test-key-24bytes";

    @Test
    public void locateAnswersTheServersPositionAndNoneForAWrongKeyOrNoServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4301, 20442);
        shadowOf(telephony).setCellLocation(cell);
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        ap.SSID = "home";
        ap.level = -60;
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(ap));
        LocationServer server = new LocationServer(KEY);
        // The cell entry is keyed by values given to the telephony shadow above, and the access
        // point entry by its BSSID.
        server.put("460,0,4301,20442", 116.30, 39.98, 500);
        server.put("00:11:22:33:44:55", 116.32, 39.98, 50);
        Locator locator = LocatorFactory.createLocator(context);
        // The finally block stops the server even when an assertion fails.
        try {
            locator.setKey(KEY);
            locator.setUrl(server.url());
            locator.start();
            LocationResult result = locator.locate(null);
            // 116.31 lies midway between the two entries' 116.30 and 116.32, and both entries
            // share latitude 39.98.
            assertEquals(116.31, result.getLongitude(), 1e-9);
            assertEquals(39.98, result.getLatitude(), 1e-9);
            assertEquals(1352, result.getRadius(), 1);
            // Both registered transmitters matched the scanned cell and access point.
            assertEquals("2 of 2 transmitters known", result.getDesc());

            // the server answers under its own key, which the locator's key does not decrypt
            locator.setKey("another-key-of-24-bytes!");
            assertThrows(BadPaddingException.class, () -> locator.locate(null));
        } finally {
            server.stop();
        }
        // The matching key is restored here, so the null result below comes from the stopped
        // server and not from a key mismatch.
        locator.setKey(KEY);
        assertNull(locator.locate(null));
    }
}
