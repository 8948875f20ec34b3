/*
 * Lists ranked players with an avatar, a name, a collapsible verification text, icons of the games
 * they are good at, and four scored values, each drawn as a level bar, a number and a name. Data
 * comes in as DsValueBean objects through addData, which appends and refreshes; clearData empties
 * the list. getView recycles rows through the ViewHolder tag and fills the header fields from the
 * bean's forum user. It then passes the rest to setValueView, which matches game ids against the
 * game list read at construction.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.DsShowDetailFragment;
import com.seldaro.yxgllib.ui.widget.CollapsibleTextView;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.RectPointView;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DsShowListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions mImageOption;
	private List<CSProto.GameMiniInfo> allGameList;
	private ArrayList<DsShowDetailFragment.DsValueBean> mData;
	
	public DsShowListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<DsShowDetailFragment.DsValueBean>();
		// setValueView searches this list for the icon URL of each good-at game id.
		allGameList = AppEngine.getInstance().getFamilyDataManager().getAllFamilies();
		mImageOption = ImageLoaderUtils.sNormalOption;
	}

	@Override
	public Object getItem(int position) {
		return (null != mData) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	public void clearData(){
		// Only empties the backing list without refreshing; the next addData call notifies the
		// view.
		mData.clear();
	}

	
	public void addData(ArrayList<DsShowDetailFragment.DsValueBean> data){
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DsShowDetailFragment.DsValueBean sValue =  (DsShowDetailFragment.DsValueBean) getItem(position);
		ViewHolder holder;
		if(null == convertView ||  null == convertView.getTag()){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragement_ds_show_list_item, parent, false);
			holder.imgDsIcon = (HeadView) convertView.findViewById(R.id.img_icon_ds);
			holder.tvDsName = (TextView) convertView.findViewById(R.id.tv_ds_name);
			holder.tvDsVerify = (CollapsibleTextView) convertView.findViewById(R.id.tv_ds_verify_detail);
			holder.tvRq = (TextView) convertView.findViewById(R.id.tvRqName);
			holder.tvGl = (TextView) convertView.findViewById(R.id.tvGlName);
			holder.tvPe = (TextView) convertView.findViewById(R.id.tvPeName);
			holder.tvCon = (TextView) convertView.findViewById(R.id.tvConName);
			holder.rpRq = (RectPointView) convertView.findViewById(R.id.llRqIndicator);
			holder.rpGl = (RectPointView) convertView.findViewById(R.id.llGlIndicator);
			holder.rpPe = (RectPointView) convertView.findViewById(R.id.llPeIndicator);
			holder.rpCon = (RectPointView) convertView.findViewById(R.id.llConIndicator);
			holder.tvRqScore = (TextView) convertView.findViewById(R.id.tvRqScore);
			holder.tvGlScore = (TextView) convertView.findViewById(R.id.tvGlScore);
			holder.tvPeScore = (TextView) convertView.findViewById(R.id.tvPeScore);
			holder.tvConScore = (TextView) convertView.findViewById(R.id.tvConScore);
			holder.linGoodAtGame=(LinearLayout)convertView.findViewById(R.id.lin_sc_game);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(sValue != null){
			// The verification text is the save2 field of the group that
			// DsShowDetailFragment.getUserGroup picks from the user's group list.
			String verify = DsShowDetailFragment.getUserGroup(sValue.getStFormUser().getUserGroupsList()).getSave2();
			holder.tvDsVerify.setDesc(verify, TextView.BufferType.NORMAL);
			holder.imgDsIcon.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(sValue.getStFormUser()),mContext);
			if (!TextUtils.isEmpty(sValue.getStFormUser().getUserName())) {
				holder.tvDsName.setText(sValue.getStFormUser().getUserName());				
			}else {
				// Without a user name the row shows a label followed by the numeric user id.
				holder.tvDsName.setText("用户 "+sValue.getStFormUser().getUserId());
			}
			setValueView(holder, sValue);
		}
		return convertView;
	}
	
	private void setValueView(ViewHolder holder,DsShowDetailFragment.DsValueBean mValue){
		 String[] score=mValue.getValue();
		 String[] scoreName=mValue.getValueName();
		 String[] goodAtGame = mValue.getGoodAtGameId();
		 final int size=mValue.getSize();
		// Old icons are removed only when the bean carries a game id array.
		if(goodAtGame != null){
			holder.linGoodAtGame.removeAllViews();
		}
		final int gameSize = goodAtGame != null ? goodAtGame.length : 0;
		for(int game = 0 ; game < gameSize ; game++){
			// Each icon is a 21dp square with an 8dp left margin, converted to pixels for this
			// context.
			int radius2 = Utils.dip2px(mContext, 21);
			int margin = Utils.dip2px(mContext, 8);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(radius2,radius2);
			lp.setMargins(margin, 0, 0, 0);
			// Ids are compared as decimal strings, so game 102 matches the entry "102". The scan
			// does not stop at a match, so every listed game with that id adds its own icon.
			for(final CSProto.GameMiniInfo struct: allGameList){
				final int gameId = struct.getGameId();
				if((gameId+"").equals(goodAtGame[game])){
					final String gameLogoUrl = struct.getIconUrl();
					final ImageView imgLogo = new ImageView(mContext);
					if(!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
						imgLogo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle b = new Bundle();
								b.putInt("game_id", gameId);
							}
						});
					}
					holder.linGoodAtGame.addView(imgLogo,lp);
					ImageLoader.getInstance().displayImage(gameLogoUrl,imgLogo ,mImageOption);
				}
			}
		}
		// Each score string is parsed as an integer, so it must hold digits only. Integer division
		// by 1000 gives the bar level: "4999" gives 4 and the first color, "7300" gives 7 and the
		// second, and anything from 8000 up gives the third.
		for(int j=0;j<size;j++){
			if(score[j]!=null){
				int scorelv=Integer.valueOf(score[j])/1000;
				int color1;
				if(scorelv<5){
					color1=0xFF47C197;
				}else if(scorelv<8){
					color1=0xFF4DD2FD;
				}else{
					color1=0xFFDA5BFF;
				}
				// Indexes 0 to 3 map to the Rq, Gl, Pe and Con rows, and higher indexes are
				// ignored. size must not exceed the lengths of the score and name arrays.
				switch(j){
				case 0:
					holder.rpRq.setData(scorelv, mContext.getResources().getColor(R.color.ds_value_bg), color1);
					break;
				case 1:
					holder.rpGl.setData(scorelv, mContext.getResources().getColor(R.color.ds_value_bg), color1);
					break;
				case 2:
					holder.rpPe.setData(scorelv, mContext.getResources().getColor(R.color.ds_value_bg), color1);
					break;
				case 3:
					holder.rpCon.setData(scorelv, mContext.getResources().getColor(R.color.ds_value_bg), color1);
					break;
				}
					
				
			}
		}
		// A null score or name skips its view, which keeps whatever text it already showed.
		for(int i=0;i<size;i++){
			if(score[i]!=null){
				switch(i){
				case 0:
					holder.tvRqScore.setText(score[i]);
					break;
				case 1:
					holder.tvGlScore.setText(score[i]);
					break;
				case 2:
					holder.tvPeScore.setText(score[i]);
					break;
				case 3:
					holder.tvConScore.setText(score[i]);
					break;
				}
			}
		}
		for(int k=0;k<size;k++){
			if(scoreName[k]!=null){
				switch(k){
				case 0:
					holder.tvRq.setText(scoreName[k]);
					break;
				case 1:
					holder.tvGl.setText(scoreName[k]);
					break;
				case 2:
					holder.tvPe.setText(scoreName[k]);
					break;
				case 3:
					holder.tvCon.setText(scoreName[k]);
					break;
				}
			}
		}
	}
	
	/**
	 * Holds the row's views, found once on inflate and stored as the row's tag for reuse.
	 */
	private	class ViewHolder{
		HeadView imgDsIcon;
		TextView tvDsName;
		CollapsibleTextView tvDsVerify;
		TextView tvRq,tvGl,tvPe,tvCon;
		RectPointView rpRq,rpGl,rpPe,rpCon;
		TextView tvRqScore,tvGlScore,tvPeScore,tvConScore;
		LinearLayout linGoodAtGame;//擅长游戏展示
	}

}
