/*
 * Shows the user's followed game zones in a list, followed by fixed placeholder rows (add zone, DS
 * entry, ranking indicator) and then the remaining zones, ending with a feedback row. refresh()
 * reloads the followed ids from the family data manager and rebuilds mDataList. getView picks a
 * row builder from the placeholder name. Each row type keeps its view holder under its own tag
 * key, so recycled views are reused only by rows of the same type. Clicks on rows and buttons go
 * out through two listener interfaces. Setting a zone to the top runs on the thread pool, then
 * refreshes on the main handler and sends change event 1023.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.NewSpecialAreaListFragment;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.RankingListIndicator;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Row order and content depend on mFollowedFamilyIDs and mDataList, so refresh() must run before
 * the list shows current data.
 */
public class SpecialareaListAdapter extends BaseAdapter{
	
	
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	private List<CSProto.GameMiniInfo> mDataList;
	private OnMyItemClickListener mItemListener;// item点击回调
	private OnActionButtonClickListener mListener;// 按钮点击回调
	private List<Integer> mFollowedFamilyIDs;//关注的专区ID
	private DisplayImageOptions mDisplayImageOptions;
	private BaseFragment mFragment;
	/** 是否是编辑状态 */
	private boolean isEditStatus = false;
	private NewSpecialAreaListFragment mSpecialAreaRankingListFragment;
	private FragmentManager   mFragmentManager;
	
