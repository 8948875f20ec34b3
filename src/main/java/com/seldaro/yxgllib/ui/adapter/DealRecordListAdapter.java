/*
 * Lists the trade records of a good, framed by a price header at position 0 and a shared
 * pagination footer at the last position. Records arrive in pages through setData, which either
 * replaces or appends. The footer's state is driven from outside through updatePageState and read
 * back with getPageState. Because of the header, row positions sit one ahead of record indexes.
 * The header and each row switch their price text on the goods type number, 0 or 1.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单交易记录Adapter
 */
public class DealRecordListAdapter extends SkinSupportAdapter {

	private List<CSProto.OrderStruct> mDataList;
	/**
	 * One footer view is created here and returned for the last position on every call, so its
	 * state survives rebinding.
	 */
	private PaginationListItem mPagenationPage;
	private Context mContext;
	private LayoutInflater mInflater;
	private CSProto.eGoodsType mGoodType;

	public DealRecordListAdapter(Context context ,CSProto.eGoodsType goodType) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<CSProto.OrderStruct>();
		mPagenationPage = new PaginationListItem(mContext);
		mGoodType = goodType;
		
	}

	@Override
	public int getCount() {
		// The extra slots are the price header and the pagination footer. With three orders the count is 5.
		return mDataList.size() + 2;
	}
	
	public void clear(){
		if(mDataList != null){
			mDataList.clear();
			notifyDataSetChanged();
		}
	}

	
	/**
	 * Pass isClear true for a fresh first page and false to append the next page; list must not be
	 * null.
	 */
	public void setData(List<CSProto.OrderStruct> list , boolean isClear){
		if(isClear){
			mDataList.clear();
		}
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public CSProto.OrderStruct getItem(int position) {
		// Position 0 is the header, so position 1 maps to record 0 and position n to record n-1.
		return mDataList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		// The footer test comes first. With no records the count is 2 and position 1 is the
		// footer, so it must not reach getItem, which would ask for record 0.
		if(position == getCount() -1){
			view = mPagenationPage;
		}else if(position == 0) {
			view = getGoodDescView();
		}else {
			CSProto.OrderStruct recordItem = getItem(position);
			ViewHolder holder = null;
			if (null == convertView || null == convertView.getTag()) {
				holder = new ViewHolder();	
				convertView = (View) mInflater.inflate(R.layout.dealrecord_list_item, parent, false);
				holder = new ViewHolder();
				holder.custom = (TextView) convertView.findViewById(R.id.custom);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.time = (TextView) convertView.findViewById(R.id.time);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			fillValues(holder, position, recordItem);
			applySkin(convertView);
			view = convertView;
		}
		return view;
	}
	
	private TextView mRmbPrice;
	private TextView mWanbadanPrice;

	/**
	 * Builds a new header on each call. Type 0 shows the plain price label, type 1 the egg-price
	 * label, and any other number keeps the layout's text.
	 */
	private View getGoodDescView() {
		View view = mInflater.inflate(R.layout.good_record_headerview, null);
		
		mRmbPrice = (TextView) view.findViewById(R.id.price_rmb);
		if (mGoodType.getNumber()==0) {
			mRmbPrice.setText(R.string.record_headerview_price);
			
		}else if(mGoodType.getNumber()==1){
			mRmbPrice.setText(R.string.record_headerview_wanbaegg_price);
		}
		applySkin(view);
		return view;
	}

	
	private void fillValues(ViewHolder holder, int position, CSProto.OrderStruct record) { 
		//有姓名时显示隐私处理后的姓名，取不到姓名时显示用户ID
		if(TextUtils.isEmpty(record.getBuyUserName())){
				holder.custom.setText(String.format(mContext.getResources().getString(R.string.username_tips), record.getBuyUserId()));
		}else {
			holder.custom.setText(CommonUtils.getPrivacyUserName(record.getBuyUserName()));
		}

		if (mGoodType.getNumber()==0) {
			holder.price.setText(String.valueOf(record.getCurrentPrice()));
			holder.number.setText(String.valueOf(record.getCount()));
			
			holder.time.setText(CommonUtils.getFormatTime(mContext, record.getBuyTime()));
		}else if(mGoodType.getNumber()==1){
			// The egg price is cast to int before printing, so it shows as a whole number.
			holder.price.setText(String.valueOf((int) (record.getCurrentPrice())));
			holder.number.setText(String.valueOf(record.getCount()));
			
			holder.time.setText(CommonUtils.getFormatTime(mContext, record.getBuyTime()));
		}
	}
	
	public void updatePageState(int state){
		if(mPagenationPage != null){
			mPagenationPage.setState(state);
		}
	}
	
	public int getPageState(){
		// Unlike updatePageState this reads the footer without a null check; the constructor
		// always creates it.
		return mPagenationPage.getState();
	}
	
	static class ViewHolder{
		private TextView custom,price,number,time;
	}
}
