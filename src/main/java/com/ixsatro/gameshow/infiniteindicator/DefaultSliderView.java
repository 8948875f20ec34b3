/*
 * Builds one slider page: an ImageView that center-crops a picture loaded from the given URL
 * through the shared Universal Image Loader instance, using display options fixed in the
 * constructor.
 */
package com.ixsatro.gameshow.infiniteindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageUtils;

public class DefaultSliderView extends BaseSliderView {

    private DisplayImageOptions options;
    private float ratio = 0.44F;
    private String url;

    public DefaultSliderView(Context context,String url) {
        super(context);
        this.url = url;
        // The same banner drawable covers loading, an empty URI and a failed load. RGB_565 stores
        // two bytes per pixel with no alpha, which is half the size of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_tag_banner) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_tag_banner) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_tag_banner) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @SuppressLint("NewApi") @Override
    public View getView() {
        // Every call creates a new ImageView and starts a fresh load into it; no view is reused
        // between calls.
        View v = new ImageView(getContext());
        ((ImageView)v).setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(v, (ImageView)v);
        ImageUtils.getImageLoader().displayImage(url, (ImageView)v, options);
        return v;
    }
}
