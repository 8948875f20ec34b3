/*
 * Keeps a list of goods and adds one extra row after it, a single PaginationListItem whose state
 * the owner sets and reads for paging. Goods rows show the first picture, the name, the price and
 * the remaining stock; onWanbaEggExchangeSuc updates a bought goods in place so its row changes
 * without reloading the page.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods rows (picture, name, price in eggs or RMB, stock) and the pagination footer last.
 */
public class WanbaEggExchangeAdapter extends SkinSupportAdapter {
	private final Context mContext;
	private final List<CSProto.GoodsStruct> mDataList = new ArrayList<CSProto.GoodsStruct>();
	/**
	 * One footer view, made with the adapter and returned for the last position every time, so its
	 * state survives scrolling.
	 */
	private final PaginationListItem mPagenationPage;

	public WanbaEggExchangeAdapter(Context context) {
		super(context);
		mContext = context;
		mPagenationPage = new PaginationListItem(context);
	}

	/** With isClear (the first page) the list is replaced, else the page is added after it. */
	public void addDataList(List<CSProto.GoodsStruct> list, boolean isClear) {
		if (isClear)
			mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	/** The goods was exchanged once more: one fewer in stock, one more bought. */
	public void onWanbaEggExchangeSuc(int goodId) {
		for (int i = 0; i < mDataList.size(); i++) {
			CSProto.GoodsStruct goods = mDataList.get(i);
			// Every goods with that id is rebuilt through its builder: remain 5 and bought 2
			// become 4 and 3, and a remain of 0 stays 0 through Math.max.
			if (goods.getGoodsId() == goodId)
				mDataList.set(i, goods.toBuilder().setRemainNum(Math.max(0, goods.getRemainNum() - 1))
						.setBuyTimes(goods.getBuyTimes() + 1).build());
		}
		notifyDataSetChanged();
	}

	public void updatePageState(int state) {
		mPagenationPage.setState(state);
	}

	public int getPageState() {
		return mPagenationPage.getState();
	}

	@Override
	public int getCount() {
		// One more than the goods for the footer: 10 goods give 11 rows, and an empty list still
		// shows the footer.
		return mDataList.size() + 1;
	}

	/** The goods of the row; null for the footer. */
	@Override
	public CSProto.GoodsStruct getItem(int position) {
		return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep the footer out of the recycling of goods rows, so a goods row's
		// convertView is never the footer.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == mDataList.size() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer is returned before convertView is touched; getItem would give null here.
		if (position == mDataList.size())
			return mPagenationPage;
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wanbaegg_goods_item, parent, false);
		CSProto.GoodsStruct goods = getItem(position);
		if (goods.getGoodsPicUrlsCount() > 0)
			ImageLoader.getInstance().displayImage(goods.getGoodsPicUrls(0),
					(ImageView) convertView.findViewById(R.id.goods_pic));
		((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getGoodsName());
		((TextView) convertView.findViewById(R.id.goods_price)).setText(
				goods.getGoodsType() == CSProto.eGoodsType.ENUM_GOODS_TYPE_WANBA_EGG
						? mContext.getString(R.string.goods_egg_price, (int) goods.getCurrentPrice())
						: mContext.getString(R.string.mine_order_adapter_good_price, goods.getCurrentPrice()));
		((TextView) convertView.findViewById(R.id.goods_stock)).setText(
				mContext.getString(R.string.goods_remain, goods.getRemainNum()));
		return applySkin(convertView);
	}
}
