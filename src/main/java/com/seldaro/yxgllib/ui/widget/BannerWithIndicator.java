/*
 * Wraps a Banner pager with a point indicator and a title, and turns banner taps into navigation
 * by banner type. setBannerInfoList passes its own mAdList to the Banner, so that list is the
 * pager's data from then on. setAdInfoList then merges ads into it through Banner.setBannerAdInfo.
 * The indicator counts the real banners plus the ads, up to the same limit of six the Banner
 * enforces. An empty banner list still shows one blank placeholder page, which gets no indicator
 * dot and ignores taps.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto.AdInfo;
import CSProtocol.CSProto.BannerInfo;
import CSProtocol.CSProto.eBannerType;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BannerWithIndicator extends RelativeLayout {

    /**
     * Matches the six-page cap that Banner applies when merging ads, so the dot count agrees with
     * the pages shown.
     */
    private static final int MOST_BANNER_SIZE = 6;

    private Context mContext;

    private Banner mBanner;
    private PointIndicator mPointIndicator;
    private TextView mTitle;

    private boolean mIsHomeBanner = false;

    public BannerWithIndicator(Context context) {
        super(context);
        init();
    }

    public BannerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setActivity(Context context) {
        mContext = context;
    }

    public void setIsHomeBanner(boolean isHomeBanner) {
        this.mIsHomeBanner = isHomeBanner;
    }

    private List<BannerInfo> mAdList = new ArrayList<BannerInfo>();

    /**
     * Number of real banners from the last setBannerInfoList call; it is 0 when only the
     * placeholder page is showing.
     */
    private int mCurrentIndicatorSize = 0;

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_banner, this);
        mBanner = (Banner) findViewById(R.id.banner);
        mTitle = (TextView) findViewById(R.id.title);
        mPointIndicator = (PointIndicator) findViewById(R.id.indicator);

        initIndicator();

        mBanner.setClickListener(new Banner.onBannerClickListener() {
            @Override
            public void onBannerClick(BannerInfo banner) {
                doBannerAction(banner);
            }
        });
    }

    public Banner getBanner() {
        return mBanner;
    }

    /**
     * Taken from the first banner's beTop flag, and decides whether ads are inserted after that
     * banner or before everything.
     */
    private boolean mHasTopBanner = false;

    public void setBannerInfoList(List<BannerInfo> list) {
        if (list != null) {

            mAdList.clear();
            mAdList.addAll(list);

            // A placeholder with empty picture and jump URLs keeps the pager at one page.
            // doBannerAction ignores it because both URLs are empty.
            if(list.size() == 0) {
                BannerInfo.Builder builder = BannerInfo.newBuilder();
                builder.setPicUrl("");
                builder.setJumpUrl("");
                mAdList.add(builder.build());
            }

            // mAdList is handed over as the pager's data, so any later change to mAdList changes
            // the Banner's pages too.
            mBanner.setBannerInfoList(mAdList);

            // The size of the incoming list is used rather than mAdList, so the placeholder page
            // gets no dot.
            mPointIndicator.setSize(list.size());
            mCurrentIndicatorSize = list.size();

            if (list != null && list.size() > 0) {
                setTitle("");
            }

            if (mAdList != null && mAdList.size() != 0) {
                mHasTopBanner = mAdList.get(0).getBeTop();
            }

        }

    }

    public void setAdInfoList(List<AdInfo> adInfoList) {
        // The ads take the place of the placeholder page that an empty banner list left.
        if (mCurrentIndicatorSize == 0 && CommonUtils.isListValid(adInfoList))
            mAdList.clear();
        mBanner.setBannerAdInfo(adInfoList, mHasTopBanner);
        if (CommonUtils.isListValid(adInfoList)) {
            // The dot count is ads plus banners, capped at six. For example, 4 banners and 3 ads
            // give 7, so 6 dots are shown.
            if (adInfoList.size() + mCurrentIndicatorSize<= MOST_BANNER_SIZE) {
                mPointIndicator.setSize(adInfoList.size() + mCurrentIndicatorSize);
            } else {
                mPointIndicator.setSize(MOST_BANNER_SIZE);
            }
        }

        WLog.d("good", "adInfoList" + (adInfoList == null ? 0 : adInfoList.size()));

    }

    public void doBannerAction(BannerInfo item) {
        if (item != null
                && !(TextUtils.isEmpty(item.getPicUrl()) && TextUtils.isEmpty(item.getJumpUrl()))) {
            MobclickAgent.onEvent(getContext(), "109", "banner");
            // Most types open a detail screen by objectId; the jump-URL type opens its URL in a
            // web screen. A type not listed logs the event but does nothing else.
            if (item.getType() == eBannerType.BANNER_TYPE_COMMUNITY) {
                IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getObjectId());
            } else if (item.getType() == eBannerType.BANNER_TYPE_ARTICLE) {
                IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getObjectId(),
                        false);
            } else if (item.getType() == eBannerType.BANNER_TYPE_QUORA) {
                IntentForwardUtils.gotoAskDetail(getContext(), item.getObjectId(), false);

            } else if (item.getType() == eBannerType.BANNER_TYPE_GOODS) {
                IntentForwardUtils.gotoGoodsDetailActivity(getContext(), item.getObjectId());

            } else if (item.getType() == eBannerType.BANNER_TYPE_JUMP_URL) {
                IntentForwardUtils.gotoWebActivity(getContext(), item.getJumpUrl());

            } else if (item.getType() == eBannerType.BANNER_TYPE_WB_VIDEO) {
                IntentForwardUtils.gotoVideoDetailActivity(getContext(), item.getObjectId(), false);
            } else if (item.getType() == eBannerType.BANNER_TYPE_YSX_VIDEO) {
                IntentForwardUtils.gotoVideoWatchingActivity(getContext(),
                        String.valueOf(item.getObjectId()));
            }

        }

    }

    private void initIndicator() {
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
            }

            @Override
            public void onPageSelected(int position) {
                mPointIndicator.setCurrItem(position);
                // Banner's adapter returns an empty title for every page, so each page change
                // hides the title view.
                String title = mBanner.getAdapter().getPageTitle(position).toString();
                setTitle(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

}
