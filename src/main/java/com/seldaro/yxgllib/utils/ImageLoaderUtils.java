/*
 * Sets up the global image loader once and stores shared DisplayImageOptions presets in static
 * fields, which stay null until initImageLoader runs. The disk cache is unlimited, lives in a
 * "cache" folder under Utils.getSDSaveDir, and names its files with MixFileNameGenerator. If
 * building it throws, a size-capped default cache is used instead. Every preset caches in memory
 * and on disk and decodes as RGB_565, and getCircleOption reads the context stored by
 * initImageLoader.
 */
package com.seldaro.yxgllib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

/**
 * 图片载入的类
 */
public class ImageLoaderUtils {

    /**
     * Passed to threadPoolSize, so up to 20 images can load at the same time.
     */
    private static final int MAX_THREAD_SIZE = 20;
    /**
     * 16M
     */
    private static final int MAX_MEMORY_CACHE = 16 * 1024 * 1024;
    /**
     * 64M
     */
    private static final int MAX_DISK_CACHE = 64 * 1024 * 1024;

    public static DisplayImageOptions sNormalOption;
    /**
     * 圆形图片配置
     */
    public static DisplayImageOptions sCircleOption;
    /**
     * Same as the round head preset except that the radius comes from 48dp instead of 34dp.
     */
    public static DisplayImageOptions sCircleOptionRank;
    /** 首页头图配置 */
    public static DisplayImageOptions sHomeBannerOption;
    public static DisplayImageOptions sBannerOption;
    /**
     * The corner radius of 12 is in pixels, so its visible size changes with screen density.
     */
    public static DisplayImageOptions sRoundedCornersOption;
    /** 头像使用专用加载图片效果图 **/
    public static DisplayImageOptions sCicleNormalOption;


    /**
     * Holds the context from initImageLoader for as long as the class is loaded; the dp
     * conversions here depend on it.
     */
    public static Context mContext;

	public static void initImageLoader(Context context) {
        mContext = context;
		DiskCache diskCache = null;
		try {
			String dirPath = Utils.getSDSaveDir() + "cache" + File.separator;
			File baseDir = new File(dirPath);// 获取到file的缓存目录
			// The result of mkdirs is not checked; a failure shows up later when the marker file
			// or cache is created.
			if (!baseDir.exists()) {
				baseDir.mkdirs();
            }
            // 避免图库扫描缓存文件
            File noMediaFile = new File(baseDir, ".nomedia");
			if (!noMediaFile.exists()) {
				noMediaFile.createNewFile();
			}
			// Null is passed as the reserve cache directory, so only baseDir is used.
			diskCache = new UnlimitedDiscCache(baseDir, null, new MixFileNameGenerator());
		} catch (Exception e) {
			// Any exception while preparing the folder leaves diskCache null, which selects the
			// size-capped branch below.
			e.printStackTrace();
		}

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

		// 设置线程数量
		builder.threadPoolSize(MAX_THREAD_SIZE);

		if (diskCache != null) {
			builder.diskCache(diskCache);// 设置缓存路径
		} else {
			// The library's own default disk cache is used, capped at 64 MB.
			builder.diskCacheSize(MAX_DISK_CACHE);
		}
		ImageLoaderConfiguration config = builder.memoryCacheSize(MAX_MEMORY_CACHE).build();
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);

		L.writeLogs(false);

		// 普通的图片加载效果图
		sNormalOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).showImageOnLoading(R.drawable.default_img)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 默认带圆弧的图片加载效果图
		sCircleOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.showImageOnLoading(R.drawable.default_head).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 34) / 2))
				.build();

		// The radius is half of 48dp in pixels: at density 2 that is 96px, giving a radius of 48.
		// The preset above uses 34dp, giving 34.
		sCircleOptionRank = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.showImageOnLoading(R.drawable.default_head).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(Utils.dip2px(mContext, 48) / 2))
				.build();
		// 首页使用的几个频道的banner头图
		sHomeBannerOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.banner_home)
				.showImageOnFail(R.drawable.banner_home).showImageOnLoading(R.drawable.banner_home)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 其他频道的banner图
        sBannerOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).showImageForEmptyUri(R.drawable.banner)
                .showImageOnFail(R.drawable.banner).showImageOnLoading(R.drawable.banner)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
		// 圆角的图片加载效果图
		sRoundedCornersOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.default_game)
				.showImageOnFail(R.drawable.default_game).showImageOnLoading(R.drawable.default_game)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(12))
				.build();
        // 头像使用专用图片加载效果图
        sCicleNormalOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
                .showImageOnLoading(R.drawable.default_head).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	/**
	 * URIs containing the fixed resource prefix keep their last path segment as the file name. All
	 * other URIs use the decimal hashCode, which can be negative, such as "-1043". Two prefixed
	 * URIs that end in the same segment map to the same cache file.
	 */
	public static class MixFileNameGenerator implements FileNameGenerator {

		private static String BD_PIC_PREFIX = "http://res.example/gameRes/";

		@Override
		public String generate(String imageUri) {
			String fileName;
			if (imageUri.contains(BD_PIC_PREFIX)) {
				// split drops trailing empty strings, so a URI ending in "/" yields the segment
				// before that slash.
				String[] pics = imageUri.split("\\/");
				fileName = pics[pics.length - 1];
            } else {
                fileName = String.valueOf(imageUri.hashCode());
            }
            return fileName;
		}

	}

    /**
     * The size is in dp, and the radius is half of it in pixels, e.g. size 40 at density 3 gives
     * 120px and a radius of 60. Each call builds a new options object, and this one sets no image
     * for an empty URI.
     */
    public static DisplayImageOptions getCircleOption(int size) {
        int radius = Utils.dip2px(mContext, size) / 2;

        return new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.default_head).
                        showImageOnLoading(R.drawable.default_head).displayer(new RoundedBitmapDisplayer(radius)).build();
    }
}
