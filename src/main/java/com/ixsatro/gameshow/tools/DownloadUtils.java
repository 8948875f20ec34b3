package com.ixsatro.gameshow.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Downloads a game's APK through Android's DownloadManager, and tells how a download stands.
 */
public class DownloadUtils {

    /** A download: its title, its description (or null) and the APK's URL. */
    public static class DownloadInfo {
        final String title;
        final String description;
        final String url;

        public DownloadInfo(String title, String description, String url) {
            this.title = title;
            this.description = description;
            this.url = url;
        }
    }

    /** Starts the download, keeps its id and returns it; a URL that is not http(s) throws IllegalArgumentException. */
    public static long startDownloadApk(Context context, DownloadInfo info) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
        request.setTitle(info.title);
        if (info.description != null)
            request.setDescription(info.description);
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(GPreferencesUtils.DOWNLOAD_INFO, id).apply();
        return id;
    }

    /** The download's DownloadManager status (1 waiting, 2 running, 4 paused, 8 done, 16 failed), 0 when there is none. */
    public static int queryDownloadStatus(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
        } finally {
            cursor.close();
        }
    }
}
