/*
 * Reports whether Wi-Fi and the hotspot are on. The hotspot check calls WifiManager's
 * isWifiApEnabled by reflection.
 */
package com.game.player;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class WifiApHelper {

	private WifiManager wifiManager;

	public WifiApHelper(WifiManager wifiMgr) {
		this.wifiManager = wifiMgr;
	}

	public boolean isApEnabled() {
		try {
			Method method = wifiManager.getClass()
					.getMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			Log.v("TEST", e.toString());
			return false;
		}
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}
}