	/**
	 * mInflater stays null when context is null, so every row builder needs a non-null context
	 * before getView is called.
	 */
	public SpecialareaListAdapter( BaseActivity context,BaseFragment fragment) {
		this.mFragment=fragment;
		this.mContext = context;
		if (context != null) {
			mInflater = LayoutInflater.from(context);
		}
		mDataList = new ArrayList<CSProto.GameMiniInfo>();
	
		mFollowedFamilyIDs = new ArrayList<Integer>();
		
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_game)
		.showImageOnFail(R.drawable.default_game)
		.showImageOnLoading(R.drawable.default_game)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	
		
		
	}
	
	/**
	 * Reloads the followed ids first, because fillFollowListValue checks each row's game id
	 * against mFollowedFamilyIDs to choose between the followed and unfollowed layouts.
	 */
	public void refresh() {
		
     mFollowedFamilyIDs = AppEngine.getInstance().
     		getFamilyDataManager().getFollowedFamilyIDs();
		
		sortDataList("热门专区榜");
		notifyDataSetChanged();
	}
	
	
	/**
	 * Rebuilds mDataList from scratch. For example, with followed zones A, B and unfollowed zones
	 * C, D, and the label that refresh passes, the list becomes A, B, add, ds, ranking, C, D,
	 * nowant, which is 8 rows. Any other label appends the followed zones a second time instead of
	 * C, D.
	 */
	private void sortDataList(String name) {

		
		List<CSProto.GameMiniInfo> follwedList = AppEngine.getInstance()
				.getFamilyDataManager().getFollowedFamilies(true,
						true);
		List<CSProto.GameMiniInfo> unfollwedList = AppEngine
				.getInstance().getFamilyDataManager()
				.getFollowedFamilies(false, true);
	
		// Clearing first keeps placeholders from piling up across repeated refresh() calls.
		mDataList.clear();
		mDataList.addAll(follwedList);
		//添加
		CSProto.GameMiniInfo.Builder rankingbuilder=CSProto.GameMiniInfo.newBuilder();
		rankingbuilder.setName("ranking_list_pos");
		
		CSProto.GameMiniInfo.Builder addbuilder=CSProto.GameMiniInfo.newBuilder();
		addbuilder.setName("recommend_game_area_add");
	
		CSProto.GameMiniInfo.Builder dsbuilder=CSProto.GameMiniInfo.newBuilder();
		dsbuilder.setName("recommend_ds_show_pos");
		
		CSProto.GameMiniInfo.Builder nowantbuilder=CSProto.GameMiniInfo.newBuilder();
		nowantbuilder.setName("recommend_noe_iwant_pos");
		
	
		mDataList.add(addbuilder.build());
		mDataList.add(dsbuilder.build());	
		mDataList.add(rankingbuilder.build());
		if(name.equals("热门专区榜")){
		mDataList.addAll(unfollwedList);
		}else{
			mDataList.addAll(follwedList);		
		}
		mDataList.add(nowantbuilder.build());
		notifyDataSetChanged();  	
		
	}

	public void changeEditStatus() {
		if (true == isEditStatus) {
			isEditStatus = false;
		} else {
			isEditStatus = true;
		}
		notifyDataSetChanged();
	}

	public boolean isEditStatus() {
		return isEditStatus;
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.GameMiniInfo getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 *	获取唯一标识
	 */
	private int getTagKey(CSProto.GameMiniInfo family) {
		// Each row type gets its own view-tag key, and followed and unfollowed zones share
		// tag_zero. A recycled view from another type has nothing stored under this key, so the
		// row builders inflate a new layout instead of casting the wrong holder.
		return family.getName().equals("recommend_game_area_add") ? R.id.tag_first  
			 : family.getName().equals("recommend_ds_show_pos") ? R.id.tag_second  
	         : family.getName().equals("ranking_list_pos") ? R.id.tag_three  
		     : family.getName().equals("recommend_noe_iwant_pos") ? R.id.tag_four  
	         : R.id.tag_zero  ;
	}
	
	/**
	 * Dispatches on the item's name: the four placeholder names get their fixed rows, and every
	 * other name is treated as a zone row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CSProto.GameMiniInfo family = getItem(position);
		
		int tagKey=getTagKey(family);

		return family.getName().equals("recommend_game_area_add") 					
			 ? getAddView(family,tagKey, convertView, parent)
			 : family.getName().equals("recommend_ds_show_pos") 
			 ? getDsShowView(family,tagKey, convertView, parent) 
	         : family.getName().equals("ranking_list_pos")   
			 ? getRankingListView(family,tagKey, convertView, parent)
			 : family.getName().equals("recommend_noe_iwant_pos") 
			 ? getNoWantView(family,tagKey, convertView, parent)   
	         : getFollowListView(position, family,tagKey, convertView, parent);
	}

	private View getNoWantView(CSProto.GameMiniInfo family,
			int tagKey, View convertView,
			ViewGroup parent) {
		
		ViewHolderNoWant holder;
		
		// This builder never stores its holder under tagKey, so the tag check stays null and this
		// row is inflated again on every call.
		if (null == convertView || null==convertView.getTag(tagKey)) {
			
			holder = new ViewHolderNoWant();

			convertView = mInflater.inflate(R.layout.fragement_specialarea_list_notiwant,
					parent, false);
			holder.rlNotIWant= (RelativeLayout) convertView.findViewById(R.id.rel_notiwant_group);
			holder.rlNotIWant.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				          
		MobclickAgent.onEvent(mContext, "119", "suggest");
		AppEngine.getInstance().getAppConfig().setGameID(10000);
		IntentForwardUtils.gotoFeedsBackActivity(mContext, 2);
					
				}
			});
		
		}else{
			
			holder = (ViewHolderNoWant) convertView.getTag(tagKey);
		}
		
		
		return convertView;
	}

	private View getFollowListView(int position,final CSProto.GameMiniInfo family,int tagKey, View convertView,
			ViewGroup parent) {
		
	
		ViewHolder holder;
		// A view is reused only if it already holds a ViewHolder under tag_zero, meaning it was
		// built by this method.
		if (null == convertView || null==convertView.getTag(tagKey)) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.fragement_specialarea_list_item,
					parent, false);
			holder.llContainer = convertView.findViewById(R.id.llContainer);
			holder.ivGameIcon = (ImageView) convertView.findViewById(R.id.ivGameIcon);
			holder.ivRemove = (ImageView) convertView.findViewById(R.id.ivRemove);
			holder.tvGameIconFlag = (ImageView) convertView
					.findViewById(R.id.tvGameIconFlag);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvOther = (TextView) convertView.findViewById(R.id.tvOther);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			
			// Storing the holder under the key lets later calls skip the findViewById lookups.
			convertView.setTag(tagKey, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(tagKey);
		}
		fillFollowListValue(position,family, holder);
		return convertView;
	}

	private void fillFollowListValue(final int position,final CSProto.GameMiniInfo family, ViewHolder viewHolder) {
		
		// The listener is set again on every bind because recycled views keep the listeners of the
		// row they showed before.
		viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			if (mItemListener != null) {
				mItemListener.onClick(family.getGameId());
			}
		}
	});
		// Chooses the layout by membership in the followed ids loaded in refresh(), not by which
		// part of mDataList the row came from.
		if (mFollowedFamilyIDs.contains(family.getGameId()) ) {
			// 已经关注的
			if (isEditStatus) {
				viewHolder.ivRemove.setVisibility(View.VISIBLE);
				viewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first row can't be removed while the row after it is not followed.
						// Because followed zones come first, that happens when the first row is
						// the only followed zone, and the keep_at_least_one_game_area toast shows
						// instead.
						if ((position == 0)
								&& (mDataList.size() > 1)
								&& (!mFollowedFamilyIDs.contains(getItem(1)
										.getGameId()))) {
							Toast.makeText(mContext,
									R.string.keep_at_least_one_game_area,
									Toast.LENGTH_SHORT).show();
						} else {
							if (mListener != null) {
								mListener.onClick(position, true);
							}
						}
					}
				});
				// Position 0 already holds the top spot, so it gets a static icon with no
				// listeners. Lower followed rows get a pressable button that moves their zone to
				// the top.
				if(position<1){
					
					viewHolder.ivRight.setOnClickListener(null);
					viewHolder.ivRight.setOnTouchListener(null);
					viewHolder.ivRight.setImageResource(R.drawable.icon_homeshow);
					
				}else{
					
					viewHolder.ivRight.setImageResource(R.drawable.btn_homeshow);
					setHomeShowClickListener(viewHolder.ivRight,family.getGameId(),true);
				}
		
			} else {
				// Listeners are cleared outside edit mode so a recycled view can't keep the touch
				// handler from setHomeShowClickListener.
				viewHolder.ivRight.setOnClickListener(null);
				viewHolder.ivRight.setOnTouchListener(null);
				viewHolder.ivRight.setImageResource(R.drawable.icon_mine_item_jiantou);
				viewHolder.ivRemove.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(family.getIconUrl(),
					viewHolder.ivGameIcon, ImageLoaderUtils.sRoundedCornersOption);
			viewHolder.tvName.setText(family.getName());
			viewHolder.tvDesc.setText(family.getSummary());
			CharSequence info = Html.fromHtml(mContext.getResources()
					.getString(R.string.special_info,family.getFollowedNum(), family.getContentNum(),family.getExpertNum()));
			viewHolder.tvOther.setText(info);
			viewHolder.tvGameIconFlag.setVisibility(View.GONE);
			
			
		} else {
			ImageLoader.getInstance().displayImage(family.getIconUrl(),
					viewHolder.ivGameIcon, ImageLoaderUtils.sRoundedCornersOption);
			// markNum is fixed at 1, so markNew = 1 & 1 = 1 and markHot = 1 & 2 = 0. Every
			// unfollowed row therefore shows the new badge and never the hot badge.
			int markNum = 1;
			/*
			 * 按位与运算 0001 UI现在没有热的角标
			 */
			int markNew = markNum & 1;
			int markHot = markNum & 2;

			viewHolder.ivRemove.setVisibility(View.GONE);
			viewHolder.tvGameIconFlag.setVisibility(View.GONE);
			viewHolder.tvGameIconFlag.setOnClickListener(null);
			if (markNew>0) {
				viewHolder.tvGameIconFlag.setImageResource(R.drawable.icon_new);
				viewHolder.tvGameIconFlag.setVisibility(View.VISIBLE);
			}
			
			if (markHot>0) {
				viewHolder.tvGameIconFlag.setImageResource(R.drawable.icon_hot);
				viewHolder.tvGameIconFlag.setVisibility(View.VISIBLE);
			}
			
			viewHolder.tvName.setText(family.getName());
			viewHolder.tvDesc.setText(family.getSummary());
			CharSequence info = Html.fromHtml(mContext.getResources()
					.getString(R.string.special_info,family.getFollowedNum(), family.getContentNum(),family.getExpertNum()));
			viewHolder.tvOther.setText(info);
			viewHolder.ivRight.setImageResource(R.drawable.icon_specialarea_add);
			
			// The touch listener handles the press tint. On release it calls performClick, which
			// fires the click listener set below, so mListener receives (position, false).
			setHomeShowClickListener(viewHolder.ivRight,family.getGameId(),false);

			viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(position, false);
					}
				}
			});
		}
	}
	
	private View getAddView(CSProto.GameMiniInfo family, int tagKey, View convertView,
			ViewGroup parent) {
		ViewHolderAdd holder;
		
	if (null == convertView || null==convertView.getTag(tagKey)) {
			
			holder = new ViewHolderAdd();
			convertView = mInflater.inflate(
					R.layout.fragment_specialarea_list_add, parent, false);
			holder.relAdd = (RelativeLayout) convertView.findViewById(R.id.rel_item_add_group);
			holder.relAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the fragment's context rather than mContext to open the add-zone
					// screen.
					IntentForwardUtils.gotoAddSpecialAreaActivity(mFragment.getContext());
				}
			});
			convertView.setTag(tagKey, holder);
		}else{
			
			holder = (ViewHolderAdd) convertView.getTag(tagKey);
		}
		return convertView;
	}
		
	
    private View getDsShowView(CSProto.GameMiniInfo family, int tagKey, View convertView,
			ViewGroup parent) {
		
    	ViewHolderDs holder;
    	
    	if (null == convertView || null==convertView.getTag(tagKey)) {
			
			holder = new ViewHolderDs();
			
			convertView = mInflater.inflate(
					R.layout.fragement_specialarea_list_ds, parent, false);
			holder.relDs = (RelativeLayout) convertView.findViewById(R.id.rel_famous_group);
			holder.head=(HeadView) convertView.findViewById(R.id.img_icon_ds_show);
			convertView.setTag(tagKey, holder);
		}else{
			
			holder = (ViewHolderDs) convertView.getTag(tagKey);
		}
		fillDsValue( family, holder);
		return convertView;
	}
	private void fillDsValue( CSProto.GameMiniInfo family,
			ViewHolderDs holder) {
		
		holder.relDs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (mItemListener != null) {
					// Passes -1 as the game id, so listeners can tell a click on the DS row from a
					// click on a zone row.
					mItemListener.onClick(-1);
				}
			
			}
		});
		
		
	}

	private View getRankingListView(CSProto.GameMiniInfo family, int tagKey, View convertView,
			ViewGroup parent) {
	
		RankingListViewHolder holder;
		if (null == convertView || null==convertView.getTag(tagKey)) {
			holder = new RankingListViewHolder();


			convertView = mInflater.inflate(R.layout.specialarea_ranking_list, parent, false);
			holder.rankingListIndicator = (RankingListIndicator)convertView.findViewById(R.id.rankinglistIndicator);

			convertView.setTag(tagKey, holder);
		} else {
			holder = (RankingListViewHolder) convertView.getTag(tagKey);
		}
		fillRankingListValue( family, holder);
		return convertView;
	}

	
	private void fillRankingListValue(CSProto.GameMiniInfo family,
			RankingListViewHolder holder) {
		
		
		
		holder.rankingListIndicator.setOnItemClickListener(new RankingListIndicator.OnItemClickListener() {
			@Override
			public void onItemClick(CSProto.GameTabItem gameTabItem) {
			}
		});
		
	}

	private void initNotIWantView(View view) {
		RelativeLayout rlNotIWant = (RelativeLayout) view.findViewById(R.id.rel_notiwant_group);
		rlNotIWant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "119", "suggest");
				AppEngine.getInstance().getAppConfig().setGameID(10000);
				IntentForwardUtils.gotoFeedsBackActivity(mContext, 2);
			}
		});
	}
		
	static class ViewHolder {
		View llContainer;
		ImageView ivGameIcon;
		ImageView ivRemove;
		ImageView tvGameIconFlag;
		TextView tvName;
		TextView tvDesc;
		TextView tvOther;
		ImageView ivRight;
	}
	
	static class ViewHolderAdd{
		RelativeLayout relAdd;
	}
	
	static class ViewHolderDs{
		RelativeLayout relDs;
		HeadView head;
	}
	static class RankingListViewHolder{
		RankingListIndicator rankingListIndicator;
	}
	static class ViewHolderNoWant{
		RelativeLayout rlNotIWant;
	}

	public void setOnMyItemClickListener(OnMyItemClickListener listener) {
		this.mItemListener = listener;
	}

	public void setOnActionButtonClickListener(OnActionButtonClickListener l) {
		this.mListener = l;
	}

	public interface OnMyItemClickListener {
		public void onClick(int gameId);
	}

	public interface OnActionButtonClickListener {
		public void onClick(int position, boolean isRemove);
	}
	
	/**
	 * 设置首页显示状态
	 * @param iv
	 * @param gameId
	 * @param isFollowed
	 */
	private void setHomeShowClickListener(final ImageView iv, final int gameId,final boolean isFollowed) {
		// Clears any gray tint left on the drawable by an earlier press on a recycled view.
		iv.getDrawable().clearColorFilter();
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				switch (event.getAction()) {
				// Returning true on ACTION_DOWN keeps the following touch events, including
				// ACTION_UP, coming to this listener.
				case MotionEvent.ACTION_DOWN:
				{
					iv.getDrawable().setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
					return true;
				}	
				// There is no break here, so ACTION_UP falls through into the ACTION_CANCEL case
				// and the gray tint is cleared after either action.
				case MotionEvent.ACTION_UP:
				{
				      // setFamilyTop runs off the UI thread. refresh() and the change notification
				      // are posted back to the main handler because they touch the adapter and its
				      // views.
				      if (isFollowed) {
	            			AppThreadPoolService.getInstance().execute(new Runnable() {
	            				@Override
	            				public void run() {
	            					AppEngine.getInstance().getFamilyDataManager().setFamilyTop(gameId);
	            					AppEngine.getInstance().getMainHandler().post(new Runnable() {
										@Override
										public void run() {
											refresh();
								            sendChangeZqNotify();
										}
	            					});
	            				}
							});
	      				  } else {
	    	  				iv.performClick();
	    				  }
				}	
				case MotionEvent.ACTION_CANCEL:
					iv.getDrawable().clearColorFilter();
				}
				return true;
			}
		});
	}
	

	/**
	 * 发送专区变化通知
	 */
	public  void sendChangeZqNotify() {
		// Builds a message with code 1023 from the app's event dispatcher and passes it to that
		// dispatcher's dispatchMessage.
		Message msg = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1023);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
	}
	
}
