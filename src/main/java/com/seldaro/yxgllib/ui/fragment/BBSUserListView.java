/*
 * Shows a paged, pull-to-refresh list of experts for one game, and can optionally let the user
 * pick up to three of them. The MessagePage widget calls doRefresh or doLoadMore, which go through
 * loadData to HttpHelper.getExpertList using mHandler. The reply reaches handleHttpResponse, which
 * saves the paging cursors mTop and mBottom and then refills or extends ItemAdapter. In checkbox
 * mode, row taps toggle user ids in mListDataCheckbox, and the confirm button writes that list to
 * the app settings. Setup runs in init from onActivityDisplayFinished rather than onCreate, and it
 * ends by starting the first refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BBSUserListView extends NewBaseActivity implements View.OnClickListener, MessagePage.MessagePageDataSource {

	/**
	 * Selected expert user ids, stored as decimal strings, so contains and remove must be given
	 * String.valueOf(uid) and not the int.
	 */
	private List<String> mListDataCheckbox = new ArrayList<String>();
	
	private MessagePage mMessagePage;
	private TextView tvTitle;
	/**
	 * Paging cursors copied from the last successful reply; load-more sends them back, and they
	 * stay null until a reply arrives.
	 */
	private CSProto.PagingParam mTop,mBottom;
	private ItemAdapter mAdapter;
	private int  mGameId;
	/**
	 * Assigned only in initArugment, where it is set to TYPE_ZHUANJIA, and it drives the analytics
	 * label and which row fields are hidden.
	 */
	private int mType;
	private boolean mIsShowCheckbox;
	private int mBlockId;
	private int mPageNum;
	private int mTotalPageNum;
	private TextView mRightTextView;
	
	public static final int TYPE_ZHUANJIA=0;
	public static final int TYPE_BEICAINA=1;
	public static final int TYPE_MINGREN=2;
	
	public static final String EXTRA_GAME_ID = "game_id";
	public static final String EXTRA_TYPE = "type";
	/**
	 * Read with a default of true, so the checkbox picker is on unless the caller passes false.
	 */
	public static final String EXIRAL_USE_CHECKBOX = "checkbox";
	private ImageView mBackBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_userlist);
		
		setConvertView(R.id.rel_user_list_container);
		applySkin();
	}
	
	@Override
	public void onActivityDisplayFinished(){
		super.onActivityDisplayFinished();
		init();
	}
	
	/**
	 * Reads the launch extras; a missing game id becomes 0, and the block id is derived from the
	 * game id and the ask block type.
	 */
	private void initArugment() {
		
		mGameId = getIntent().getIntExtra(EXTRA_GAME_ID, 0);
		mType = TYPE_ZHUANJIA;
		mIsShowCheckbox = getIntent().getBooleanExtra(EXIRAL_USE_CHECKBOX, true);
		
		mBlockId = CommonUtils.getBlockId(mGameId, CSProto.eBlockType.E_Block_TypeAsk);
		
	}

	private void init() {
		
		initArugment();
		
		mPageName = "BBSUserListView";
		tvTitle = (TextView) findViewById(R.id.title);
		mMessagePage = (MessagePage)findViewById(R.id.messagepage);
		tvTitle.setText(R.string.perfession_title);
		
		mRightTextView = (TextView) findViewById(R.id.tvRight);

		// In checkbox mode the right-hand button confirms the selection: it stores the chosen ids
		// in settings before closing.
		if(mIsShowCheckbox){
			mRightTextView.setText(R.string.makesure);
			mRightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppEngine.getInstance().getSettings().setInviteZhuanJiaData(mListDataCheckbox);
					finish();
				}
			});
		}else{
			mRightTextView.setText(R.string.bbs_chengwei_zhuanjia);
			mRightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		mBackBtn = (ImageView) findViewById(R.id.ivBack);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mAdapter = new ItemAdapter(this);
		mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
		mMessagePage.setAdapter(mAdapter);
		mMessagePage.setDataSource(this);
		
		mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
			
			@Override
			public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header rows, so the header count is subtracted to get the
				// adapter index.
				CSProto.ExpertInfo sUser = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
				switch (mType) {
				case TYPE_ZHUANJIA:
					MobclickAgent.onEvent(getContext(), "54", "expert");
					break;
				case TYPE_BEICAINA:
					MobclickAgent.onEvent(getContext(), "54", "rank");
					break;
				case TYPE_MINGREN:
					MobclickAgent.onEvent(getContext(), "54", "famous");
					break;
				default:
					break;
				}
				
				Bundle arg = new Bundle();
				arg.putInt("userId", sUser.getUserMininfo().getUid());
			}
		});
		
		if(mIsShowCheckbox){
			mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
				@Override
				public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					CSProto.ExpertInfo sUser = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
					if(sUser!= null){
						// Blocks adding a new id once three are chosen: with 3 selected, 3 > 2
						// rejects a new uid, while with 2 selected the third is still added. Ids
						// already in the list pass this check, so they can always be unselected.
						if(mListDataCheckbox.size()>2 && !mListDataCheckbox.contains(""+sUser.getUserMininfo().getUid())){
							Toast.makeText(getContext(), R.string.bbs_invite_zhuanjia_limite, Toast.LENGTH_SHORT).show();
							return;
						}else if(AppEngine.getInstance().getSettings().getUserId()==sUser.getUserMininfo().getUid()){
							Toast.makeText(getContext(),  R.string.bbs_invite_zhuanjia_cannot_self, Toast.LENGTH_SHORT).show();
							return;
						}
						if(mListDataCheckbox.contains(String.valueOf(sUser.getUserMininfo().getUid()))){
							mListDataCheckbox.remove(String.valueOf(sUser.getUserMininfo().getUid()));
						}else{
							mListDataCheckbox.add(String.valueOf(sUser.getUserMininfo().getUid()));
						}
						// Redraws rows so the checkbox icon in getView matches the changed
						// selection.
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		// Starts the first load, which reaches doRefresh and so fetches from the start with null
		// cursors.
		mMessagePage.performRefresh();
	}
	
	@Override
	public void handleHttpResponse(Message msg) {
		
		// The progress dialog is removed before any checks, so it also closes on failed or
		// unrelated replies.
		removeProgressDialog();
		
		if(checkNetworkMsg(msg)){
			switch (msg.arg1) {
			case 1616:
				CSProto.GameGetExpertListSC sc = (CSProto.GameGetExpertListSC)msg.obj ;
				if (sc != null) {
					if (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
						
						// Cursors are replaced only on success, so a failed load-more can be
						// retried with the same cursors.
						mTop = sc.getTop();
						mBottom = sc.getBottom();
						
						// A downward slide means a refresh, so the list is cleared before adding;
						// any other slide appends the page to the end.
						mAdapter.addData(sc.getItemsList(),sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
						mAdapter.notifyDataSetChanged();
						
						//取到非空数据
						mMessagePage.completeRefresh(sc.getItemsList().size()>0? true:false, true);
					} else {
						// Failures pass false as the second argument, while a success passes true
						// together with whether the page had any items.
						mMessagePage.completeRefresh(true, false);
					}
				} else {
					mMessagePage.completeRefresh(true, false);
				}
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
			mMessagePage.completeRefresh(true, false);
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		RelativeLayout rlPaiHang;
		TextView tvPaiHang;
		TextView tvName;
		HeadView headView;
		TextView tvIntroduce;
		TextView tvReplyNum;
		TextView tvCaiNaNum;
		ImageView ivSelect;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.llLogo)
		{
			finish();
		}
		else if (id == R.id.tvRight) {
			if(mIsShowCheckbox){
				AppEngine.getInstance().getSettings().setInviteZhuanJiaData(mListDataCheckbox);
				finish();
			}else{
				switch (mType) {
				case TYPE_ZHUANJIA:
					android.os.Bundle b = new android.os.Bundle();
					b.putString("fileName", "ask_expert_guide.html");
					b.putString("title", getString(R.string.bbs_help));
					
					break;

				case TYPE_MINGREN:
					android.os.Bundle bMingRen = new android.os.Bundle();
					bMingRen.putString("fileName", "ask_famous_guide.html");
					bMingRen.putString("title", getString(R.string.bbs_help));
					
					break;
				default:
					break;

				}
				
			}
		}
	}
	
	private void getItemPic(List<CSProto.StForumUser> list){
		if(list!=null && list.size()>0){
			for(int i=0 ; i<list.size();i++){
				String url = list.get(i).getUserHeadPic();
				//删除文件名中的特殊字符串
				String name = url;
				name = name.replaceAll(":", "");
				name = name.replaceAll("/", "");
			}
		}
	}
	
	/**
	 * Returns a fixed label when any group is ADVANCED_GROUP_LEGENDARY; a null or empty list, or
	 * no such group, gives an empty string.
	 */
	private String getMingRenDescribe(List<CSProto.eAdvancedGroup> userGroup){
		if(userGroup == null || userGroup.size()==0){
			return "";
		}else{
			String mingren = "";
			for(CSProto.eAdvancedGroup g : userGroup){
				if(g ==  CSProto.eAdvancedGroup.ADVANCED_GROUP_LEGENDARY){
					return "大神";
				}
			}
			return mingren;
		}
	}

	class ItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		/**
		 * Rows in display order; a row's position plus one is its shown rank.
		 */
		private List<CSProto.ExpertInfo> mDataList = new ArrayList<CSProto.ExpertInfo>();

		public ItemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bbs_userlist_item, null);
				viewHolder.rlPaiHang = (RelativeLayout) convertView.findViewById(R.id.rlPaiHang);
				viewHolder.tvPaiHang = (TextView) convertView.findViewById(R.id.tvPaiHang);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.headView = (HeadView) convertView.findViewById(R.id.headView);

				viewHolder.tvIntroduce = (TextView) convertView.findViewById(R.id.tvIntroduce);
				viewHolder.tvReplyNum = (TextView) convertView.findViewById(R.id.tvReplyNum);
				viewHolder.tvCaiNaNum = (TextView) convertView.findViewById(R.id.tvCaiNaNum);

				viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CSProto.ExpertInfo sUser = (CSProto.ExpertInfo)getItem(position);

			// The checkbox icon is chosen from mListDataCheckbox on every bind, because a recycled
			// row may still show another user's state.
			if(mIsShowCheckbox){
				viewHolder.ivSelect.setVisibility(View.VISIBLE);
				if (mListDataCheckbox.contains(String.valueOf(sUser.getUserMininfo().getUid()))) {
					viewHolder.ivSelect.setImageResource(R.drawable.btn_zhuanjia_checkbox_pressed);
				} else {
					viewHolder.ivSelect.setImageResource(R.drawable.btn_zhuanjia_checkbox_normal);
				}

			}else{
				viewHolder.ivSelect.setVisibility(View.GONE);
				viewHolder.headView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						switch (mType) {
						case TYPE_ZHUANJIA:
							MobclickAgent.onEvent(getContext(), "54", "expert");
							break;
						case TYPE_BEICAINA:
							MobclickAgent.onEvent(getContext(), "54", "rank");
							break;
						case TYPE_MINGREN:
							MobclickAgent.onEvent(getContext(), "54", "famous");


							break;
						default:
							break;
						}
						
						
						Bundle arg = new Bundle();
						arg.putInt("userId", sUser.getUserMininfo().getUid());

					}
				});
			}

			// Rank is one-based. Ranks below 10 are padded with a space on each side and higher
			// ranks only on the right, so position 8 shows " 9 " and position 11 shows "12 ".
			int temp = position+1;
			if(temp<10){
				viewHolder.tvPaiHang.setText(" "+temp+" ");
			}else{
				viewHolder.tvPaiHang.setText(temp+" ");
			}
			// Ranks 1 to 3 replace the number with a circled digit at size 26 and their own
			// colour; every other rank resets the size to 18 and the colour to grey, undoing a
			// recycled top-three row.
			switch (temp) {
			case 1:
				viewHolder.tvPaiHang.setTextSize(26);
				viewHolder.tvPaiHang.setTextColor(0xFFFF3B30);
				viewHolder.tvPaiHang.setText("①");
				break;
			case 2:
				viewHolder.tvPaiHang.setTextSize(26);
				viewHolder.tvPaiHang.setTextColor(0xFFFF7200);
				viewHolder.tvPaiHang.setText("②");
				break;
			case 3:
				viewHolder.tvPaiHang.setTextSize(26);
				viewHolder.tvPaiHang.setTextColor(0xFFFFB309);
				viewHolder.tvPaiHang.setText("③");
				break;
			default:
				viewHolder.tvPaiHang.setTextSize(18);
				viewHolder.tvPaiHang.setTextColor(0xFF999999);
				break;
			}
			viewHolder.headView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(sUser.getUserMininfo()), mContext);
			
			// A user with no nickname is shown by a formatted string built from their uid.
			if (TextUtils.isEmpty(sUser.getUserMininfo().getNickname())) {
				viewHolder.tvName.setText(String.format(mContext.getResources().getString(R.string.username_tips), sUser.getUserMininfo().getUid()));

			} else {
				viewHolder.tvName.setText(sUser.getUserMininfo().getNickname());
			}
			viewHolder.tvIntroduce.setText(getMingRenDescribe(sUser.getUserMininfo().getGroupsList()));
			viewHolder.tvCaiNaNum.setText("被采纳数："+sUser.getAdoptedNum());

			// All optional fields are made visible again before the type switch hides some, since
			// recycled rows keep the visibility of the row they last showed.
			viewHolder.tvPaiHang.setVisibility(View.VISIBLE);
			viewHolder.tvIntroduce.setVisibility(View.VISIBLE);
			viewHolder.tvReplyNum.setVisibility(View.VISIBLE);
			viewHolder.tvCaiNaNum.setVisibility(View.VISIBLE);
			switch (mType) {
			case TYPE_ZHUANJIA:
				viewHolder.tvPaiHang.setVisibility(View.GONE);
				viewHolder.rlPaiHang.setVisibility(View.GONE);
				// For experts the introduction field shows the adopted count, replacing the label
				// text set above.
				viewHolder.tvIntroduce.setText("被采纳："+sUser.getAdoptedNum()); //专家显示被采纳
				viewHolder.tvReplyNum.setVisibility(View.GONE);
				viewHolder.tvCaiNaNum.setVisibility(View.GONE);
				break;
			case TYPE_BEICAINA:
				viewHolder.tvReplyNum.setVisibility(View.GONE);
				viewHolder.tvCaiNaNum.setVisibility(View.GONE);

				break;
			case TYPE_MINGREN:
				viewHolder.tvPaiHang.setVisibility(View.GONE);
				viewHolder.rlPaiHang.setVisibility(View.GONE);
				viewHolder.tvReplyNum.setVisibility(View.GONE);
				viewHolder.tvCaiNaNum.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public CSProto.ExpertInfo getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot be used to tell rows apart.
			return 0;
		}


		/**
		 * When needClear is true the new page replaces the current rows; otherwise it is added
		 * after them.
		 */
		public void addData(List<CSProto.ExpertInfo> list, boolean needClear) {
			if (needClear) {
				mDataList.clear();
			}
			mDataList.addAll(list);
		}
	}
	
	//从主页进入下一页
	@Override
	public boolean doLoadMore() {
		// The page counter is advanced before the request is sent; paging itself relies on the
		// mTop and mBottom cursors.
		mPageNum ++;
		loadData(CSProto.eSlide.SLIDE_UP);
		return true;
	}
	
	//刷新
	@Override
	public boolean doRefresh() {
		loadData(CSProto.eSlide.SLIDE_DOWN);
		return true;
	}
		private void loadData(final CSProto.eSlide direction){
		 
		 WLog.d("phil", "load pageNum :");
		
		// A refresh sends null cursors so the server starts from the beginning; a load-more sends
		// the cursors saved from the previous reply.
		if(direction==CSProto.eSlide.SLIDE_DOWN){
	        HttpHelper.getExpertList(mHandler, mGameId, direction, null, null);
		}else{
		 HttpHelper.getExpertList(mHandler, mGameId, direction, mTop, mBottom);
		}
	}
	

}
