/*
 * Shows at most six community tags for the current game, each as a text label plus a marker image
 * for new or hot tags. The constructor seeds the list from the tag manager for the configured game
 * id, and addDataList can replace it later. getView inflates a row, binds it through fillValue,
 * then applies the skin from SkinSupportAdapter.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.TagMananger;

import java.util.ArrayList;
import java.util.List;

public class CommunityTagAdapter extends SkinSupportAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	public CommunityTagAdapter(Context context){
		super(context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The tag list is fetched again for each check and copy; if it is null or empty the
		// adapter starts with no rows. With nine tags, only indexes 0 to 5 are copied.
		if(TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()) != null &&
				TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()).size() != 0){
			for(int i = 0 ; i < 6 ; i++){
				if(i < TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()).size()){
					mDataList.add(TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()).get(i));
				}
			}
		}
	}
	/**
	 * Though declared below the constructor, this initializer runs right after super(context) and
	 * before the constructor body, so the list exists when the constructor fills it.
	 */
	private List<CSProto.TagItem> mDataList = new ArrayList<CSProto.TagItem>();
	
	/**
	 * A null argument leaves the current rows as they are; otherwise the list is replaced by the
	 * first six entries, so 4 tags give 4 rows and 10 give 6.
	 */
	public void addDataList(List<CSProto.TagItem> lists){
		if(null != lists){
			mDataList.clear();
			if(lists.size() <= 6){
				mDataList.addAll(lists);
			}else{
				for (int i = 0; i < 6; i++) {
					mDataList.add(lists.get(i));
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return (null != mDataList) ? mDataList.size() : 0;
	}

	@Override
	public CSProto.TagItem getItem(int position) {
		return (null != mDataList) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView || null == convertView.getTag()){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_tag_view_item, parent, false);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			holder.tagTypeSelect = (ImageView) convertView.findViewById(R.id.tag_type_select);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		fillValue(holder, position);
		applySkin(convertView);
		return convertView;
	}
	
	private void fillValue(ViewHolder holder , int position){
		CSProto.TagItem tag = getItem(position);
		if(null != tag){
			holder.tag.setText(tag.getName());
			// Visibility and image are set only for FLAG_NEW and FLAG_HOT; any other flag leaves
			// the marker view as it was.
			if(tag.getFlag() == CSProto.eFlag.FLAG_NEW){
				holder.tagTypeSelect.setVisibility(View.VISIBLE);
				holder.tagTypeSelect.setImageResource(R.drawable.dzb_tag_new);
			}else if(tag.getFlag() == CSProto.eFlag.FLAG_HOT){
				holder.tagTypeSelect.setVisibility(View.VISIBLE);
				holder.tagTypeSelect.setImageResource(R.drawable.dzb_tag_hot);
			}
		}
	}
	
	class ViewHolder{
		TextView tag;
		ImageView tagTypeSelect;
	}

}
