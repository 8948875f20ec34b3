package com.seldaro.yxgllib.utils;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.GameDetailInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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

	/** A buyer's name as the trade records show it: the first and last character, the rest masked. */
	public static String getPrivacyUserName(String name) {
		if (name.length() <= 2)
			return name.charAt(0) + "*";
		return name.charAt(0) + "***" + name.charAt(name.length() - 1);
	}

	/** The length as the input checks count it: a Chinese character counts two. */
	public static int getlength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++)
			length += text.charAt(i) > 0x7f ? 2 : 1;
		return length;
	}

	/** True for Latin letters only. */
	public static boolean isEngilsh(String text) {
		return text.matches("[a-zA-Z]+");
	}

	/** A size in bytes as the settings screen shows it, e.g. "1.2 MB". */
	public static String getImageSizeText(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	/** The file path of a picture picked from the gallery (a content:// or file:// address). */
	public static String getPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null,
				null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The image cloud's address of the picture scaled to fit width x height. */
	public static String getTargetImagUrl(String url, int width, int height) {
		return url + "?imageView2/2/w/" + width + "/h/" + height;
	}

	/** The thumbnail of a picture in a post's text. */
	public static String getDetailThunailImageUrl(String url) {
		return getTargetImagUrl(url, 640, 640);
	}

	/** The thumbnail of a picture in a list row. */
	public static String getOneThunailImageUrl(String url) {
		return getTargetImagUrl(url, 300, 300);
	}

	/**
	 * The uploaded pictures in the order of their local files, each with its size: a file's
	 * address is the one the image cloud keeps it under (its MD5), else the upload in its place.
	 */
	public static List<CSProto.PicItem> getSortImageUrls(List<String> localPaths, List<String> imageUrls) {
		List<CSProto.PicItem> items = new java.util.ArrayList<CSProto.PicItem>();
		for (int i = 0; i < localPaths.size() && i < imageUrls.size(); i++) {
			String url = com.seldaro.yxgllib.manager.UploadImageManager.getInstance()
					.getImageUrl(com.seldaro.common.MD5.getFileMD5(new File(localPaths.get(i))));
			android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			android.graphics.BitmapFactory.decodeFile(localPaths.get(i), size);
			items.add(CSProto.PicItem.newBuilder().setUrl(imageUrls.contains(url) ? url : imageUrls.get(i))
					.setWidth(Math.max(0, size.outWidth)).setHeight(Math.max(0, size.outHeight)).build());
		}
		return items;
	}

	/** True when the picture at the address is already in the image loader's disk cache. */
	public static boolean isPicExistOnSdcard(String url) {
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		return file != null && file.exists();
	}

	public static boolean isListValid(List<?> list) {
		return list != null && !list.isEmpty();
	}

	/** Hears whether a screenshot was saved. */
	public interface OnScreeeShotListener {
		void onScreenShotFinished(boolean isSuc);
	}

	/** Saves what the activity shows as a PNG in the file; the listener hears whether it was saved. */
	public static void shoot(Activity activity, File file, OnScreeeShotListener listener) {
		boolean saved = false;
		try {
			View view = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onScreenShotFinished(saved);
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

	/** The address the image loader and the WebView take for a path: a local path as a file:// URL. */
	public static String getImageLoaderPath(String path) {
		return path.contains("://") ? path : "file://" + path;
	}

	/** The folder where the WebViews keep their page cache. */
	public static String getWebCachePath() {
		return new File(AppEngine.getInstance().getContext().getCacheDir(), "webcache").getPath();
	}

	/** A call of the page's JavaScript function with the numbers as its arguments, for WebView.loadUrl. */
	public static String getJsName(String method, int... args) {
		StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
		for (int i = 0; i < args.length; i++)
			js.append(i == 0 ? "" : ",").append(args[i]);
		return js.append(')').toString();
	}

	/** The call that tells the page a share succeeded. */
	public static String getJsShareSucMethodName() {
		return getJsName("shareSuccess");
	}

	/** The height of a game's row of group icons (PluginView) on the home page. */
	public static int getPluginViewHeight(Context context) {
		return com.seldaro.common.Utils.dip2px(context, 100);
	}

	/** The level icon of a user's level (level 1 to 4 show icon_level2 to 5); none for others. */
	public static void setUsersLevelPic(Context context, int level, android.widget.ImageView view) {
		int[] icons = {R.drawable.icon_level2, R.drawable.icon_level3, R.drawable.icon_level4, R.drawable.icon_level5};
		if (level >= 1 && level <= icons.length) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(icons[level - 1]);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/** A video's length in seconds as "m:ss", or "h:mm:ss" from an hour on. */
	public static String getVideoDuration(Long seconds) {
		long s = seconds == null ? 0 : seconds;
		if (s >= 3600)
			return String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		return String.format(Locale.CHINA, "%d:%02d", s / 60, s % 60);
	}

	/** A feed's comment "name：text" as HTML for Html.fromHtml, the name in the link colour. */
	public static String getCommnet(String comment) {
		int colon = comment.indexOf('：') >= 0 ? comment.indexOf('：') : comment.indexOf(':');
		if (colon < 0)
			return android.text.TextUtils.htmlEncode(comment);
		return "<font color=\"#3A8EE6\">" + android.text.TextUtils.htmlEncode(comment.substring(0, colon + 1))
				+ "</font>" + android.text.TextUtils.htmlEncode(comment.substring(colon + 1));
	}

	/** The line under a feed's comments: how many there are, or none yet. */
	public static String getCommentTips(Context context, int count) {
		return count > 0 ? context.getString(R.string.feed_comment_tips, count) : context.getString(R.string.feed_no_comment);
	}
	/**
	 * The block (board) of a game's posts of a type. The app's config names its game's question
	 * board; the app knows no other game's boards, and gives 0 (no board) for them.
	 */
	public static int getBlockId(int gameId, CSProto.eBlockType type) {
		return gameId == AppEngine.getInstance().getAppConfig().getGameID() && type == CSProto.eBlockType.E_Block_TypeAsk
				? AppEngine.getInstance().getAppConfig().getBlockId() : 0;
	}

	/**
	 * Writes the picture at path, turned upright as its camera noted (EXIF), as a JPEG of the
	 * quality to outPath (null: over the picture itself).
	 */
	public static void compressImageAndDegreeImage(Context context, String path, String outPath, int quality) {
		Bitmap bm = android.graphics.BitmapFactory.decodeFile(path);
		if (bm == null)
			return;
		try {
			int degree = new android.media.ExifInterface(path).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
			degree = degree == 6 ? 90 : degree == 3 ? 180 : degree == 8 ? 270 : 0;
			android.graphics.Matrix m = new android.graphics.Matrix();
			m.postRotate(degree);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			OutputStream out = new FileOutputStream(outPath == null ? path : outPath);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/** Whether the user flag marks a user of this app (the YSX live part's users carry 1). */
	public static boolean isWanbaUser(int userFlag) {
		return userFlag != 1;
	}

	/**
	 * The badge of the user's groups: official, legendary, expert, then V, whatever the order in
	 * the list; -1 for none.
	 */
	public static int getHeadGroupFlag(Context context, List<CSProto.eAdvancedGroup> groups) {
		CSProto.eAdvancedGroup[] order = {CSProto.eAdvancedGroup.ADVANCED_GROUP_OFFICIAL, CSProto.eAdvancedGroup.ADVANCED_GROUP_LEGENDARY,
				CSProto.eAdvancedGroup.ADVANCED_GROUP_EXPERT, CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER};
		int[] flags = {R.drawable.icon_usermark_guan, R.drawable.icon_usermark_god, R.drawable.icon_usermark_zhuan, R.drawable.icon_usermark_v};
		for (int i = 0; groups != null && i < order.length; i++) {
			if (groups.contains(order[i]))
				return flags[i];
		}
		return -1;
	}
}
