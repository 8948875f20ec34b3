/*
 * Runs a ViewPager of banner images that advances by itself every four seconds on a Handler,
 * pausing while the user touches it. setBannerInfoList replaces the page list. setBannerAdInfo
 * merges ad entries into that list, dropping the previous ads and capping the list at six pages.
 * Each page is an ImageView loaded through ImageLoader, and views already built are reused when an
 * equal banner needs a page again. A tap reports the page's BannerInfo to the registered
 * onBannerClickListener.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto.AdInfo;
import CSProtocol.CSProto.BannerInfo;
import CSProtocol.CSProto.eBannerType;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-advancing banner pager. mDataList holds the pages shown. mCurrList records, in build order,
 * the banners whose views have already been built, and mViewList holds those views in the same
 * order, so instantiateItem can reuse a view that is not attached.
 */
public class Banner extends FixedSpeedViewPager {

    /**
     * Object id given to banners built from ads, so clearAdInfo can recognise and remove them when
     * new ads arrive.
     */
    private static final int ADD_AD_ID = -12013;

    private static final String FLAG_AD = "flag_ad_system";

    /** 默认切换间隔 */
    private static final int SWITCH__DURATION = 4 * 1000;

    private BannerAdapter mAdapter;
    private DisplayImageOptions mImageOptions = ImageLoaderUtils.sBannerOption;

    private Handler mHandler;
    private Runnable mSwitchTask;

    private List<BannerInfo> mDataList;
    private List<BannerInfo> mCurrList;
    private List<View> mViewList;

    private onBannerClickListener mClickListener = null;

    public Banner(Context context) {
        super(context);
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDataList = new ArrayList<BannerInfo>();
        mCurrList = new ArrayList<BannerInfo>();
        mViewList = new ArrayList<View>();

        mAdapter = new BannerAdapter();
        setAdapter(mAdapter);

        mHandler = new Handler();

        // The task reposts itself after each switch, so once started it keeps running every
        // SWITCH__DURATION until its callbacks are removed.
        mSwitchTask = new Runnable() {
            public void run() {
                switchBanner();
                mHandler.postDelayed(mSwitchTask, SWITCH__DURATION);
            }
        };
    }

    public void startSwitching() {
        // Removing any pending run first keeps repeated calls from starting a second, parallel
        // chain of switches.
        mHandler.removeCallbacks(mSwitchTask);
        mHandler.postDelayed(mSwitchTask, SWITCH__DURATION);
    }

    public void stopSwitching() {
        mHandler.removeCallbacks(mSwitchTask);
    }

    public void setBannerInfoList(List<BannerInfo> list) {
        if (list != null) {
            mCurrList.clear();
            mViewList.clear();
            // The caller's list object becomes the page data itself, so a later setBannerAdInfo
            // inserts into and trims that same list.
            mDataList = list;

            // The view caches are reset above because they describe the old list. With
            // POSITION_NONE, every page is rebuilt from the new data.
            mAdapter.notifyDataSetChanged();

            if(list.size() > 0){
                setCurrentItem(0);
            }
        }
    }

    private List<AdInfo> mAdInfoList = new ArrayList<AdInfo>();

  private static final int MAX_AD_BANNER = 2;

    public void setBannerAdInfo(List<AdInfo> adInfoList, boolean hasTopBanner) {

        if (CommonUtils.isListValid(adInfoList)) {
            mAdInfoList.clear();
            mAdInfoList.addAll(adInfoList);
            List<BannerInfo> tempAdList = new ArrayList<BannerInfo>();
            for (AdInfo adInfo : adInfoList) {
                BannerInfo.Builder builder = BannerInfo.newBuilder();
                builder.setPicUrl(adInfo.getMainPicUrl());
                builder.setJumpUrl(adInfo.getClickUrl());
                builder.setType(eBannerType.BANNER_TYPE_JUMP_URL);
                builder.setObjectId(ADD_AD_ID);

                tempAdList.add(builder.build());

                WLog.d("phil", "adbanner image url: " + adInfo.getMainPicUrl());
            }

            // Ads from an earlier call are removed before the new ones go in. For example, [T,
            // oldAd, B] with two new ads X and Y and hasTopBanner true becomes [T, B] and then [T,
            // X, Y, B].
            clearAdInfo();

            if (hasTopBanner) {
                // When hasTopBanner is true, the list must already hold at least one entry,
                // because the ads are inserted at index 1, after the pinned first banner.
                mDataList.addAll(1, tempAdList);
            } else {
                mDataList.addAll(0, tempAdList);
            }

            // Entries past the sixth are dropped from the end. For example, 5 banners plus 3 ads
            // gives 8 entries, which are cut to 6, so trailing regular banners are the ones lost.
            if (mDataList.size() > 6) {
                mDataList.subList(6, mDataList.size()).clear();
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearAdInfo() {
        if (mDataList != null) {
            List<BannerInfo> tempList = new ArrayList<BannerInfo>();
            for (BannerInfo adStruct : mDataList) {
                if (adStruct.getObjectId() == ADD_AD_ID) {
                    tempList.add(adStruct);
                }
            }

            mDataList.removeAll(tempList);
        }

    }

    public void setClickListener(onBannerClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Auto-switching stops while a finger is down and restarts with a full four-second delay
        // when the gesture ends or is cancelled.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            stopSwitching();
        } else if (e.getAction() == MotionEvent.ACTION_UP
                || e.getAction() == MotionEvent.ACTION_CANCEL) {
            startSwitching();
        }
        return super.dispatchTouchEvent(e);
    }

    private void switchBanner() {
        int index = getCurrentItem();
        index++;
        // Past the last page it jumps back to page 0 without animation. With 3 pages, index 2
        // becomes 3, which is at least 3, so page 0 is shown. With an empty list, index 1 is at
        // least 0, so it also asks for page 0.
        if (index >= mDataList.size()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(index, true);
        }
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
            // Reporting every page as changed makes the pager destroy and re-instantiate all pages
            // on notifyDataSetChanged, which then go through the view cache below.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            BannerInfo ad = mDataList.get(position);
            // Reuses a view already built for an equal banner when that view is not attached.
            for (int i = 0; i < mCurrList.size(); i++) {
                BannerInfo newAd = mCurrList.get(i);
                View cached = mViewList.get(i);
                // equals on protobuf messages compares field contents, and the parent check keeps
                // a view from being added to the container twice. Two equal banners on screen at
                // once therefore each get their own view.
                if (ad != null && newAd != null && ad.equals(newAd) && cached.getParent() == null) {
                    container.addView(cached);
                    return cached;
                }
            }

            v = genBannerItem(ad);
            container.addView(v);
            // The new view is recorded at the same index as its banner, keeping mCurrList and
            // mViewList aligned for the lookup above.
            mCurrList.add(ad);
            mViewList.add(v);
            return v;
        }

        /**
         * Removes the page from the container; the built view stays recorded for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    private View genBannerItem(final BannerInfo ad) {
        String url = "";
        // If reading the URL throws, the empty string is passed to ImageLoader instead.
        try {
            url = ad.getPicUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader.getInstance().displayImage(url, iv, mImageOptions);
        // The listener is read at click time, so one set after the view was built still receives
        // the click.
        iv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onBannerClick(ad);
                }
            }
        });
        return iv;
    }

    public interface onBannerClickListener {
        void onBannerClick(BannerInfo banner);
    }
}
