package com.seldaro.yxgllib.utils;

import CSProtocol.CSProto;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.GameDetailInfoManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

	/**
	 * A time (seconds since 1970) as the lists show it: "刚刚", minutes or hours ago within a
	 * day, else the date.
	 */
	public static String getFormatTime(Context context, long time) {
		long seconds = System.currentTimeMillis() / 1000 - time;
		if (seconds < 60)
			return context.getString(R.string.time_just_now);
		if (seconds < 3600)
			return context.getString(R.string.time_minutes_ago, (int) (seconds / 60));
		if (seconds < 24 * 3600)
			return context.getString(R.string.time_hours_ago, (int) (seconds / 3600));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
	}

	/** The image cloud's address of the picture scaled to fit width x height. */
	public static String getTargetImagUrl(String url, int width, int height) {
		return url + "?imageView2/2/w/" + width + "/h/" + height;
	}

	/** True when the picture at the address is already in the image loader's disk cache. */
	public static boolean isPicExistOnSdcard(String url) {
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		return file != null && file.exists();
	}

	public static boolean isListValid(List<?> list) {
		return list != null && !list.isEmpty();
	}

	/** True when the time (ms) falls on today. */
	public static boolean isToday(long time) {
		long start = startOfToday();
		return time >= start && time < start + 24 * 3600 * 1000L;
	}

	/** True when the time (ms) falls after today. */
	public static boolean isAfterOfToday(long time) {
		return time >= startOfToday() + 24 * 3600 * 1000L;
	}

	private static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The group of the game's special area (1613) with that id, or null. */
	public static CSProto.GroupItem getGroupItem(int groupId) {
		List<CSProto.GroupItem> groups = GameDetailInfoManager.getInstance().getGameGroupItems();
		if (groups != null) {
			for (CSProto.GroupItem group : groups) {
				if (group.getGroupId() == groupId)
					return group;
			}
		}
		return null;
	}
}
