/*
 * Shows an album thumbnail center-cropped over a photo background. setmAlbum loads the thumbnail
 * through the shared image loader, with a bundled placeholder while loading, on failure and for an
 * empty URI. An instance built for the user's own album first shows the add-photo drawable.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Album;
import com.ixsatro.gameshow.tools.ImageUtils;

public class PlayerPhotoView extends ImageView{
	
	private DisplayImageOptions mAlbumImgOptions;
	
	private boolean mIsUser;
	
	private Album mAlbum;

	public boolean ismIsUser() {
		return mIsUser;
	}

	public Album getmAlbum() {
		return mAlbum;
	}

	/**
	 * album must be non-null, since its thumbnail URL is read directly. The loaded image replaces
	 * whatever was shown, including the add-photo icon.
	 */
	public void setmAlbum(Album album) {
		this.mAlbum = album;
		ImageUtils.getImageLoader().displayImage(album.getThumb_image_url(), this, mAlbumImgOptions);
	}

	public PlayerPhotoView(Context context,boolean isUser) {
		super(context);
		mIsUser = isUser;
		
		mAlbumImgOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default_icon)
		.showImageOnFail(R.drawable.photo_default_icon)
		.showImageOnLoading(R.drawable.photo_default_icon)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		setScaleType(ScaleType.CENTER_CROP);
		setBackgroundResource(R.drawable.photo_bg);
		
		if(mIsUser){
			ImageUtils.getImageLoader().displayImage("drawable://" + R.drawable.add_photo,this, mAlbumImgOptions);
		}
		
	}

}
