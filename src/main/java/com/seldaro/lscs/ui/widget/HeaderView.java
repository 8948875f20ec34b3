/*
 * A header for the home screen made of entry tiles that open strategy groups, commentary videos,
 * recommended card groups, the card collection and builder, and the risk group. `init` inflates
 * the layout and hides the video tile when shop limiting is on. It sets the two new-item markers
 * from `CardGroupNewManager` badge counts and routes every tile's click to `onClick`. `onClick`
 * picks the destination by view id and hides the matching marker when the video or recommend tile
 * is tapped. For the collection and builder tiles, a group that is not cached locally triggers a
 * server request for the game's extra info instead of navigation.
 */
package com.seldaro.lscs.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldaro.lscs.R;
import com.seldaro.lscs.ui.GameCommentaryVideoActivity;
import com.seldaro.lscs.ui.fragment.CardGroupRecommFragment;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.CardGroupNewManager;
import com.seldaro.yxgllib.data.GameDetailInfoManager;
import com.seldaro.yxgllib.data.SpecialAreaGroupClickHelper;
import com.seldaro.yxgllib.ui.widget.SupportPercentRelativeLayout;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

public class HeaderView extends LinearLayout implements View.OnClickListener {
	private ImageView mGonglue;
	private ImageView mVideo;
	private ImageView mRecommend;
	private SupportPercentRelativeLayout mCard_Collection;
	private SupportPercentRelativeLayout mCard_Builder;
	private ImageView mRisk;
	private ImageView mHasNew;
	/**
	 * Group ids passed either to `gotoSplecialGroupActivity` (`LS_TALK`, `LS_RISK`) or to
	 * `CommonUtils.getGroupItem` and the percent layouts (`GROUPID_CARD_BUILDER`,
	 * `GROUPID_CARD_COLLECTION`).
	 */
	private static final int LS_TALK = 962;
	private static final int GROUPID_CARD_BUILDER = 963;
	private static final int GROUPID_CARD_COLLECTION = 964;
	private static final int LS_RISK = 953;
	private ImageView mLs_Talk;
	private ImageView mImageViewNewTips;
	/**
	 * Both constructors run the same `init`, so the view works whether it is built from XML or in
	 * code.
	 */
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeaderView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.lscs_fragment_home_headerview, this);
		mGonglue = (ImageView) findViewById(R.id.gonglue);
		mVideo = (ImageView) findViewById(R.id.ls_video);
		// `INVISIBLE` rather than `GONE` keeps the video tile's space in the layout, so the other
		// tiles do not shift.
		if(AppEngine.bIsShopLimit){
			mVideo.setVisibility(View.INVISIBLE);
		}else{
			mVideo.setVisibility(View.VISIBLE);
		}
		mRecommend = (ImageView) findViewById(R.id.recommend);
		mCard_Collection = (SupportPercentRelativeLayout) findViewById(R.id.card_collection);
		mCard_Builder = (SupportPercentRelativeLayout) findViewById(R.id.card_builder);
		mRisk = (ImageView) findViewById(R.id.risk);
		mHasNew = (ImageView) findViewById(R.id.hasNew);
		mImageViewNewTips=(ImageView) findViewById(R.id.ls_new_tips);
		// The recommend marker is hidden when there are no badges. It is shown if any badge has a
		// nonzero count: counts [0, 3] make it visible. If every count is 0, its visibility is
		// left as the layout sets it.
		if (CardGroupNewManager.getInstance().getGroupbadge() == null||CardGroupNewManager.getInstance().getGroupbadge().size()==0) {
			mHasNew.setVisibility(View.GONE);
		}else{
			for(int i = 0; i < CardGroupNewManager.getInstance().getGroupbadge().size(); i ++){
				if(((CSProto.GroupBadge) CardGroupNewManager.getInstance().getGroupbadge().get(i)).getNum() != 0){
					mHasNew.setVisibility(View.VISIBLE);
				}
			}
		}
		mGonglue.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mRecommend.setOnClickListener(this);
		mCard_Collection.setOnClickListener(this);
		mCard_Builder.setOnClickListener(this);
		mRisk.setOnClickListener(this);
		// Each percent layout gets an icon, the current game id and its group id, which it needs
		// to show and track that group.
		mCard_Collection.setImageResource(R.drawable.lscs_home_card_collection_icon);
		mCard_Collection.setGameId(AppEngine.getInstance().getAppConfig().getGameID());
		mCard_Collection.setGroupId(GROUPID_CARD_COLLECTION);
		mCard_Builder.setImageResource(R.drawable.lscs_home_card_builder_icon);
		mCard_Builder.setGameId(AppEngine.getInstance().getAppConfig().getGameID());
		mCard_Builder.setGroupId(GROUPID_CARD_BUILDER);
		checkNewTips();
	}
	/**
	 * Shows the video marker if any group in `GameCommentaryVideoActivity.mGroupIDs` has a
	 * new-item count above 0. This method never hides the marker; only a tap on the video tile
	 * does.
	 */
	private void checkNewTips() {
		CardGroupNewManager m=CardGroupNewManager.getInstance();
		if(m.getGroupbadge() !=null && m.getGroupbadge().size() >0){
			for(int i=0;i<GameCommentaryVideoActivity.mGroupIDs.length;i++){
				if(m.getCardGroupNewNum(GameCommentaryVideoActivity.mGroupIDs[i])>0){
					mImageViewNewTips.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		int viewid = v.getId();

		if (viewid == R.id.gonglue) {
			IntentForwardUtils
					.gotoSplecialGroupActivity(
							getContext(),
							getResources().getString(R.string.game_new_info_title),
							AppEngine.getInstance().getAppConfig().getGameID(),
							LS_TALK);
		} else if (viewid == R.id.ls_video) {
			// The video marker is hidden before the activity starts, so it stays hidden when the
			// user comes back to this screen.
			mImageViewNewTips.setVisibility(View.GONE);
			getContext().startActivity(
					new Intent(getContext(),
							GameCommentaryVideoActivity.class));
		} else if (viewid == R.id.recommend) {
			Intent intent = new Intent(getContext(),
					CardGroupRecommFragment.class);
			getContext().startActivity(intent);
			// Only the marker view is hidden here; the badge counts in `CardGroupNewManager` are
			// not changed by this code.
			mHasNew.setVisibility(View.GONE);
		} else if (viewid == R.id.card_collection) {
			// A null group item means group data has not been loaded yet. In that branch the tap
			// does not navigate; it only asks the server for the game's extra info through the
			// common handler.
			CSProto.GroupItem gs = CommonUtils.getGroupItem(GROUPID_CARD_COLLECTION);
			if (gs != null) {
				SpecialAreaGroupClickHelper.onGroupClick(getContext(), gs,
						AppEngine.getInstance().getAppConfig().getGameID(),
						GameDetailInfoManager.getInstance().getGamePluginInfos());
			} else {
				HttpHelper.getGameExtraInfo(
						AppEngine.getInstance().getCommonHandler(), AppEngine
								.getInstance().getAppConfig().getGameID(), 0);
			}
		} else if (viewid == R.id.card_builder) {
			// Same flow as the collection tile, keyed by the builder group id.
			CSProto.GroupItem gs = CommonUtils.getGroupItem(GROUPID_CARD_BUILDER);
			if (gs != null) {
				SpecialAreaGroupClickHelper.onGroupClick(getContext(), gs,
						AppEngine.getInstance().getAppConfig().getGameID(),
						GameDetailInfoManager.getInstance().getGamePluginInfos());
			} else {
				HttpHelper.getGameExtraInfo(
						AppEngine.getInstance().getCommonHandler(), AppEngine
								.getInstance().getAppConfig().getGameID(), 0);
			}
		} else if (viewid == R.id.risk) {
			IntentForwardUtils
					.gotoSplecialGroupActivity(
							getContext(),
							WBApplication.getSelf().getString(R.string.lushi_risk),
							AppEngine.getInstance().getAppConfig().getGameID(),
							LS_RISK);
		}
	}
}
