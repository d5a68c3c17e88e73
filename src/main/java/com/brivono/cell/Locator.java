/*
 * Contract for a locator: a key and URL setter, a start call, and locate. Locate builds a
 * LocationResult from a last known Location and can fail with encoding or cipher exceptions.
 */
package com.brivono.cell;

import android.location.Location;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface Locator {
	public void setKey(String key);
	public void setUrl(String url);
	public void start();
	public LocationResult locate(Location last) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException;
}
