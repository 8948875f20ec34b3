/*
 * A carousel of live streams that advances itself. setDataList copies the items into mDataList.
 * BannerAdapter reads mDataList to build one cropped ImageView per page, and setDataList sizes the
 * point indicator to match. A Handler task advances the pager every SWITCH__DURATION milliseconds
 * and then posts itself again, so the loop runs until its callback is removed. startSwitching and
 * onAttachedToWindow start that loop, and onDetachedFromWindow stops it. A page change updates the
 * indicator, and tapping a page logs an analytics event and opens the live video screen for that
 * item.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.ui.LiveVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class GameLiveBanner extends RelativeLayout {

    /**
     * Delay in milliseconds before the first automatic advance and between each later one.
     */
    private static final int SWITCH__DURATION = 4000;
    private FixedSpeedViewPager mViewPager;
    /**
     * Shared with BannerAdapter and refilled in place by setDataList, so the adapter always reads
     * the current items.
     */
    private List<LiveInfo> mDataList = new ArrayList<LiveInfo>();
    private BannerAdapter mAdapter;
    private PointIndicator mPointIndicator;
    private Handler mHandler = new Handler();
    private Runnable mSwitchTask;
    private static final int SWITCH_PAGE = 1;

    public GameLiveBanner(Context context) {
        super(context);
        init();
    }

    public GameLiveBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.gamelive_banner, this);
        mViewPager = (FixedSpeedViewPager) findViewById(R.id.banner_viewpager);
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter);

        mPointIndicator = (PointIndicator) findViewById(R.id.indicator);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                // Keeps the dot indicator in step with the pager, whether the page changed by a
                // swipe or by switchBanner.
                mPointIndicator.setCurrItem(postion);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mSwitchTask = new Runnable() {

            @Override
            public void run() {
                switchBanner();
                // Posting again from inside the task makes it repeat every 4000 ms until
                // removeCallbacks is called.
                mHandler.postDelayed(mSwitchTask, SWITCH__DURATION);
            }
        };
    }

    
    public void startSwitching() {
        // Removing any pending task first keeps a single chain running. Without it, calls from
        // both setDataList and onAttachedToWindow would stack two chains and the pages would
        // advance twice as often.
        mHandler.removeCallbacks(mSwitchTask);
        mHandler.postDelayed(mSwitchTask, SWITCH__DURATION);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mDataList.isEmpty()) {
            startSwitching();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task that posts itself, so it does not keep switching pages after the view
        // leaves the window.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }
    

    private void switchBanner() {
        int index = mViewPager.getCurrentItem();
        index++;
        // Past the last page the pager jumps back to page 0 without animation. For example, with 3
        // items, current page 2 gives index 3 and wraps to 0, while current page 1 animates to 2.
        if (index >= mDataList.size()) {
            mViewPager.setCurrentItem(0, false);

        } else {
            mViewPager.setCurrentItem(index, true);
        }
    }

    public void setDataList(List<LiveInfo> dataList) {
        // Null or empty input is ignored, so the previous items and the running switch loop stay
        // as they were.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
        mPointIndicator.setSize(dataList.size());
        startSwitching();
    }

    public class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return (View) obj == view;
        }

        @Override
        public int getItemPosition(Object obj) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so new data replaces the old views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LiveInfo ad = mDataList.get(position);
            View v = genBannerItem(ad);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataList.get(position).getName();
        }

    }

    private View genBannerItem(final LiveInfo liveInfo) {
        String url = "";
        try {
            // An exception while reading the image URL is logged and the empty URL is kept, so the
            // page is still created and added.
            url = liveInfo.getImage_url();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtils.sNormalOption);
        iv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the live video screen for the tapped item
                // opens.
                MobclickAgent.onEvent(getContext(), "242", "ZBXQ");
                LiveVideoActivity.active(getContext(), liveInfo);
            }
        });
        return iv;
    }
}
