/*
 * Holds the app-wide state that screens reach through one Application object: the context and
 * handler, the caches and Wi-Fi helpers, a list of host addresses with a cursor into it, and the
 * camera resolution table. setContext must run before initialize, loadState or saveState, because
 * all three use the context. loadState and saveState share one private file with this layout: a
 * selected resolution index, then a count followed by that many key, width and height triples,
 * then a count of saved hosts followed by their addresses. saveState writes only type 0 hosts, so
 * hosts of type 1, added by addPinnedHost, live only in memory.
 */
package com.game.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.game.cache.BitmapCache;
import com.game.cache.PaintCache;
import com.game.cache.ScreenCache;
import com.game.cache.WifiMonitor;
import com.game.player.ConnectionState;
import com.game.player.HostEntry;
import com.game.player.ShareServer;
import com.game.player.WifiApHelper;
import com.game.resource.GameResources;
import com.game.wifiwebcam.CameraResolution;
import com.game.wifiwebcam.ItemListAdapter;
import com.game.wifiwebcam.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class GameBean extends Application {

	private Handler handler;
	private Spinner resolutionSpinner;
	private WifiManager wifiManager;
	private SparseArray<CameraResolution> cameraResolutions;
	private Context context;
	private BitmapCache bitmapCache;
	private GameResources resources;
	private PaintCache paintCache;
	private boolean enabled;
	private WifiMonitor wifiMonitor;
	/**
	 * Hosts in order of use: new entries go to the front, and hostIndex points at the current one.
	 */
	private Vector<HostEntry> hosts;
	private ScreenCache screenCache;
	private WifiApHelper wifiApHelper;
	private int status, selectedResolution;
	private ConnectionState connectionState;
	private int cameraState, quality;
	private ShareServer shareServer;
	private int screenId = -1;
	/**
	 * Index into hosts. It is reset to 0 whenever the list changes and wrapped by nextHost.
	 */
	private int hostIndex;
	private boolean running;

	/**
	 * Fallback for a missing or unreadable state file: it resets the resolution choice and leaves
	 * a single default host.
	 */
	private void resetHosts() {
		selectedResolution = 0;
		hosts = new Vector<HostEntry>();
		addHost("192.168.43.1");
	}

	/**
	 * Counts type 0 hosts, so saveState can write the exact number of addresses that follow. For
	 * hosts [type 1 A, type 0 B, type 0 C] it returns 2.
	 */
	private int countSavedHosts() {
		int count = 0;
		for (int i = 0; i < hosts.size(); i++) {
			int type = hosts.get(i).getType();
			if (type == 0) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Builds one "WxH" label per known resolution, in the SparseArray's ascending key order, so a
	 * 640 by 480 entry shows as "640x480". When there is no table yet, the spinner gets a single
	 * placeholder entry.
	 */
	public ArrayAdapter<String> createResolutionAdapter(Context c, int id) {
		String[] data;
		if (cameraResolutions == null) {
			data = new String[1];
			data[0] = "--- x ---";
		}
		else {
			data = new String[cameraResolutions.size()];
			for (int i = 0; i < data.length; i++) {
				CameraResolution resolution = cameraResolutions.valueAt(i);
				data[i] = resolution.getWidth() + "x" + resolution.getHeight();
			}
		}
		return new ItemListAdapter(c, R.layout.spinner, data, id);
	}

	/**
	 * Builds the caches and helpers. It needs setContext first, since the Wi-Fi service and the
	 * resources both come from the context.
	 */
	public void initialize() {
		screenId = -1;
		status = 0;
		screenCache = new ScreenCache(this);
		bitmapCache = new BitmapCache(context);
		wifiMonitor = new WifiMonitor(context, this);
		paintCache = new PaintCache(this);
		// The Wi-Fi manager must exist before the two helpers below, which are built from it.
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiApHelper = new WifiApHelper(wifiManager);
		shareServer = new ShareServer(wifiManager);
		connectionState = new ConnectionState();
		resources = new GameResources(context.getResources());
		screenId = -1;
	}

	public void setScreenId(int screenId) {
		this.screenId = screenId;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCameraResolutions(SparseArray<CameraResolution> cameraResolutions) {
		this.cameraResolutions = cameraResolutions;
	}

	public void setResolutionSpinner(Spinner resolutionSpinner) {
		this.resolutionSpinner = resolutionSpinner;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Matches addresses exactly and checks hosts of both types.
	 */
	public boolean containsHost(String host) {
		for (int i = 0; i < hosts.size(); i++) {
			if (hosts.get(i).getAddress().equals(host)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the fields in the order saveState writes them, and every address read back becomes a
	 * type 0 host. A resolution count of zero leaves the current table as it is.
	 */
	public void loadState() {
		FileInputStream stream = null;
		try {
			stream = context.openFileInput("WIFI_WEBCAM");
			final DataInputStream dataInputStream = new DataInputStream(stream);
			selectedResolution = dataInputStream.readInt();
			final int count = dataInputStream.readInt();
			if (count != 0) {
				cameraResolutions = new SparseArray<CameraResolution>();
				for (int i = 0; i < count; i++) {
					final int key = dataInputStream.readInt();
					final int width = dataInputStream.readInt();
					final int height = dataInputStream.readInt();
					final CameraResolution value = new CameraResolution(width, height);
					cameraResolutions.put(key, value);
				}
			}
			hosts = new Vector<HostEntry>();
			// The host count is read once in the loop initializer, and that many UTF strings
			// follow it.
			for (int hostCount = dataInputStream.readInt(), j = 0; j < hostCount; j++) {
				final HostEntry host = new HostEntry();
				host.setType(0);
				host.setAddress(dataInputStream.readUTF());
				hosts.add(host);
			}
			// An empty saved list still ends with one default host, so getCurrentHost has an entry
			// at index 0. The return still runs the finally block, which closes the stream.
			if (hosts.size() == 0) {
				addHost("192.168.43.1");
				hostIndex = 0;
				return;
			}
		}catch (FileNotFoundException e) {
			// A missing file leads here, and the hosts fall back to the single default.
			Log.v("TEST", "FileNotFoundException:" + e);
			resetHosts();
		}catch (IOException e) {
			// A truncated or unreadable file leads here. Resolutions read before the failure stay
			// in the table while the hosts are reset.
			Log.v("TEST", "IOException:" + e);
			resetHosts();
		}finally {
			if (stream != null) {
				try {
					stream.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Inserts a type 1 host at the front and makes it current. Unlike addHost, it does not first
	 * remove an entry with the same address, and saveState skips this host.
	 */
	public void addPinnedHost(String s) {
		hostIndex = 0;
		final HostEntry host = new HostEntry();
		host.setAddress(s);
		host.setType(1);
		hosts.insertElementAt(host, hostIndex);
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	/**
	 * Needs resolutionSpinner set, since the first int written is the spinner's selected position
	 * rather than the selectedResolution field. Write errors are only logged.
	 */
	public void saveState() {
		FileOutputStream stream = null;
		try {
			stream = context.openFileOutput("WIFI_WEBCAM", Context.MODE_PRIVATE);
			final DataOutputStream dataOutputStream = new DataOutputStream(stream);
			dataOutputStream.writeInt(resolutionSpinner.getSelectedItemPosition());
			int size;
			// With no resolution table, a count of 0 is written, which loadState reads as keeping
			// its current table.
			if (cameraResolutions != null) {
				size = cameraResolutions.size();
			}
			else {
				size = 0;
			}
			dataOutputStream.writeInt(size);
			for (int i = 0; i < size; i++) {
				final CameraResolution cameraResolution = cameraResolutions.valueAt(i);
				dataOutputStream.writeInt(cameraResolutions.keyAt(i));
				dataOutputStream.writeInt(cameraResolution.getWidth());
				dataOutputStream.writeInt(cameraResolution.getHeight());
			}
			// Writes the count first, then only the type 0 addresses, which is what loadState
			// expects.
			dataOutputStream.writeInt(countSavedHosts());
			for (int j = 0; j < hosts.size(); j++) {
				final HostEntry host = hosts.get(j);
				if (host.getType() == 0) {
					dataOutputStream.writeUTF(host.getAddress());
				}
			}
		}catch (FileNotFoundException e) {
			Log.v("TEST", "FileNotFoundException:" + e);
		}catch (IOException e) {
			Log.v("TEST", "IOException:" + e);
		}finally {
			if (stream != null) {
				try {
					stream.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setSelectedResolution(int i) {
		this.selectedResolution = i;
	}

	/**
	 * Removes only the first entry with that address. The cursor goes back to the first host even
	 * when nothing matched.
	 */
	public void removeHost(String s) {
		for (int i = 0; i < hosts.size(); i++) {
			if (hosts.get(i).getAddress().equals(s)) {
				hosts.remove(i);
				break;
			}
		}
		hostIndex = 0;
	}

	public Context getContext() {
		return context;
	}

	public void setCameraState(int i) {
		this.cameraState = i;
	}

	/**
	 * Removing first means a repeated address moves to the front instead of appearing twice. For
	 * hosts [A, B], adding B gives [B, A], and hostIndex becomes 0.
	 */
	public void addHost(String s) {
		removeHost(s);
		final HostEntry host = new HostEntry();
		host.setAddress(s);
		host.setType(0);
		hosts.insertElementAt(host, 0);
	}

	public ScreenCache getScreenCache() {
		return screenCache;
	}

	public void setQuality(int i) {
		this.quality = i;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public WifiMonitor getWifiMonitor() {
		return wifiMonitor;
	}

	public int getScreenId() {
		return screenId;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Casts the stored context, so this works only when setContext was given an Activity.
	 */
	public void finishActivity() {
		((Activity)context).finish();
	}

	public Handler getHandler() {
		return handler;
	}

	public PaintCache getPaintCache() {
		return paintCache;
	}

	/**
	 * Looks up the screen for screenId, which stays -1 after initialize until setScreenId is
	 * called.
	 */
	public Screen getCurrentScreen() { return screenCache.getScreen(screenId); }

	public WifiApHelper getWifiApHelper() { return wifiApHelper; }

	public SparseArray<CameraResolution> getCameraResolutions() {
		return cameraResolutions;
	}

	public Spinner getResolutionSpinner() {
		return resolutionSpinner;
	}

	public boolean isRunning() {
		return running;
	}

	public int getSelectedResolution() {
		return selectedResolution;
	}

	/**
	 * Returns the literal string "null" when the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = "null";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getQuality() {
		return quality;
	}

	public int getCameraState() {
		return cameraState;
	}

	public ShareServer getShareServer() {
		return shareServer;
	}

	public ConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * Needs a non-empty list. loadState and resetHosts both leave at least one host.
	 */
	public HostEntry getCurrentHost() { return hosts.get(hostIndex); }

	public Vector<HostEntry> getHosts() {
		return hosts;
	}

	/**
	 * Moves to the next host and wraps to 0 after the last one. With three hosts, the index runs
	 * 0, 1, 2, 0.
	 */
	public void nextHost() {
		++hostIndex;
		if (hostIndex >= hosts.size()) {
			hostIndex = 0;
		}
	}
}
