/*
 * Shows a paged list of recommended game areas and lets the user pick which ones to follow. Pages
 * arrive through HttpHelper into handleHttpResponse, which calls processList. processList splits
 * each page into games found installed on the device, shown as a horizontal strip in the list
 * header, and the rest, which go to the adapter. The adapter's selected-id list and mSelected hold
 * the same picks, and strip clicks update both. Tapping done follows the picks on a worker thread,
 * then notifies the app, requests follow-up data and pops the fragment.
 */
package com.seldaro.yxgllib.ui.fragment;

import static CSProtocol.CSProto.eSlide.SLIDE_DOWN;
import static CSProtocol.CSProto.eSlide.SLIDE_UP;

import CSProtocol.CSProto.GameGetAdviceListSC;
import CSProtocol.CSProto.GameMiniInfo;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.eAdvancedGroup;
import CSProtocol.CSProto.eCommRet;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FamilyCacheMananger;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.adapter.RecommandFollowSpecialAreaAdapter;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFollowSpecialAreaFragment extends BaseFragment implements UIEventListener {

    /**
     * Limit for the default picks that getSelectedAppIdList makes when no installed game is found.
     */
    private static final int MAX_SELECT_ITEM = 2;
    private RecommandFollowSpecialAreaAdapter mAdapter;
    private ListView listView;
    private LinearLayout mContentView;
    private View mTitleLayout;
    private LayoutInflater mInflater;
    /**
     * Paging cursors from the latest successful response. doLoadMore sends them back to get the
     * next page, and doRefresh sends none.
     */
    private PagingParam mTop;
    private PagingParam mBottom;
    private ImageView mgameImage;
    private ImageView ivEmpty;
    private ImageView ivDone;
    private ArrayList<GameMiniInfo> mDataList = new ArrayList<>();
    private HorizontalScrollView mScroller;
    private boolean flag = true;
    /**
     * Game ids chosen so far. Every strip click changes this list together with the adapter's
     * selected list, so the two stay in step.
     */
    public List<Integer> mSelected = new ArrayList<>();
    /**
     * The done handler's worker thread fills this with the GameMiniInfo entries of the chosen ids,
     * then passes it in one call to followFamily.
     */
    final List<GameMiniInfo> mFollowedGames = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for UI event 1016 each time the view is created. onDestroyView removes it, so
        // the two calls must stay paired.
        registerEvent();
        mInflater = inflater;

        mRoot = inflater.inflate(R.layout.fragment_recommend_follow_specialarea, container, false);

        init();
        applySkin();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
    }

    public void doLoadMore() {
        // SLIDE_UP with the stored cursors asks for the page after the current one. The response
        // comes back through mHandler.
        HttpHelper.getRecommandGameAreaList(mHandler, SLIDE_UP, mTop, mBottom);
    }

    public void doRefresh() {
        // SLIDE_DOWN with null cursors fetches from the start. processList then clears the
        // existing data.
        HttpHelper.getRecommandGameAreaList(mHandler, SLIDE_DOWN, null, null);
    }

    private void init() {
        mPageName = "RecommendFollowSpecialAreaFragment";
        ivEmpty = (ImageView) mRoot.findViewById(R.id.ivEmpty);
        Utils.avoidDuplicateSubmit(ivEmpty);
        ivEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.avoidDuplicateSubmit(ivEmpty);
                // Hides the retry image and restarts from the first page. handleHttpResponse shows
                // the image again if that request fails.
                ivEmpty.setVisibility(View.GONE);
                showProgressDialog();
                doRefresh();
            }
        });

        ivDone = (ImageView) mRoot.findViewById(R.id.ivDone);
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's selection holds both list picks and strip picks. Only one to ten
                // ids get past these checks.
                final List<Integer> ids = mAdapter.getDataListSelected();
                if (ids.size() == 0) {
                    Toast.makeText(getContext(), R.string.please_pay_attention_to_at_least_one_game_area, Toast.LENGTH_SHORT).show();
                } else if (ids.size() > 10) {
                    Toast.makeText(getContext(), R.string.most_follow, Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    // Following and caching run on a new thread. The view and fragment calls that
                    // follow are posted back through mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MobclickAgent.onEvent(getBaseActivity(), "115", "SCTJ");
                            // Each id is followed on its own and its GameMiniInfo is collected. An
                            // id not found in mDataList adds nothing to mFollowedGames.
                            for (Integer gameId : ids) {
                                AppEngine.getInstance().getFamilyDataManager()
                                        .followFamily(gameId);
                                getFollowedGames(gameId);
                            }
                            Map<String, String> map_value = new HashMap<>();
                            map_value.put("sctj_num", "" + ids.size());
                            // Logs a separate label for one, two, three and four games, and one
                            // shared label for five or more.
                            if (ids.size() == 1) {
                                MobclickAgent.onEvent(getBaseActivity(), "113", "GZYG");
                            } else if (ids.size() == 2) {
                                MobclickAgent.onEvent(getBaseActivity(), "113", "GZLG");
                            } else if (ids.size() == 3) {
                                MobclickAgent.onEvent(getBaseActivity(), "113", "GZSG");
                            } else if (ids.size() == 4) {
                                MobclickAgent.onEvent(getBaseActivity(), "113", "GZSIG");
                            } else {
                                MobclickAgent.onEvent(getBaseActivity(), "113", "GZGD");
                            }
                            MobclickAgent.onEventValue(getBaseActivity(), "113", map_value, ids.size());
                            AppEngine.getInstance().getFamilyDataManager()
                                    .followFamily(mFollowedGames);
                            // Caches the manager's followed families after both kinds of follow
                            // call, so the cache includes the new picks.
                            FamilyCacheMananger.getInstance().cacheFollowedFamilyData(AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Dispatches event 1023, then requests public accounts for all
                                    // followed ids and extra info for the first one. get(0) relies
                                    // on the manager returning at least one followed id.
                                    AppEngine.getInstance().getEventDispatcher().dispatchMessage(AppEngine.getInstance().getEventDispatcher().obtainMessage(1023));
                                    HttpHelper.getPublicNumberAccountList(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs(), eAdvancedGroup.ADVANCED_GROUP_V_USER, SLIDE_DOWN, null, null);
                                    HttpHelper.getGameExtraInfo(AppEngine.getInstance().getCommonHandler(), AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs().get(0), 0);
                                    getBaseActivity().sendBroadcastToFragments(3);
                                    getBaseActivity().popFragment();

                                    removeProgressDialog();
                                }
                            });
                        }
                    }).start();

                }
            }

        });

        listView = (ListView) mRoot.findViewById(R.id.listView);
        // The header holds the installed-games strip. mContentView gets one item per installed
        // game, and mTitleLayout and mScroller are hidden when a refresh finds none.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_header, null);
        listView.addHeaderView(view);
        mAdapter = new RecommandFollowSpecialAreaAdapter(this);
        listView.setAdapter(mAdapter);
        mContentView = (LinearLayout) view.findViewById(R.id.content);
        mTitleLayout = view.findViewById(R.id.location);
        mScroller = (HorizontalScrollView) view.findViewById(R.id.scroller);

        showProgressDialog();
        doRefresh();
        // Sets a non-zero page state right after the first request, so onScroll starts no
        // load-more before that response arrives.
        mAdapter.updatePageState(23);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page once the last item is visible and no request is pending
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 &&
                                mAdapter.getPageState() == 0) {
                    // Setting state 1 before the request stops later scroll callbacks from sending
                    // duplicates. handleHttpResponse sets it back to 0, or to 25 after an empty
                    // page, which ends paging.
                    mAdapter.updatePageState(1);
                    doLoadMore();
                }
            }
        });
    }

    /**
     * Scans every loaded game and appends each entry whose id matches, so a game loaded twice is
     * appended twice.
     */
    private void getFollowedGames(Integer gameId) {
        for (GameMiniInfo gameInfo : mDataList) {
            if (gameInfo.getGameId() == gameId) {
                mFollowedGames.add(gameInfo);
            }
        }
    }

    /**
     * Merges a page into mDataList, works out the installed games from this page alone, and gives
     * the adapter the page without them. For example, a page of five games with two installed
     * gives the strip two items, both pre-selected, and the list three rows.
     */
    private void processList(GameGetAdviceListSC sc) {
        List<GameMiniInfo> serverList = sc.getItemsList();
        if (serverList == null && serverList.size() == 0) {
            return;
        } else {
            if (sc.getSlide() == SLIDE_DOWN) {//下拉刷新
                mDataList.clear();
                installedList.clear();
            }
            mDataList.addAll(serverList);
        }

        // Replaces installedList with this page's installed games. The strip keeps earlier pages
        // only because updateInstalledList appends views on load-more.
        installedList = getLocalInstallAppList(serverList);
        removeSameZq();
        List<Integer> mSelectedList = getSelectedAppIdList(serverList, installedList);
        List<GameMiniInfo> sortedServerList = getSortedByInstallAppList(serverList, installedList);
        // Removing before adding keeps each id in mSelected only once when a page repeats earlier
        // picks.
        mSelected.removeAll(mSelectedList);
        mSelected.addAll(mSelectedList);
        // The last argument is true on a refresh and false on load-more, telling the adapter
        // whether the page starts a fresh list or extends the current one.
        mAdapter.setDataList(sortedServerList, mSelectedList, sc.getSlide() == SLIDE_DOWN);

        if (sc.getSlide() == SLIDE_DOWN) {
            refreshLocalAppTitleLayout(installedList);
        }
        updateInstalledList(sc.getSlide() == SLIDE_DOWN ? true : false);
    }

    /**
     * Hides the strip and its title when a refresh found no installed game. A non-empty list
     * leaves their visibility as it is.
     */
    private void refreshLocalAppTitleLayout(List<GameMiniInfo> installList) {
        if (installList.size() == 0) {
            mTitleLayout.setVisibility(View.GONE);
            mScroller.setVisibility(View.GONE);
        }
    }

    /**
     * Default picks: every installed game if there is one. Otherwise the result is empty while the
     * strip is visible, or the first server games while it is hidden. For example, with no
     * installed game and a hidden strip, a page of ten gives its first three ids.
     */
    private List<Integer> getSelectedAppIdList(List<GameMiniInfo> serverList, List<GameMiniInfo> installList) {
        List<Integer> idsList = new ArrayList<>();
        if (installList == null || installList.size() == 0) {
            if (mContentView.getVisibility() == View.VISIBLE) {
                return idsList;
            } else {
                for (int i = 0; i < serverList.size(); i++) {
                    GameMiniInfo game = serverList.get(i);
                    // The check runs before each add, so the list stops at MAX_SELECT_ITEM + 1
                    // entries: sizes 0, 1 and 2 each add, and size 3 returns.
                    if (idsList.size() > MAX_SELECT_ITEM) {
                        return idsList;
                    }
                    idsList.add(game.getGameId());
                }
            }
        } else {
            for (GameMiniInfo game : installList) {
                idsList.add(game.getGameId());
            }
        }
        return idsList;
    }

    /**
     * Keeps the server order and drops every game found in installList by GameMiniInfo equality.
     * Nothing is reordered.
     */
    private List<GameMiniInfo> getSortedByInstallAppList(List<GameMiniInfo> serverList, List<GameMiniInfo> installList) {
        List<GameMiniInfo> newList = new ArrayList<>();
        for (GameMiniInfo game : serverList) {
            if (!installList.contains(game)) {
                newList.add(game);
            }
        }
        return newList;
    }

    private List<GameMiniInfo> getLocalInstallAppList(List<GameMiniInfo> list) {
        List<GameMiniInfo> installList = new ArrayList<>();
        for (GameMiniInfo game : list) {
            // A game counts as installed when a package name is matched to its name. An empty or
            // null result means it is not installed.
            String found = Utils.getPackageNameMatcheredByGameName(getActivity(), game.getName());
            if (!TextUtils.isEmpty(found)) {
                installList.add(game);
            }
        }
        return installList;
    }

    private List<GameMiniInfo> installedList = new ArrayList<>();

    /**
     * Builds one strip item per installed game. A refresh (isNeedRemove true) clears the strip
     * first, and a load-more appends to it.
     */
    public void updateInstalledList(boolean isNeedRemove) {
        if (isNeedRemove) {
            mContentView.removeAllViews();
        }
        if (installedList == null || installedList.size() <= 0)
            return;
        removeSameZq();
        for (int i = 0; i < installedList.size(); i++) {
            final GameMiniInfo family = installedList.get(i);
            RelativeLayout localgame = (RelativeLayout) mInflater.inflate(R.layout.recommend_install_item, null);
            final ImageView imageview = (ImageView) localgame.findViewById(R.id.imageview);
            TextView gamename = (TextView) localgame.findViewById(R.id.gamename);

            final ImageView gamefollow = (ImageView) localgame.findViewById(R.id.gamefollow);
            // The badge shows the followed image for ids already in mSelected and the add image
            // for the rest. It is visible in both cases.
            if (mSelected.contains(family.getGameId())) {
                gamefollow.setVisibility(View.VISIBLE);
                gamefollow.setImageResource(R.drawable.btn_recommend_interestgame_isfollowed);
            } else {
                gamefollow.setVisibility(View.VISIBLE);
                gamefollow.setImageResource(R.drawable.btn_recommend_game_addlocalfollow);
            }

            localgame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int gameId = family.getGameId();
                    if (mSelected.contains(gameId)) {
                        // Removes by Integer value, not by index. Both selection lists change
                        // together, and the adapter is redrawn so the list rows match the strip.
                        mAdapter.getDataListSelected().remove(Integer.valueOf(gameId));
                        mSelected.remove(Integer.valueOf(gameId));
                        gamefollow.setImageResource(R.drawable.btn_recommend_game_addlocalfollow);
                    } else {
                        MobclickAgent.onEvent(getContext(), "115", "ZQLB");
                        gamefollow.setVisibility(View.VISIBLE);
                        mAdapter.getDataListSelected().add(Integer.valueOf(gameId));
                        mSelected.add(Integer.valueOf(gameId));
                        gamefollow.setImageResource(R.drawable.btn_recommend_interestgame_isfollowed);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            String familyName = String.valueOf(R.string.comment_qiangshafa);
            String familyNameTmp = family.getName();
            TextPaint paint = gamename.getPaint();
            int measureText = (int) paint.measureText(familyName);
            gamename.setWidth(measureText);
            gamename.setText(familyNameTmp + " ");
            gamename.setGravity(Gravity.CENTER);
            // Each item gets a fixed 90 by 90 size after ViewUtils.getSpValue converts the value.
            int width = (int) ViewUtils.getSpValue(getContext(), 90);
            int height = (int) ViewUtils.getSpValue(getContext(), 90);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            ImageLoader.getInstance().displayImage(family
                    .getIconUrl(), imageview, ImageLoaderUtils.sRoundedCornersOption);
            mContentView.addView(localgame, param);
        }
    }

    /*
     * 当走查安装的列表时，去除相同的游戏。
     */
    private void removeSameZq() {
        if (installedList == null || installedList.size() == 0) {
            return;
        }
        // Compares each entry with all later ones and removes later entries with the same game id,
        // keeping the first.
        for (int i = 0; i < installedList.size(); i++) {
            if (i == installedList.size() - 1) {
                break;
            }
            int gameId = installedList.get(i).getGameId();
            for (int k = i + 1; k > i && k < installedList.size(); k++) {
                int gameId1 = installedList.get(k).getGameId();
                if (gameId1 == gameId) {
                    installedList.remove(installedList.get(k));
                }
            }
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // On the success path obj carries the response. On the failure path obj carries the
        // command number as an Integer, so both branches check command 1615.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1615) {
                GameGetAdviceListSC sc = (GameGetAdviceListSC) msg.obj;
                if (sc != null && sc.getRet() == eCommRet.Succ) {
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                    // An empty page sets state 25, which onScroll never loads from. Any other
                    // success sets 0, so the next scroll to the end loads again.
                    if (sc.getItemsList().size() != 0) {
                        mAdapter.updatePageState(0);
                    } else {
                        mAdapter.updatePageState(25);
                    }
                    processList(sc);

                    // Passes the page's games to the family data manager after the views are
                    // updated.
                    AppEngine.getInstance().getFamilyDataManager().addFamilies(sc.getItemsList(), true, false);
                } else {
                    // On failure, paging is enabled again and the retry image is shown so the user
                    // can refresh.
                    mAdapter.updatePageState(0);
                    ivEmpty.setVisibility(View.VISIBLE);
                }

                removeProgressDialog();
            }
        } else {
            int cmd = (Integer) msg.obj;
            if (cmd == 1615) {
                mAdapter.updatePageState(0);
                ivEmpty.setVisibility(View.VISIBLE);
                removeProgressDialog();
            }
        }
    }


    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        }
    }

    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.status_bar_recommend_color;
    }

}
