/*
 * Backs a list of games the user can follow, each row showing an icon, a name, a summary and a
 * followed or add badge. Row data and the set of selected game ids are kept in separate lists, and
 * a row counts as selected when its game id is in that set. setDataList fills the rows and merges
 * ids into the selection, and updateSelectList replaces the selection. Tapping a row toggles its
 * id both here and in the owning fragment's mSelected, then redraws. A PaginationListItem holds a
 * paging state that callers set and read.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.ui.fragment.RecommendFollowSpecialAreaFragment;
import com.seldaro.yxgllib.ui.widget.PaginationListItem;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommandFollowSpecialAreaAdapter extends BaseAdapter {

	/**
	 * getView also casts this to RecommendFollowSpecialAreaFragment, so it must be that fragment
	 * type or binding any row throws ClassCastException.
	 */
	private final BaseFragment mContext;

	private final LayoutInflater mInflater;

	/**
	 * Rows in display order. getDataList hands out this same list, so a caller's changes to it
	 * alter the adapter without a redraw.
	 */
	private List<CSProto.GameMiniInfo> mDataList = new ArrayList<CSProto.GameMiniInfo>();
	/**
	 * Game ids currently shown as followed. Each add is preceded by a contains check, so these
	 * adds never create duplicates.
	 */
	private List<Integer> mDataListSelected = new ArrayList<Integer>();

	private DisplayImageOptions mDisplayImageOptions;

	private PaginationListItem mPagenationPage;

	public RecommandFollowSpecialAreaAdapter(BaseFragment context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getBaseActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_game)
				.showImageOnFail(R.drawable.default_game)
				.showImageOnLoading(R.drawable.default_game)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mPagenationPage = new PaginationListItem(mContext.getContext());
	}

	public List<CSProto.GameMiniInfo> getDataList() {
		return mDataList;
	}

	/**
	 * A null dataList changes nothing, not even the selection. isclear replaces the rows,
	 * otherwise they are appended. Ids from selectedList not yet selected are appended and the
	 * selection is never cleared here, and selectedList must be non-null whenever dataList is.
	 */
	public void setDataList(List<CSProto.GameMiniInfo> dataList,
			List<Integer> selectedList, boolean isclear) {
		if (dataList != null) {
			if (isclear) {
				mDataList.clear();
				mDataList.addAll(dataList);
			} else {
				mDataList.addAll(dataList);
			}
			for (Integer id : selectedList) {
				if (!mDataListSelected.contains(id)) {
					mDataListSelected.add(id);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * A null or empty list is ignored, so the selection cannot be emptied through this method. Any
	 * other list makes the selection exactly the given ids.
	 */
	public void updateSelectList(List<Integer> selectList) {
		if (selectList != null && selectList.size() != 0) {
			mDataListSelected.clear();
			mDataListSelected.addAll(selectList);
			notifyDataSetChanged();
		}
	}

	public List<Integer> getDataListSelected() {
		return mDataListSelected;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public CSProto.GameMiniInfo getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(
					R.layout.item_recommend_follow_specialarea, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
			viewHolder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
			viewHolder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			viewHolder.ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Each bind sets a fresh click listener that captures this row's game, so a recycled view
		// always toggles the game it now shows.
		final CSProto.GameMiniInfo family = getItem(position);
		ImageLoader.getInstance().displayImage(family.getIconUrl(),
				viewHolder.ivIcon, ImageLoaderUtils.sRoundedCornersOption);
		viewHolder.tvName.setText(family.getName());
		viewHolder.tvDesc.setText(family.getSummary());
		if (mDataListSelected.contains(family.getGameId())) {
			viewHolder.ivAdd
					.setImageResource(R.drawable.btn_recommend_game_isfollowed);
		} else {
			viewHolder.ivAdd
					.setImageResource(R.drawable.btn_recommend_game_addfollownew);
		}
		final RecommendFollowSpecialAreaFragment parentFragment = (RecommendFollowSpecialAreaFragment) mContext;
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int gameId = family.getGameId();
				if (mDataListSelected.contains(gameId)) {
					// The Integer cast makes remove delete by value. With a plain int it would
					// remove by index, so id 7 would drop the eighth entry.
					mDataListSelected.remove((Integer) gameId);
					// The fragment's own selection gets the same toggle, so both lists stay in
					// step.
					parentFragment.mSelected.remove((Integer) gameId);
				} else {
					mDataListSelected.add(gameId);
					parentFragment.mSelected.add((Integer) gameId);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	private static class ViewHolder {

		public RelativeLayout rl;
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvDesc;
		public ImageView ivAdd;

	}

	public void updatePageState(int state) {
		if (mPagenationPage != null) {
			mPagenationPage.setState(state);
		}
	}

	/**
	 * Relies on mPagenationPage having been created in the constructor; unlike updatePageState,
	 * there is no null check here.
	 */
	public int getPageState() {
		return mPagenationPage.getState();
	}

}
