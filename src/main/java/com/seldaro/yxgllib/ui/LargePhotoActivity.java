/*
 * A full-screen picture viewer: a black ViewPager whose adapter makes one FIT_CENTER ImageView for
 * each URL in the PicListId extra and loads it through the shared ImageLoader. The pager creates
 * and removes pages as it scrolls, and a tap on any picture closes the screen.
 */
package com.seldaro.yxgllib.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * Pictures at full size (extra "PicListId"), one a page, opened at PIC_POSITION; a tap closes
 * the screen.
 */
public class LargePhotoActivity extends NewBaseActivity {
	public static final String PIC_POSITION = "pic_position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra has to be present: getCount reads the list's size without a null check.
		final ArrayList<String> pics = getIntent().getStringArrayListExtra("PicListId");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, so comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(LargePhotoActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The position indexes the URL list directly, so page n shows pics.get(n).
				ImageLoader.getInstance().displayImage(pics.get(position), image, ImageLoaderUtils.sNormalOption);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view added in instantiateItem, so a page scrolled away leaves the
				// container.
				container.removeView((View) object);
			}
		});
		// This runs after setAdapter so the position selects a page that exists. For example, a
		// value of 2 with 5 pictures opens on the third; with no extra it opens on the first.
		pager.setCurrentItem(getIntent().getIntExtra(PIC_POSITION, 0));
	}
}
