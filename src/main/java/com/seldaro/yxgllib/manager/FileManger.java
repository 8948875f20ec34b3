package com.seldaro.yxgllib.manager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.common.Utils;
import com.seldaro.yxgllib.engine.AppThreadPoolService;

import java.io.File;

/**
 * The image loader's disk cache as the settings screen shows it: its size, and clearing it. Both
 * run on the pool and answer the listener there.
 */
public class FileManger {
	private static FileManger sInstance;

	public interface OnFileListener {
		void onFileDeleteResult(boolean isSuc);

		void onComputeImageCacheResult(long cacheImageSize);
	}

	public static synchronized FileManger getInstance() {
		if (sInstance == null)
			sInstance = new FileManger();
		return sInstance;
	}

	/** The folder the image loader caches pictures in (ImageLoaderUtils sets it up). */
	private static File imageCacheDir() {
		ImageLoader loader = ImageLoader.getInstance();
		return loader.isInited() ? loader.getDiskCache().getDirectory() : new File(Utils.getSDSaveDir(), "cache");
	}

	public void computeImageCache(final OnFileListener listener) {
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				listener.onComputeImageCacheResult(size(imageCacheDir()));
			}
		});
	}

	public void clearImageCache(final OnFileListener listener) {
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (ImageLoader.getInstance().isInited())
					ImageLoader.getInstance().clearMemoryCache();
				listener.onFileDeleteResult(delete(imageCacheDir()));
			}
		});
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null)
			return file.isFile() ? file.length() : 0;
		long total = 0;
		for (File child : children)
			total += size(child);
		return total;
	}

	/** Deletes what the folder holds; true when nothing is left. */
	private static boolean delete(File dir) {
		File[] children = dir.listFiles();
		boolean ok = true;
		if (children != null) {
			for (File child : children)
				ok &= (!child.isDirectory() || delete(child)) && child.delete();
		}
		return ok;
	}
}
