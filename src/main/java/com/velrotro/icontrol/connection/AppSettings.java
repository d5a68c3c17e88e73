/*
 * Reads and writes the app's settings in one private SharedPreferences file. initInstance must run
 * before any accessor, because every accessor reads the static preferences field it sets. Each
 * setter commits at once, so the value is on disk when it returns. The language setting is derived
 * from the device locale, not stored.
 */
package com.velrotro.icontrol.connection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's settings, kept in one SharedPreferences file; initInstance opens it, and the
 * accessors are static so that callers may use either the class or the instance.
 */
public final class AppSettings {

	private static AppSettings instance;

	private static SharedPreferences preferences;

	/**
	 * The instance is created only once, but preferences are fetched again on every call, so
	 * repeat calls are cheap.
	 */
	public static AppSettings initInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings();
		}
		// Taking the application context keeps no activity alive through the static field.
		preferences = context.getApplicationContext().getSharedPreferences("ictrl_settings", Context.MODE_PRIVATE);
		return instance;
	}

	public static AppSettings getInstance() {
		return instance;
	}

	/** 最后连接的蓝牙地址 */
	public static String getLastBtAddress() {
		// Returns an empty string when no address was ever saved.
		return preferences.getString("lastBtAddress", "");
	}

	public static void setLastBtAddress(String address) {
		// commit writes synchronously and returns whether the write succeeded; the result is
		// ignored.
		preferences.edit().putString("lastBtAddress", address).commit();
	}

	/** 正在连接的蓝牙地址 */
	public static void setConnectingBtAddress(String address) {
		preferences.edit().putString("connectingBtAddress", address).commit();
	}

	/** 持久化蓝牙匹配过的设备 */
	public static void addRecentAddress(String name, String address) {
		// Stores one entry per address under "recent_" plus the address; bonding the same address
		// again replaces its name.
		preferences.edit().putString("recent_" + address, name).commit();
	}

	/** 是否同意了声明 */
	public static boolean isAgreed() {
		return preferences.getBoolean("agreed", false);
	}

	public static void setAgreed() {
		preferences.edit().putBoolean("agreed", true).commit();
	}

	/** 是否第一次登录 */
	public static boolean isFirstLogin() {
		// Stays true until markFirstLoginDone stores false.
		return preferences.getBoolean("firstLogin", true);
	}

	public static void markFirstLoginDone() {
		preferences.edit().putBoolean("firstLogin", false).commit();
	}

	/** 选图片的目标: 111 设备图标, 112 首页背景, -1 无 */
	public static int getPicTime() {
		// -1, meaning no target, when the value was never set.
		return preferences.getInt("picTime", -1);
	}

	public static void setPicTime(int picTime) {
		preferences.edit().putInt("picTime", picTime).commit();
	}

	public static String getPath() {
		// Null when no path was saved.
		return preferences.getString("path", null);
	}

	public static void setPath(String path) {
		preferences.edit().putString("path", path).commit();
	}

	public static String getBgPath() {
		return preferences.getString("bgPath", null);
	}

	public static void setBgPath(String bgPath) {
		preferences.edit().putString("bgPath", bgPath).commit();
	}

	public static boolean isDeviceBg() {
		return preferences.getBoolean("deviceBg", false);
	}

	public static void setDeviceBg(boolean deviceBg) {
		preferences.edit().putBoolean("deviceBg", deviceBg).commit();
	}

	/** 1 为中文 */
	public static int getAppLanguage() {
		// Returns 1 only when the default locale's language is "zh", otherwise 0; the value
		// follows the current locale.
		return "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 0;
	}
}
