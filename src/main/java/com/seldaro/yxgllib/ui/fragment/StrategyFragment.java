/*
 * Despite the name, an activity that shows a game group's articles in a ViewPager. onCreate reads
 * the title, game id and group id from the intent, builds the views, and requests the group's
 * subgroups with a progress dialog shown. When the reply arrives, handleHttpResponse fills
 * mSubGroups and picks one of two adapters: a single page for the whole group when there is at
 * most one subgroup, or one ArticleListFragment page per subgroup with the PageViewIndicator
 * shown. The pager and the indicator keep each other in step through mSubGroups.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.PageViewIndicator;

import java.util.ArrayList;
import java.util.List;

public class StrategyFragment extends NewBaseActivity {

    /**
     * Intent extra keys read by initArugment.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_GROUP_ID = "group_id";

    private ViewPager mPager;
    private PageViewIndicator mIndicator;
    private StrategyFragmentPagerAdapter mAdapter;
    private TextView tvRight;

    private boolean mIsSpelMode = false;
    private boolean mIsSubGroupMode;

    private boolean mIsShowOne;

    private String mTitle = "";

    private int mGameId;
    private int mGroupId;
    private View mLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_viewpager);
        setConvertView(R.id.container);
        applySkin();
        // Intent extras and views must be ready before the request goes out, because the reply
        // handler fills mPager, mIndicator and mLine.
        initArugment();
        init();
        showProgressDialog();
        HttpHelper.getGameSubGroups(mHandler, mGameId, mGroupId);
        applySkin();
    }

    /**
     * Missing int extras default to 0; a missing title extra leaves mTitle null, since
     * getStringExtra returns null.
     */
    private void initArugment(){
        if(getIntent() != null){
            mTitle = getIntent().getStringExtra(KEY_TITLE);
            mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
            mGroupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);
        }
    }

    private CSProto.GroupStruct getGroupStruct(int gameId, int id){
        AppEngine.getInstance().getFamilyDataManager().getAllFamilies();
        return  null;
    }

    protected void init() {
        mPageName = "StrategyFragment";
        mIndicator = (PageViewIndicator)findViewById(R.id.indicator);
        mPager = (ViewPager)findViewById(R.id.viewpager);
        mLine = findViewById(R.id.devide);
        // Page swipes move the indicator to the subgroup at the same index in mSubGroups.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mIndicator.setCurrentItem(mSubGroups.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initTitleBar();
        // Indicator clicks find the tapped item by reference in mSubGroups and move the pager
        // there. With no match the pager goes to page 0, and with repeated items the last match
        // wins.
        mIndicator.setOnGroupItemClickListener(new PageViewIndicator.OnGroupClickListener() {
            @Override
            public void OnGroupClick(CSProto.SubGroupItem subGroupItem) {
                int count = 0;
                for(int i = 0; i < mSubGroups.size(); i++){
                    if(subGroupItem == mSubGroups.get(i)){
                        count = i;
                    }
                }
                mPager.setCurrentItem(count);
            }
        });

    }

    /**
     * Shared subgroup list, read by the listeners and by the per-subgroup adapter. It stays empty
     * until the first successful reply, which replaces it with the reply's list.
     */
    private List<CSProto.SubGroupItem> mSubGroups = new ArrayList<CSProto.SubGroupItem>();

    /**
     * A tap on the logo finishes the activity; the title text is set from mTitle before any reply
     * arrives.
     */
    private void initTitleBar() {

        LinearLayout logoBtn = (LinearLayout)findViewById(R.id.llLogo);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        tvRight = (TextView)findViewById(R.id.tvRight);
        if(mSubGroups.size() > 1){
            tvRight.setVisibility(View.VISIBLE);
        }else {
            tvRight.setVisibility(View.GONE);
        }
        tvRight.setVisibility(View.GONE);
        tvRight.setText(R.string.good_articles);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeGoodMode();
            }
        });
    }

    /**
     * Toggles good-articles mode on the current article page and sets tvRight to name the other
     * mode; nothing happens when no page is returned.
     */
    private void changeGoodMode(){
        ArticleListFragment af = getCurrentArticleFragment();
        if(af != null) {
            af.setIsGoodMode(!af.isGoodMode());
            if(af.isGoodMode()){
                tvRight.setText(R.string.all_articles);
            }else {
                tvRight.setText(R.string.good_articles);
            }
        }
    }

    private ArticleListFragment getCurrentArticleFragment(){
            return null;
    }

    /**
     * The progress dialog is removed for every reply. On network success, command 1614 carries the
     * subgroup result, and a failed result hides the indicator and shows a system error toast. On
     * network failure msg.obj holds the command as an Integer, and only 1614 gets the network
     * error toast.
     */
    @Override
    public void handleHttpResponse(Message msg) {
            removeProgressDialog();
            if(checkNetworkMsg(msg)){
                if(msg.arg1 == 1614){
                    CSProto.GameGetSubGroupsSC sc= (CSProto.GameGetSubGroupsSC)msg.obj;
                    if(sc != null && sc.getRet() == CSProto.eCommRet.Succ){
                        // Only the first successful reply builds the pager; later replies leave
                        // the existing adapter alone.
                        if(mSubGroups == null || mSubGroups.size() == 0){
                            mSubGroups = sc.getItemsList();
                            // Example: zero or one subgroup gives the single-page adapter for
                            // mGroupId with the indicator hidden; three subgroups give three pages
                            // and an indicator starting at the first item.
                            if(mSubGroups.size() <= 1){
                                mIndicator.setVisibility(View.GONE);
                                mLine.setVisibility(View.VISIBLE);
                                StrategyFatherFragmentPagerAdapter fragment = new StrategyFatherFragmentPagerAdapter(getSupportFragmentManager(), mGroupId);
                                mPager.setAdapter(fragment);
                                mPager.setCurrentItem(0);
                            }else {
                                mIndicator.setVisibility(View.VISIBLE);
                                mLine.setVisibility(View.VISIBLE);
                                mAdapter = new StrategyFragmentPagerAdapter(getSupportFragmentManager(), mSubGroups);
                                mIndicator.setData(mSubGroups, mSubGroups.get(0));
                                mPager.setAdapter(mAdapter);
                                mPager.setCurrentItem(0);
                            }
                        }
                    }else {
                        mIndicator.setVisibility(View.GONE);
                        Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                if(msg.obj != null){
                    int cmd = (Integer)(msg.obj);
                    if (cmd == 1614) {
                        mIndicator.setVisibility(View.GONE);
                        Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                    }
                }
            }
    }

    /**
     * One ArticleListFragment per subgroup, created up front and kept in mFragmentList, so getItem
     * returns the same instance for a position every time.
     */
    class StrategyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<CSProto.SubGroupItem> mDataList = new ArrayList<CSProto.SubGroupItem>();
        private List<ArticleListFragment> mFragmentList;
        public StrategyFragmentPagerAdapter(FragmentManager fm, List<CSProto.SubGroupItem> groupStructList) {
            super(fm);
            // getCount uses this copy, while getItem and getPageTitle read the outer mSubGroups.
            // Both hold the same items because the adapter is built from mSubGroups right after
            // that list is assigned.
            mDataList.addAll(groupStructList);
            mFragmentList = new ArrayList<ArticleListFragment>();
            for(int i = 0; i < mDataList.size(); i++){
                ArticleListFragment f = new ArticleListFragment();
                mFragmentList.add(f);
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets groupType 1 and its subgroup's group id as fragment arguments, set on
            // the stored instance just before it is returned.
            Bundle args = new Bundle();
            args.putInt("groupType", 1);
            args.putInt("groupId", mSubGroups.get(i).getGroupId());
            ArticleListFragment f = mFragmentList.get(i);
            f.setArguments(args);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSubGroups.get(position).getGroupName();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }
    }

    /**
     * Single page for the whole group: getItem gives the one stored fragment groupType 1 and the
     * activity's mGroupId, and the page title is mTitle.
     */
    class StrategyFatherFragmentPagerAdapter extends FragmentPagerAdapter{

        private List<CSProto.SubGroupItem> mDataList;
        private ArticleListFragment mFaterFragment;
        public StrategyFatherFragmentPagerAdapter(FragmentManager fm, int groupId) {
            super(fm);
            mFaterFragment = new ArticleListFragment();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("groupType", 1);
            args.putInt("groupId", mGroupId);
            ArticleListFragment f = mFaterFragment;
            f.setArguments(args);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
