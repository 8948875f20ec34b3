/*
 * Builds the home screen: a ViewPager of child pages under a HomePageIndicator tab bar. There are
 * four pages (selected, video, community, ask) when IsNeedShowLiveManaget's video flag is on, and
 * three without the video page. onCreateView registers for engine UI events, inflates the layout,
 * and init wires the adapter, tab titles and listeners in both directions, so swipes move the tab
 * focus and tab clicks move the pager. handleUIEvent and handleBroadcast react to app events by
 * retitling tabs, toggling the community badge or jumping to a page. onDestroyView removes the
 * listeners and clears the shared static view fields.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.IsNeedShowLiveManaget;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.adapter.FragmentPagerAdapter;
import com.seldaro.yxgllib.ui.widget.FriendlyViewPager;
import com.seldaro.yxgllib.ui.widget.HomePageIndicator;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public class HomePageFragment extends BaseFragment implements UIEventListener {
    /**
     * Static, so the views of the last created instance are the ones reachable from outside, for
     * example through getHomeDicator. onDestroyView clears them when they belong to this instance.
     */
    public static FriendlyViewPager mViewPager;

    /**
     * Tab bar of the most recently created view, exposed through getHomeDicator and cleared
     * together with mViewPager.
     */
    private static HomePageIndicator mTabInDicator;

    private FragmentPagerAdapter mAdapter;
    //homefragment页面目录
    private static final int PAGE_COUNT = 4;
    private final static int PAGE_SELECTED = 0;
    private final static int PAGE_LIVE = 1;
    /**
     * Page count without the video page, used by getCount when the video flag is off.
     */
    private final static int PAGE_NO_VIDEO_COUNT = 3;
    /**
     * Indexes in the four-page layout: community is 2 and ask is 3. In the three-page layout the
     * video page is gone, so callers subtract 1, giving community 1 and ask 2.
     */
    private final static int PAGE_COMMUNITY = PAGE_LIVE + 1;
    private final static int PAGE_ASK = PAGE_LIVE + 2;
    /**
     * Titles chosen in init from the same video flag that getCount reads, so the tab count and
     * page count agree.
     */
    private String[] homeTitle;
    private int mOrignalNum;
    private boolean mScrollFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are added before the view exists and removed in onDestroyView, so each created
        // view holds one registration per event id.
        registerEvent();
        mRoot = inflater.inflate(R.layout.new_home_page, container, false);
        init();
        applySkin();
        return mRoot;
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Event ids map to actions: 1016 retitles the tabs, 1061 toggles the community badge, and
        // 1033 and 1044 jump to the community or ask page.
        switch (msg.what) {
            // Re-reads the video flag and swaps the titles; notifyDataSetChanged makes the pager
            // ask getCount again, so it moves between 3 and 4 pages. Nothing happens while no view
            // exists.
            case 1016:
                if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                    if (mTabInDicator != null) {
                        mTabInDicator.setTitle(getResources().getStringArray(R.array.home_categry));
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (mTabInDicator != null) {
                        mTabInDicator.setTitle(getResources().getStringArray(R.array.home_categry_no_video));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1061:
                // The community tab is the third item with video and the second without, hence the
                // two badge setters; the badge shows only when the new-community count is above
                // zero.
                if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                    mTabInDicator.setThreeBageShow(UpdateBadgeManager.getInstance().getNewCommunityCount() > 0);
                } else {
                    mTabInDicator.setTwoBageShow(UpdateBadgeManager.getInstance().getNewCommunityCount() > 0);
                }
                break;
            case 1033://进到帖子列表
                // With video the community page is 2; without it the page is 2 - 1 = 1.
                if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                    changTab(PAGE_COMMUNITY);
                } else {
                    changTab(PAGE_COMMUNITY - 1);
                }
                break;
            case 1044://进到我来提问
                // Ask page: 3 with video, 3 - 1 = 2 without.
                if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                    changTab(PAGE_ASK);
                } else {
                    changTab(PAGE_ASK - 1);
                }
                break;
        }
    }

    private void changTab(int pageNumber) {
        // The static pager is null before the first view is created or after its owner's view is
        // destroyed; in that case the jump is dropped.
        if (mViewPager != null) {

            mViewPager.setCurrentItem(pageNumber);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Null supplies no custom Animation object from this fragment.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
        // The identity check keeps a newer instance's pager and indicator when an older instance
        // is destroyed after it.
        if (mRoot != null && mViewPager == mRoot.findViewById(R.id.home_view_pager)) {
            mViewPager = null;
            mTabInDicator = null;
        }
    }


    @Override
    public void handleHttpResponse(Message msg) {

    }

    private void registerEvent() {
        //注册tab底部的小红点
        AppEngine.getInstance().getEventController().addUIEventListener(1061, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1031, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1033, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1044, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1061, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1031, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1033, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1044, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
    }


    /**
     * Returns null before any view is created and after the owning instance's view is destroyed.
     */
    public static HomePageIndicator getHomeDicator() {
        return mTabInDicator;
    }

    //初始化
    private void init() {
        // The adapter uses the child fragment manager, so the page fragments are children of this
        // one.
        mViewPager = (FriendlyViewPager) mRoot.findViewById(R.id.home_view_pager);
        mAdapter = new NewHomeFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabInDicator = (HomePageIndicator) mRoot.findViewById(R.id.pagerindicator);
        //有视频版本
        if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
            homeTitle = getResources().getStringArray(R.array.home_categry);
            mTabInDicator.setTitle(homeTitle);
        } else {
            homeTitle = getResources().getStringArray(R.array.home_categry_no_video);
            mTabInDicator.setTitle(homeTitle);
        }

        // onPageSelected runs both for swipes and for setCurrentItem calls; it moves the tab focus
        // and logs event 184 with the page label, using the same video-flag layout as the adapter.
        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrollStateChanged(int state) {
                    }

                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                    }

                    // mScrollFlag tells a swipe from a tab click. onItemClick clears it before
                    // setCurrentItem and sets it back after, so "185 scroll" is logged only when
                    // the page was reached by swiping. It is set back to true after every selection.
                    public void onPageSelected(int postion) {
                        mTabInDicator.setFocus(postion);//点中changepage
                        // Labels follow page order: with video, 0 is selected, 1 video, 2
                        // community and 3 ask; without video, the community and ask cases shift
                        // down by one.
                        if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                            switch (postion) {
                                case 0:
                                    MobclickAgent.onEvent(getContext(), "184", "jingxuan");
                                    break;
                                case 1:
                                    MobclickAgent.onEvent(getContext(), "184", "video");
                                    break;
                                case 2:
                                    MobclickAgent.onEvent(getContext(), "184", "community");
                                    if (mScrollFlag) {
                                        MobclickAgent.onEvent(getContext(), "185", "scroll");
                                    }
                                    // Reaching the community page by any route marks the community
                                    // count read.
                                    UpdateBadgeManager.getInstance().onCommunityRead();
                                    break;
                                case 3:
                                    MobclickAgent.onEvent(getContext(), "184", "ask");
                                    break;
                            }
                        } else {

                            switch (postion) {
                                case 0:
                                    MobclickAgent.onEvent(getContext(), "184", "jingxuan");
                                    break;
                                case 1:
                                    MobclickAgent.onEvent(getContext(), "184", "community");
                                    if (mScrollFlag) {
                                        MobclickAgent.onEvent(getContext(), "185", "scroll");
                                    }
                                    UpdateBadgeManager.getInstance().onCommunityRead();
                                    break;
                                case 2:
                                    MobclickAgent.onEvent(getContext(), "184", "ask");
                                    break;
                            }
                        }

                        mScrollFlag = true;
                    }
                });
        // Click handling runs before the pager moves: the show method logs and may open a
        // first-use dialog, then setCurrentItem triggers onPageSelected.
        mTabInDicator.setOnItemClicklinstener(new HomePageIndicator.OnIndictorItemClick() {

            @Override
            public void onItemClick(int postion) {
                mScrollFlag = false;
                if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                    showFourItems(postion);
                } else {
                    showThreeItems(postion);
                }

                mViewPager.setCurrentItem(postion);
                mScrollFlag = true;
            }
        });
    }

    //3个页面时
    private void showThreeItems(int postion) {
        if (postion == 0) {
            MobclickAgent.onEvent(getContext(), "184", "jingxuan");
            if (AppEngine.getInstance().getSettings().isFristUseSelect()) {
                // getBaseActivity supplies the dialog's context; dialog is final so the click
                // listener can dismiss it.
                final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
                dialog.setTitle(R.string.frist_use_circle_title);
                dialog.setMessage(R.string.frist_use_select);
                dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppEngine.getInstance().getSettings().setFristUseSelect(false);
                    }
                });
                dialog.show();
            }
        } else if (postion == 2) {
            MobclickAgent.onEvent(getContext(), "184", "ask");
            if (AppEngine.getInstance().getSettings().isFristUsePublicNumberList()) {
                final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
                dialog.setTitle(R.string.frist_use_ask_title);
                dialog.setMessage(R.string.frist_use_ask_content);
                dialog.setPositiveButton(R.string.frist_use_circle_msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppEngine.getInstance().getSettings().setFristUsePublicNumberList(false);
                    }
                });
                dialog.show();
            }
        } else if (postion == 1) {
            // A community click also logs event 185 with "click", the counterpart of the "scroll"
            // logged in onPageSelected, then hides the second tab's badge and marks the count
            // read.
            MobclickAgent.onEvent(getContext(), "184", "community");
            MobclickAgent.onEvent(getContext(), "185", "click");
            if (AppEngine.getInstance().getSettings().isFristUseOrginal()) {
                final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
                dialog.setTitle(R.string.frist_use_community_title);
                dialog.setMessage(R.string.frist_use_community_content);
                dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppEngine.getInstance().getSettings().setFristUseOrginal(false);
                    }
                });
                dialog.show();
            }
            mTabInDicator.setTwoBageShow(false);
            UpdateBadgeManager.getInstance().onCommunityRead();
        }
    }

    //4个页面时
    private void showFourItems(int postion) {
        if (postion == 0) {
            MobclickAgent.onEvent(getContext(), "184", "jingxuan");
            if (AppEngine.getInstance().getSettings().isFristUseSelect()) {
                final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
                dialog.setTitle(R.string.frist_use_circle_title);
                dialog.setMessage(R.string.frist_use_select);
                dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppEngine.getInstance().getSettings().setFristUseSelect(false);
                    }
                });
                dialog.show();
            }
        } else if (postion == 2) {
            MobclickAgent.onEvent(getContext(), "184", "community");
            MobclickAgent.onEvent(getContext(), "185", "click");
            if (AppEngine.getInstance().getSettings().isFristUseOrginal()) {
                final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
                dialog.setTitle(R.string.frist_use_community_title);
                dialog.setMessage(R.string.frist_use_community_content);
                dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppEngine.getInstance().getSettings().setFristUseOrginal(false);
                    }
                });
                dialog.show();
            }
            // In this layout the community badge sits on the third tab.
            mTabInDicator.setThreeBageShow(false);
            UpdateBadgeManager.getInstance().onCommunityRead();
        } else if (postion == 1) {
            MobclickAgent.onEvent(getContext(), "184", "video");
        } else if (postion == 3) {
            MobclickAgent.onEvent(getContext(), "184", "ask");
            if (AppEngine.getInstance().getSettings().isFristUsePublicNumberList()) {
                final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
                dialog.setTitle(R.string.frist_use_ask_title);
                dialog.setMessage(R.string.frist_use_ask_content);
                dialog.setPositiveButton(R.string.frist_use_circle_msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppEngine.getInstance().getSettings().setFristUsePublicNumberList(false);
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void handleBroadcast(Message msg) {
        // Every child fragment receives the broadcast first; each one is cast to BaseFragment.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (Fragment f : list) {
                ((BaseFragment) f).handleBroadcast(msg);
            }
            // The switch runs only when the child list is non-null. Ids 5, 6 and 7 jump to pages
            // 1, 3 and 2 by fixed index, without the video-flag shift used in handleUIEvent.
            switch (msg.what) {
                case 5:
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(1);
                    }
                    break;
                case 6:
                    if (mViewPager != null) {

                        mViewPager.setCurrentItem(3);
                    }
                    break;
                case 7:
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(2);
                    }
                    break;
                case 12: {
                    // Marks the original count read only while the focused tab is index 1
                    // (PAGE_LIVE).
                    if (mTabInDicator != null && mTabInDicator.getCurrentFousItem() == PAGE_LIVE) {
                        UpdateBadgeManager.getInstance().onOriginalRead();
                    }
                    break;
                }
            }
        }
    }

    /**
     * After detaching, sets the support Fragment's private mChildFragmentManager field to null by
     * reflection, so the next getChildFragmentManager call creates a new manager instead of
     * reusing the detached one. If the field is missing or cannot be set, the error is rethrown as
     * a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pager adapter that creates all four page fragments once, with the adapter, and returns the
     * same instances on every getItem call.
     */
    private class NewHomeFragmentAdapter extends FragmentPagerAdapter {
        /**
         * mHomeVideoFragment is returned only in the four-page layout.
         */
        private HomeFragment mHomeFragment = new HomeFragment();
        private CommunityTopicListFragment mCommunityTopicListFragment = new CommunityTopicListFragment();
        private AskFragment mAskFragment = new AskFragment();
        private HomeVideoFragment mHomeVideoFragment = new HomeVideoFragment();

        public NewHomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            if (IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo()) {
                switch (position) {
                    case PAGE_SELECTED:
                        fragment = mHomeFragment;
                        break;
                    case PAGE_COMMUNITY - 1: // is PAGE_LIVE
                        fragment = mHomeVideoFragment;
                        break;
                    case PAGE_COMMUNITY: // is Community
                        fragment = mCommunityTopicListFragment;
                        break;
                    case PAGE_ASK: // is ASK
                        fragment = mAskFragment;
                        break;
                }
            } else {
                switch (position) {
                    case PAGE_SELECTED: // is HOME
                        fragment = mHomeFragment;
                        break;
                    case PAGE_COMMUNITY - 1: // is Community
                        fragment = mCommunityTopicListFragment;
                        break;
                    case PAGE_ASK - 1: // is ASK
                        fragment = mAskFragment;
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Read on each call, so after event 1016 notifies the adapter the page count follows
            // the current flag: 4 with video, 3 without.
            return IsNeedShowLiveManaget.getInstance().getIsNeedShowVideo() ? PAGE_COUNT : PAGE_NO_VIDEO_COUNT;
        }
    }
}
