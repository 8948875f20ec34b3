/*
 * Pages through orders using mPageNum and mHasMore: load sends the current page, and each
 * successful 75 answer appends rows, takes the next page number from the server and recomputes
 * mHasMore against the total. mLoading is set in load and cleared on any response; it keeps the
 * scroll listener from sending a second request while one is out.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;

/**
 * The user's orders (75 with no goods, paged): type 2, the gifts exchanged for eggs; else the
 * RMB goods ordered. A row: goods, count, price, time.
 */
public class MyOrderActivity extends NewBaseActivity {
	public static final String KEY_TYPE = "type";
	private static final int PAGE_SIZE = 20;
	private ArrayAdapter<String> mAdapter;
	private CSProto.eGoodsType mGoodsType;
	private int mPageNum;
	private boolean mLoading;
	private boolean mHasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		// A missing type defaults to 2, which lists gifts; any other value lists RMB goods.
		boolean gifts = getIntent().getIntExtra(KEY_TYPE, 2) == 2;
		mGoodsType = gifts ? CSProto.eGoodsType.ENUM_GOODS_TYPE_WANBA_EGG : CSProto.eGoodsType.ENUM_GOODS_TYPE_RMB;
		((TextView) findViewById(R.id.title)).setText(gifts ? R.string.my_gift : R.string.my_order);
		findViewById(R.id.ivBack).setOnClickListener(v -> finish());
		ListView list = (ListView) findViewById(R.id.order_list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.simple_text_item, R.id.simple_text);
		list.setAdapter(mAdapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires when the last row is visible. Requiring total > 0 stops requests from
				// repeating on an empty list, for example after an empty first answer.
				if (first + visible == total && total > 0 && mHasMore && !mLoading)
					load();
			}
		});
		load();
	}

	private void load() {
		mLoading = true;
		HttpHelper.sendGetDealRecordListByGoodId(mHandler, 0, CSProto.eGoodsTradeStatus.E_GoodsTrade_Status_WaitPay,
				mPageNum, PAGE_SIZE, mGoodsType);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// Cleared for every answer, failed or not; a failure leaves mPageNum as it was, so the
		// next scroll to the bottom retries the same page.
		mLoading = false;
		if (!checkNetworkMsg(msg) || msg.arg1 != 75)
			return;
		CSProto.GetOrderListByWaySC sc = (CSProto.GetOrderListByWaySC) msg.obj;
		if (sc.getRet() != CSProto.eCommRet.Succ)
			return;
		// Egg prices are cast to int for their string; RMB prices are passed unchanged to their
		// own format.
		for (CSProto.OrderStruct order : sc.getOrdersList())
			mAdapter.add(getString(R.string.my_order_row, order.getGoodsName(), order.getCount(),
					mGoodsType == CSProto.eGoodsType.ENUM_GOODS_TYPE_WANBA_EGG
							? getString(R.string.goods_egg_price, (int) order.getCurrentPrice())
							: getString(R.string.mine_order_adapter_good_price, order.getCurrentPrice()),
					CommonUtils.getFormatTime(this, order.getBuyTime())));
		// The next page comes from the server's current page, not a local counter. For example,
		// current 0 of 3 total gives mPageNum 1 and more pages, while current 2 gives 3 and stops
		// paging.
		mPageNum = sc.getCurrentPageNum() + 1;
		mHasMore = mPageNum < sc.getTotalPageNum();
	}
}
