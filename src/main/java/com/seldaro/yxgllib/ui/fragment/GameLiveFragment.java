/*
 * Builds a live-streaming screen: a header with an all-live strip, separator lines and a banner,
 * over a list of game live categories. onCreateView inflates the layout, registers three UI events
 * and schedules init 400 ms later. init wires the header and adapter and starts the first refresh.
 * doRefresh sends several requests through mHandler. Each reply reaches handleHttpResponse tagged
 * by arg1, is parsed with Gson, and updates only its own part of the screen. A category-list reply
 * also asks for the other-game lives, whose reply ends the list with a no-more footer.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.adapter.NewGameLiveAdapter;
import com.seldaro.yxgllib.ui.widget.AllLiveShowView;
import com.seldaro.yxgllib.ui.widget.GameLiveBanner;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.seldaro.yxgllib.ysxresult.AnchorBannerListResult;
import com.seldaro.yxgllib.ysxresult.LiveCatGameResult;
import com.seldaro.yxgllib.ysxresult.LiveListResult;
import com.seldaro.yxgllib.ysxresult.OtherGameCatName;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class GameLiveFragment extends BaseFragment implements MessagePage.MessagePageDataSource, View.OnClickListener, UIEventListener {
    private static final int LIVE_TYPE_GAME = 1;//游戏
    private static final int LIVE_TYPE_ENTERTAINMENT = 2;//娱乐
    private static final int PAGE_SIZE = 20;
    private AllLiveShowView mAllLive;
    private View mLine, mLine2, mLine3;
    private GameLiveBanner mBanner;
    private ImageView mImageViewToRankList;//跳转到观众排行榜
    private MessagePage mMessagePage;
    private NewGameLiveAdapter mAdapter;
    /**
     * Used as the page index in loadLiveList, together with PAGE_SIZE 20.
     */
    private int mPageNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_gamelive_layout, container, false);
        registerEvent();
        // The views built in init do not exist yet, because init runs 400 ms later; they are
        // skinned again when a live-list reply succeeds or event 1086 arrives.
        lazyinit();
        applySkin();
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    private void lazyinit() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(mRoot);
            }
        }, 400);
    }

    private void init(View root) {
        View header = initHeader();
        mImageViewToRankList = (ImageView) root.findViewById(R.id.game_live_image_view_rank_list);
        mImageViewToRankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoRichManListActivity(getContext());
            }
        });
        mMessagePage = (MessagePage) root.findViewById(R.id.messagepage);
        mMessagePage.setDataSource(this);
        mAdapter = new NewGameLiveAdapter(getContext());
        mMessagePage.addHeaderView(header);
        mMessagePage.setAdapter(mAdapter);
        // Pull refresh is disabled while the first refresh is started in code, then turned back to
        // pull-from-start; the 100035 and 100008 replies also set that mode again.
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
        mMessagePage.performRefresh();
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1082, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1085, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1086, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1082, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1085, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1086, this);
    }

    private View initHeader() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.game_live_header_layout, null, false);
        mAllLive = (AllLiveShowView) header.findViewById(R.id.allLive);
        //Banner
        mBanner = (GameLiveBanner) header.findViewById(R.id.banner);

        // These separators stay hidden until the first successful live-list reply makes them
        // visible.
        mLine = header.findViewById(R.id.lineone);
        mLine2 = header.findViewById(R.id.linetwo);
        mLine3 = header.findViewById(R.id.linethree);
        return header;
    }

    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg)) {
            switch (msg.arg1) {
                case 100009:
                    String liveListJson = (String) msg.obj;
                    Gson videogson = new Gson();
                    LiveListResult videoResult = videogson.fromJson(liveListJson, LiveListResult.class);
                    // A failed reply leaves early, so the all-live data, separator lines and skin
                    // are not touched.
                    if (!videoResult.isSuccess()) {
                        WLog.e("GameLiveFragment", "get RecommendVideo failed");
                        break;
                    } else {
                        ArrayList<LiveInfo> liveInfoList = videoResult.getList();
                        mAllLive.setData(liveInfoList);
                    }
                    mLine.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.VISIBLE);
                    // Skin is applied again because the separators have just become visible.
                    applySkin();
                    break;
                case 100035:
                    String gameLiveListJson = (String) msg.obj;
                    Gson livegson = new Gson();
                    LiveCatGameResult catGameResult = livegson.fromJson(gameLiveListJson, LiveCatGameResult.class);
                    if (catGameResult.isSuccess()) {
                        // The result data is passed as a raw List with true as the second
                        // argument; the other-game request below is sent whether this reply
                        // succeeded or not, with arguments 4 and 0.
                        List homeGameLiveItemDatas = (List) catGameResult.getResult_data();
                        mAdapter.setDataList(homeGameLiveItemDatas, true);
                        mMessagePage.completeRefresh(true, true);
                    } else {
                        mMessagePage.completeRefresh(true, false);
                    }
                    HttpHelper.getOtherGameLiveList(mHandler, getContext(), 4, 0);
                    mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                case 100036:
                    String otherGameLiveListJson = (String) msg.obj;
                    Gson otherlivegson = new Gson();
                    OtherGameCatName otherGameResult = otherlivegson.fromJson(otherGameLiveListJson, OtherGameCatName.class);
                    if (otherGameResult.isSuccess()) {
                        mAdapter.addOtherGameLive(otherGameResult.getResult_data());
                    }
                    // The no-more footer is shown even when the other-game reply failed, so this
                    // reply always ends the list.
                    mMessagePage.showNoMoreDateInFoot();
                    break;
                case 100008:
                    String bannerJson = (String) msg.obj;
                    Gson bannerGson = new Gson();
                    AnchorBannerListResult anchorBanerResultList = bannerGson.fromJson(bannerJson, AnchorBannerListResult.class);
                    // The banner is shown only for a non-empty list; otherwise it keeps its
                    // earlier state.
                    if (anchorBanerResultList.getList() != null && anchorBanerResultList.getList().size() > 0) {
                        mBanner.setDataList(anchorBanerResultList.getList());
                        mBanner.setVisibility(View.VISIBLE);
                    }
                    mMessagePage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;

            }

        } else if (msg.obj != null) {
            // On a network failure msg.obj holds the command id; 100009 and 100035 end the refresh.
            int cmd = (Integer) msg.obj;
            // A failed banner request changes nothing on screen.
            if (cmd == 100008) {
            } else if (cmd == 100009) {
                mMessagePage.completeRefresh(true, false);
            } else if (cmd == 100035) {
                mMessagePage.completeRefresh(true, false);
            }
        }
    }

    /**
     * Sends the same first-page request as a refresh but returns false, while doRefresh returns
     * true.
     */
    @Override
    public boolean doLoadMore() {
        loadLiveList();
        return false;
    }

    /**
     * Sends the live-list, home game-live and banner requests at once; each reply updates only its
     * own part of the screen.
     */
    @Override
    public boolean doRefresh() {
        loadLiveList();

        HttpHelper.getHomeGameLiveList(mHandler, getContext());
        loadPrettyGrilLiveList();
        getGameLiveBanner();
        return true;
    }

    private void loadLiveList() {
        // Passes 100009 as the reply tag, which matches that case in handleHttpResponse.
        HttpHelper.getLiveList(mHandler, getContext(), mPageNum, PAGE_SIZE, LIVE_TYPE_GAME, 100009);
    }


    private void loadPrettyGrilLiveList() {

    }

    private void getGameLiveBanner() {
        HttpHelper.getAnchorBanner(mHandler, getContext());
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns null, so no custom transition animation is given.
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Handles the three events registered in registerEvent: 1082 opens login, 1085 logs an
     * analytics event and opens recharge, and 1086 reapplies the skin.
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1082:
                LoginManager.getInstance().doLogin(getContext());
                break;
            case 1085:
                MobclickAgent.onEvent(getContext(), "244", "DJCZ");
                IntentForwardUtils.gotorechargerYoubi(getContext());
                break;
            case 1086:
                applySkin();
                break;
        }
    }
}
