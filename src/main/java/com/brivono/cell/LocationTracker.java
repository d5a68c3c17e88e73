/*
 * Gathers radio and position readings and asks a locating server for a position fix. start gets
 * the system services, registers the telephony and network-location listeners and starts
 * ScanThread. The static fields hold the latest readings between calls, and updateCellInfo is the
 * static entry point that replaces the cell list. locate rebuilds the Wi-Fi list from the last
 * scan, writes one request line per cell, access point and known location, and encrypts and posts
 * them. It then parses the decrypted answer into a LocationResult. setKey, setUrl and start must
 * run before locate, which reads wifiManager, key and url.
 */
package com.brivono.cell;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Collects the serving and neighbouring GSM cells, the Wi-Fi scan results and the network
 * location, and asks the locating server at url for the position.
 * The wire format is not given by the library, so it is the plainest one: request and answer are
 * "name:value" lines (the answer's names as LocationResult.toString prints them), each encrypted
 * with DesCipher under the key and posted / answered as its hex text.
 * Request lines: "cell:mcc,mnc,lac,cid,signal,interval,networkName",
 * "wifi:bssid,rssi,frequency,interval,ssid", "network:" and "last:" as "longitude,latitude,accuracy".
 */
final class LocationTracker implements Locator {
	/**
	 * Static so that the static newCellInfo can read the operator code and name from it; it is
	 * null until start runs.
	 */
	static TelephonyManager telephonyManager;
	static WifiManager wifiManager;
	/**
	 * Used as the serving cell's signal in updateCellInfo; neighbour cells carry their own reading
	 * instead.
	 */
	static int signalStrength;
	// 1: wifiInfos is the current list, 2: cellInfos
	static int mode;
	/**
	 * Both lists are replaced with a new list on each update instead of being changed in place, so
	 * a loop in locate that already holds the old list is not disturbed.
	 */
	static List<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
	static List<CellInfo> cellInfos = new ArrayList<CellInfo>();
	/**
	 * A new Location has time 0, and locate sends the network line only when getTime() is above 0,
	 * so nothing is sent before the first real fix is stored here.
	 */
	static Location networkLocation = new Location("network");
	private final Context context;
	private String key;
	private String url;

	LocationTracker(Context context) {
		this.context = context;
	}

	@Override
	public final void setKey(String key) {
		this.key = key;
	}

	@Override
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Must run on a thread with a Looper (the listeners are bound to it).
	 */
	@Override
	public final void start() {
		// The services are fetched here and not in the constructor, so any static method that uses
		// them needs start to have run first.
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		telephonyManager.listen(new CellSignalListener(), PhoneStateListener.LISTEN_CELL_LOCATION
				| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Minimum time and distance of 0 ask for every network fix the provider produces.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new NetworkLocationListener());
		new ScanThread(this).start();
	}

	/**
	 * The serving cell, if it is GSM, goes first, followed by the neighbours. Neighbour RSSI is in
	 * ASU and is converted to dBm as rssi*2-113; for example, 15 gives -83. mode becomes 2 only
	 * when at least one cell was found, so an empty result leaves mode as it was.
	 */
	static void updateCellInfo(CellLocation location, List<NeighboringCellInfo> neighbours) {
		List<CellInfo> cells = new ArrayList<CellInfo>();
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			cells.add(newCellInfo(gsm.getLac(), gsm.getCid(), signalStrength));
		}
		if (neighbours != null) {
			for (NeighboringCellInfo neighbour : neighbours)
				cells.add(newCellInfo(neighbour.getLac(), neighbour.getCid(), neighbour.getRssi() * 2 - 113));
		}
		cellInfos = cells;
		if (cells.size() > 0)
			mode = 2;
	}

	/**
	 * The operator string is split into MCC (first three digits) and MNC (the rest); for example,
	 * "31026" gives 310 and 26. Strings of three characters or fewer leave both at their defaults,
	 * and a non-numeric string makes parseInt throw.
	 */
	private static CellInfo newCellInfo(int lac, int cid, int signal) {
		CellInfo cell = new CellInfo();
		String operator = telephonyManager.getNetworkOperator();
		if (operator != null && operator.length() > 3) {
			cell.setMcc(Integer.parseInt(operator.substring(0, 3)));
			cell.setMnc(Integer.parseInt(operator.substring(3)));
		}
		cell.setNetworkName(telephonyManager.getNetworkOperatorName());
		cell.setLac(lac);
		cell.setCid(cid);
		cell.setSignalStrength(signal);
		return cell;
	}

	/**
	 * Writes one line as name:longitude,latitude,accuracy; for example, "last:116.3,39.9,25.0".
	 */
	private static void appendLocation(StringBuilder request, String name, Location location) {
		request.append(name).append(':').append(location.getLongitude()).append(',')
				.append(location.getLatitude()).append(',').append(location.getAccuracy()).append('\n');
	}

	/**
	 * Blocks on the network; null when the server cannot be reached or answers nothing.
	 */
	@Override
	public final LocationResult locate(Location last) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		// The Wi-Fi list is rebuilt from the most recent scan on every call; getScanResults may
		// return null, which is treated as no access points.
		List<WifiInfo> wifis = new ArrayList<WifiInfo>();
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			for (ScanResult scanResult : scanResults) {
				WifiInfo wifi = new WifiInfo();
				wifi.setSsid(scanResult.SSID);
				wifi.setBssid(scanResult.BSSID);
				wifi.setFrequency(scanResult.frequency);
				wifi.setRssi(scanResult.level);
				wifis.add(wifi);
			}
		}
		wifiInfos = wifis;
		if (wifis.size() > 0)
			mode = 1;

		StringBuilder request = new StringBuilder();
		for (CellInfo cell : cellInfos)
			request.append("cell:").append(cell.getMcc()).append(',').append(cell.getMnc()).append(',')
					.append(cell.getLac()).append(',').append(cell.getCid()).append(',')
					.append(cell.getSignalStrength()).append(',').append(cell.getInterval()).append(',')
					.append(cell.getNetworkName()).append('\n');
		for (WifiInfo wifi : wifis)
			request.append("wifi:").append(wifi.getBssid()).append(',').append(wifi.getRssi()).append(',')
					.append(wifi.getFrequency()).append(',').append(wifi.getInterval()).append(',')
					.append(wifi.getSsid()).append('\n');
		// Each request line is name, colon, then comma-separated values ending in a newline; a
		// cell with mcc 310 and mnc 26 starts "cell:310,26,".
		if (networkLocation.getTime() > 0)
			appendLocation(request, "network", networkLocation);
		if (last != null)
			appendLocation(request, "last", last);

		// The same cipher encrypts the request and decrypts the reply, so both sides must share
		// the key set by setKey.
		DesCipher cipher = new DesCipher(key);
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(cipher.encrypt(request.toString())));
		String reply;
		try {
			// Only network errors are turned into a null result; cipher failures while decrypting
			// propagate to the caller as the declared exceptions.
			reply = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String answer = cipher.decrypt(reply, "utf-8");
		if (answer == null)
			return null;
		LocationResult result = new LocationResult();
		// Each line is split at its first colon only, so a value may itself contain colons. Lines
		// without a colon and unknown names are skipped. A malformed number makes parseDouble
		// throw NumberFormatException.
		for (String line : answer.split("\n")) {
			int i = line.indexOf(':');
			if (i < 0)
				continue;
			String name = line.substring(0, i);
			String value = line.substring(i + 1);
			if (name.equals("result"))
				result.setResult(value);
			else if (name.equals("rdesc"))
				result.setResultDesc(value);
			else if (name.equals("cenx"))
				result.setLongitude(Double.parseDouble(value));
			else if (name.equals("ceny"))
				result.setLatitude(Double.parseDouble(value));
			else if (name.equals("radius"))
				result.setRadius(Double.parseDouble(value));
			else if (name.equals("citycode"))
				result.setCityCode(value);
			else if (name.equals("adcode"))
				result.setAdCode(value);
			else if (name.equals("desc"))
				result.setDesc(value);
		}
		return result;
	}
}
