/*
 * Shows the shop's games as a row of tabs and, under them, the RMB goods of the selected game,
 * fetched PAGE_SIZE at a time. selectGame marks the tab, resets the page counter and empties the
 * adapter, then requests the first page. Scrolling to the bottom requests the next page while the
 * adapter's page state is 0. That state works as a lock: 1 while a request is out, 0 when more can
 * load, and 23 after the last page, which stops further loads. A failed call, or an answer for
 * another game, sets it back to 0.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.ShopGameListManager;
import com.seldaro.yxgllib.ui.adapter.WanbaEggExchangeAdapter;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop: its games (1813, kept by ShopGameListManager) in a row on top, the chosen game's RMB
 * goods (74, paged on scroll) below; a tapped goods opens its page.
 */
public class ShopFragment extends BaseFragment {
	/**
	 * Goods per request.
	 */
	private static final int PAGE_SIZE = 20;
	private LinearLayout mGames;
	private ListView mList;
	private WanbaEggExchangeAdapter mAdapter;
	/**
	 * Game whose goods are shown. It stays 0 until a game is selected, and that keeps the scroll
	 * listener from loading.
	 */
	private int mGameId;
	/**
	 * Zero-based page the next request asks for. After each answer it is one past the page
	 * received.
	 */
	private int mPageNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_shop, container, false);
		mRoot.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mGames = (LinearLayout) mRoot.findViewById(R.id.shop_games);
		mList = (ListView) mRoot.findViewById(R.id.shop_goods);
		mAdapter = new WanbaEggExchangeAdapter(getActivity());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item opens nothing.
				CSProto.GoodsStruct goods = mAdapter.getItem(position);
				if (goods != null)
					IntentForwardUtils.gotoGoodsDetailActivity(getActivity(), goods.getGoodsId());
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// This fires once the last row is visible. With 20 rows, first 12 and 8 visible,
				// 12+8 == 20 and the next page is requested. State 1 is set first so the repeated
				// onScroll calls do not send the same request again.
				if (first + visible == total && mGameId != 0 && mAdapter.getPageState() == 0) {
					mAdapter.updatePageState(1);
					loadGoods();
				}
			}
		});
		List<CSProto.GameInfo> games = ShopGameListManager.getInstance().getShopGameList();
		if (games != null) {
			for (final CSProto.GameInfo game : games) {
				TextView tab = (TextView) inflater.inflate(R.layout.shop_game_tab, mGames, false);
				tab.setText(game.getGameName());
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectGame(game.getGameId());
					}
				});
				mGames.addView(tab);
			}
			// The first game opens selected. A null or empty list leaves mGameId at 0 and loads
			// nothing.
			if (!games.isEmpty())
				selectGame(games.get(0).getGameId());
		}
		applySkin();
		return mRoot;
	}

	private void selectGame(int gameId) {
		for (int i = 0; i < mGames.getChildCount(); i++)
			mGames.getChildAt(i).setSelected(ShopGameListManager.getInstance().getShopGameList().get(i).getGameId() == gameId);
		mGameId = gameId;
		mPageNum = 0;
		// The previous game's goods are dropped before the new game's first page is requested.
		mAdapter.addDataList(new ArrayList<CSProto.GoodsStruct>(), true);
		mAdapter.updatePageState(1);
		loadGoods();
	}

	private void loadGoods() {
		// The answer comes back to handleHttpResponse as message 74.
		HttpHelper.sendGetGoodListByGameId(mHandler, mGameId, PAGE_SIZE, mPageNum, CSProto.eGoodsType.ENUM_GOODS_TYPE_RMB);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// A failed call frees the state, so the next scroll tries again.
		if (!checkNetworkMsg(msg)) {
			mAdapter.updatePageState(0);
			return;
		}
		CSProto.GetGoodsListByGameIdSC sc = (CSProto.GetGoodsListByGameIdSC) msg.obj;
		// A late answer for a game no longer selected is dropped, judged by the game id of its
		// first goods. An empty page skips that test.
		if (msg.arg1 != 74 || sc.getRet() != CSProto.eCommRet.Succ || sc.getGoodsCount() > 0 && sc.getGoods(0).getGameId() != mGameId) {
			mAdapter.updatePageState(0);
			return;
		}
		// The second argument is true only for page 0, which starts the list afresh; later pages
		// are passed with false.
		mAdapter.addDataList(sc.getGoodsList(), sc.getCurrentPageNum() == 0);
		mPageNum = sc.getCurrentPageNum() + 1;
		// With 3 pages in all, page 1 sets mPageNum to 2 and the state back to 0. Page 2 sets
		// mPageNum to 3, which is not below 3, so the state becomes 23 and loading stops. An empty
		// page also ends loading.
		mAdapter.updatePageState(mPageNum < sc.getTotalPageNum() && sc.getGoodsCount() > 0 ? 0 : 23);
	}
}
