package com.ixsatro.gameshow.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixsatro.gameshow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The image loader the app sets up at start (ImageLoaderUtils.initImageLoader), and the live
 * part's display options.
 */
public class ImageUtils {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getImageLoader(Context context) {
        return getImageLoader();
    }

    /** Round avatars of the given corner radius in pixels, the default head while none loads. */
    public static DisplayImageOptions getHeaderImgOptions(int radius) {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /** Pictures with the given default while none loads. */
    public static DisplayImageOptions getImgOptions(int defaultRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** A game's icon, the default game picture while none loads. */
    public static DisplayImageOptions getGameImgOptions() {
        return getImgOptions(R.drawable.default_game);
    }
}
