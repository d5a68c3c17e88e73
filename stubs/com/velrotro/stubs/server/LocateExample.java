package com.velrotro.stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.brivono.cell.Locator;
import com.brivono.cell.LocatorFactory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of com.brivono.cell (README): a phone on one GSM cell with one Wi-Fi access point in
 * view asks the LocationServer stand-in where it is, and prints the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateExample {
    @Test
    public void locate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4301, 20442);
        shadowOf(telephony).setCellLocation(cell);
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        ap.level = -60;
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(ap));

        String key = "example-key-of-24-bytes!";
        LocationServer server = new LocationServer(key);
        server.put("460,0,4301,20442", 116.30, 39.98, 500);
        server.put("00:11:22:33:44:55", 116.32, 39.98, 50);
        Locator locator = LocatorFactory.createLocator(context);
        locator.setKey(key);
        locator.setUrl(server.url());
        locator.start();
        System.out.println(locator.locate(null));
        server.stop();
    }
}
