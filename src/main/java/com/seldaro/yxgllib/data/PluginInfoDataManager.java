/*
 * Keeps the plugins the server offers, keyed by name and game id, and installs them.
 * downloadPlugin marks the chosen plugin as downloading. Then, on a pool thread, it fetches the
 * plugin's zip, unpacks it into files/plugins/<key>/<version code>, requires index.html there and
 * saves that page's path in the settings. Every status change goes to each listener as a one-entry
 * map.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;

import com.seldaro.common.OkHttpUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a plugin's archive (a zip of web pages with index.html at its top), unpacks it under
 * the app's files, and records its index page in the settings under the plugin's name and game
 * id. Listeners hear each step; UI event 1032 tells the screens that a plugin was installed.
 */
public class PluginInfoDataManager {

	public interface PluginStatusListener {
		/** The plugins whose state changed, by name and game id. */
		void onChange(Map<String, MyPluginInfo> plugins);
	}

	private final Context mContext;
	private final Map<String, MyPluginInfo> mPlugins = new HashMap<String, MyPluginInfo>();
	private final List<PluginStatusListener> mListeners = new CopyOnWriteArrayList<PluginStatusListener>();

	public PluginInfoDataManager(Context context) {
		mContext = context;
	}

	/**
	 * Name then game id with nothing between, e.g. "wiki" and 12 give "wiki12"; this key names the
	 * map entry, the install folder and the settings entry.
	 */
	private static String key(CSProto.PluginInfo plugin) {
		return plugin.getPluginName() + plugin.getGameId();
	}

	/** Records the plugin as offered by the server (not yet downloaded). */
	public synchronized void setPluginInfo(CSProto.PluginInfo plugin) {
		MyPluginInfo info = new MyPluginInfo(plugin, MyPluginInfo.STATUS_UNDOWALOADED);
		info.setPluginType(plugin.getPluginType());
		// Recording the same key again replaces the entry and resets its status to not downloaded.
		mPlugins.put(key(plugin), info);
	}

	public void registerPluginStatusListener(PluginStatusListener listener) {
		mListeners.add(listener);
	}

	public void unregisterPluginStatusListener(PluginStatusListener listener) {
		mListeners.remove(listener);
	}

	/** Downloads and installs, in the background, the recorded plugin of that game and type. */
	public void downloadPlugin(int gameId, int groupId, Activity activity, CSProto.ePluginType type) {
		final MyPluginInfo info = find(gameId, type);
		// Unknown plugins and ones already downloading are ignored; installed or failed ones can
		// be downloaded again.
		if (info == null || info.getStatus() == MyPluginInfo.STATUS_DOWALOADING)
			return;
		info.setDownloadingGroupId(groupId);
		change(info, MyPluginInfo.STATUS_DOWALOADING);
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					install(info);
					change(info, MyPluginInfo.STATUS_INSTALLED);
					// dispatchMessage runs the UI listeners right here on the pool thread, not on
					// the main thread.
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(
							AppEngine.getInstance().getEventDispatcher().obtainMessage(1032));
				} catch (IOException e) {
					e.printStackTrace();
					change(info, MyPluginInfo.STATUS_DOWALOAD_FAIL);
				}
			}
		});
	}

	private synchronized MyPluginInfo find(int gameId, CSProto.ePluginType type) {
		for (MyPluginInfo info : mPlugins.values()) {
			// With several matches, the first in the map's iteration order is taken.
			if (info.getFamily().getGameId() == gameId && info.getPluginType() == type)
				return info;
		}
		return null;
	}

	private void install(MyPluginInfo info) throws IOException {
		CSProto.PluginInfo plugin = info.getFamily();
		// Each version code gets its own folder, so a new version is not unpacked over an old one.
		File dir = new File(mContext.getFilesDir(), "plugins/" + key(plugin) + "/" + plugin.getPluginVerCode());
		Response response = OkHttpUtils.getClient().newCall(new Request.Builder().url(plugin.getPluginUrl()).build()).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("plugin download: HTTP " + response.code());
		}
		ZipInputStream zip = new ZipInputStream(response.body().byteStream());
		try {
			byte[] buf = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				// The entry's resolved path must be the folder itself or lie under it; a name such
				// as "../x" fails the whole install.
				if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator))
					throw new IOException("plugin archive entry outside its folder: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = zip.read(buf)) > 0; )
						out.write(buf, 0, n);
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
		// On a failure the files already unpacked stay, and the settings keep whatever index they
		// held before.
		File index = new File(dir, "index.html");
		if (!index.exists())
			throw new IOException("plugin archive without index.html");
		AppEngine.getInstance().getSettings().setPluginIndex(key(plugin), index.getPath());
	}

	private void change(MyPluginInfo info, int status) {
		// Listeners run on the thread that changes the status; installed and failed come from the
		// pool thread.
		info.setStatus(status);
		Map<String, MyPluginInfo> changed = new HashMap<String, MyPluginInfo>();
		changed.put(key(info.getFamily()), MyPluginInfo.clone(info));
		for (PluginStatusListener listener : mListeners)
			listener.onChange(changed);
	}
}
