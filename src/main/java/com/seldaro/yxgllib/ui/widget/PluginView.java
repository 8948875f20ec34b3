/*
 * Shows a horizontally scrolling strip of game group tiles, or a fixed three-button panel when
 * there are no groups, and sends tile clicks to the matching screen. setData stores the groups,
 * the plugin list and the game details, and refreshUi then builds the tiles, tagging each one with
 * a gameId_groupId key. A plugin status listener is registered only while the view is attached,
 * and it finds tiles by that key to show download progress. Separately, the view listens for
 * engine UI events 1078 and 1079 from construction until clean() is called, and shows a toast on
 * 1079.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.data.StatisticsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.AppEnginePlugin;
import com.seldaro.yxgllib.data.MyPluginInfo;
import com.seldaro.yxgllib.data.PluginInfoDataManager;
import com.seldaro.yxgllib.data.SpecialAreaGroupClickHelper;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginView extends LinearLayout implements UIEventListener {

	/**
	 * Upper bound on how many home-page-flagged groups getGroupList keeps when isHomePage is true.
	 * The extra type 13 entry is appended after this cap, so the strip can hold one more tile.
	 */
	private static final int HOME_MAX_SHOW_ITEM = 7;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private FriendlyHorizontalScrollView mScrollView;

	private LinearLayout mContentLayout;

	private PluginInfoDataManager.PluginStatusListener mPluginStatusListener = null;

	private List<CSProto.GroupItem> mGroups = new ArrayList<CSProto.GroupItem>();

	private List<CSProto.PluginInfo> mPlugins = new ArrayList<CSProto.PluginInfo>();

	private int mGameId;

	private int mYxsId;

	private String mGameName;

	private String mGroupName;

	private BaseActivity mActivity;

	public PluginView(Context context) {
		super(context);
		// init creates the status listener here, before the view can be attached, so that
		// registerDownloadEvent in onAttachedToWindow has a listener to register.
		init();
		registerEvent();
	}

	public PluginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		registerEvent();
	}
	
	/**
	 * The owner must call this to drop the engine event listeners added in the constructor;
	 * detaching from the window does not remove them.
	 */
	public void clean() {
		unRegisterEvent();
	}

	private void registerEvent() {
		AppEngine.getInstance()
				.getEventController()
				.addUIEventListener(1078, this);
		AppEngine.getInstance()
		.getEventController()
		.addUIEventListener(1079, this);
	}
	
	private void unRegisterEvent() {
		AppEngine.getInstance()
		.getEventController()
		.removeUIEventListener(1078, this);
		AppEngine.getInstance()
		.getEventController()
		.removeUIEventListener(1079, this);
	}

	private void init() {
		mLayoutInflater = LayoutInflater.from(getContext());
		inflate(getContext(), R.layout.friendlysrollview_layout, this);
		mScrollView = (FriendlyHorizontalScrollView) findViewById(R.id.scroller);
		mContentLayout = (LinearLayout) findViewById(R.id.content);
		registerPluginStatusListener();
	}

	private void registerDownloadEvent() {
		PluginInfoDataManager pluginManger = AppEnginePlugin.getInstance()
				.getPluginInfoDataManager();
		// Skips registration when the plugin manager is not available. Nothing tries again until
		// the next attach.
		if (pluginManger != null && mPluginStatusListener != null) {
			pluginManger.registerPluginStatusListener(mPluginStatusListener);
		}
	}

	private void registerPluginStatusListener() {
		mPluginStatusListener = new PluginInfoDataManager.PluginStatusListener() {

			@Override
			public void onChange(Map<String, MyPluginInfo> plugins) {
				if (plugins != null) {
					Iterator<String> it = plugins.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						final MyPluginInfo inf = plugins.get(key);
						// Builds the same key that refreshUi sets as a tile tag, using the
						// plugin's family game id and its downloading group id. A tile is updated
						// only when these match that tile's mGameId and group id.
						final String viewKey = getViewTagKey(inf.getFamily()
								.getGameId(), inf.getDownloadingGroupId());
						refreshItemView(viewKey, inf);
					}
				}
			}
		};
	}

	private void refreshItemView(final String viewKey, final MyPluginInfo inf) {
		// post runs the lookup and the view changes on the UI thread, whichever thread delivers
		// onChange.
		post(new Runnable() {

			@Override
			public void run() {
				View view = findViewWithTag(viewKey);
				// If no tile carries this tag, because the plugin belongs to another game or group
				// or the strip was rebuilt without it, the update is dropped.
				if (view != null) {
					TextView tvProgress = (TextView) view
							.findViewById(R.id.tvProgress);
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.vProgressBar);
					// status: 1 downloading, 2 complete, 3 error
					if (inf.getStatus() == 1) {
						if (tvProgress.getVisibility() != View.VISIBLE) {
							tvProgress.setVisibility(View.VISIBLE);
						}
						if (progressBar.getVisibility() != View.VISIBLE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						tvProgress.setText(inf.getDownloadProgressInPercent()
								+ "%");
						progressBar.setProgress(inf
								.getDownloadProgressInPercent());
					} else if (inf.getStatus() == 2) {
						if (tvProgress.getVisibility() != View.GONE) {
							tvProgress.setVisibility(View.GONE);
						}
						if (progressBar.getVisibility() != View.GONE) {
							progressBar.setVisibility(View.GONE);
						}
					} else if (inf.getStatus() == 3) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						builder.setMessage(R.string.download_plugin_error)
								.setPositiveButton(R.string.ok, null);
						builder.create().show();
					}
				}
			}
		});
	}

	private void setViewPage(ViewPager viewPager) {
		mScrollView.setViewPager(viewPager);
	}

	public void setData(List<CSProto.GroupItem> groups,
			List<CSProto.PluginInfo> plugins,
			Context context, boolean needEnterZq, boolean isHomePage,int gameId,int ysxId,String gameName) {
		// These values are kept in fields because click handlers built in refreshUi read mContext,
		// mGameId, mYxsId, mGameName and mPlugins later, when a tile is tapped.
		mContext = context;
		mGroups = groups;
		mPlugins = plugins;
		mGameId = gameId;
		mYxsId = ysxId;
		mGameName = gameName;
		refreshUi(needEnterZq, isHomePage);
	}

	private void refreshUi(boolean needEneterZq, boolean isHomePage) {
		mContentLayout.removeAllViews();
		// A null or empty group list shows the three-button panel instead of tiles and returns
		// early.
		if (mGroups == null || mGroups.size() == 0) {
			// Each icon side is a quarter of the screen width left over after subtracting
			// Utils.dip2px(208). For a 1080-pixel screen where dip2px returns 624, the side is
			// (1080 - 624) / 4 = 114 pixels.
			int scaleWidthHeight = (Utils.getScreenWidth() - Utils.dip2px(
					getContext(), 208)) / 4;
			View view = mLayoutInflater.inflate(
					R.layout.home_zq_no_groups_item, null, false);
			mContentLayout.addView(view);
			RelativeLayout community = (RelativeLayout)view.findViewById(R.id.rlCommunity);
			RelativeLayout ask = (RelativeLayout)view.findViewById(R.id.rlAsk);
			RelativeLayout gozhuanqu = (RelativeLayout)view.findViewById(R.id.rlEnter);
			ImageView communityIcon = (ImageView) view.findViewById(R.id.communityIcon);
			ImageView askIcon = (ImageView)view.findViewById(R.id.askIcon);
			ImageView enterIcon = (ImageView)view.findViewById(R.id.enterIcon);
			communityIcon.getLayoutParams().width = scaleWidthHeight;
			communityIcon.getLayoutParams().height = scaleWidthHeight;
			askIcon.getLayoutParams().width = scaleWidthHeight;
			askIcon.getLayoutParams().height = scaleWidthHeight;
			enterIcon.getLayoutParams().width = scaleWidthHeight;
			enterIcon.getLayoutParams().height = scaleWidthHeight;
			// open types: 2 community, 3 ask, 0 default
			community.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoZqActivity(2);
				}
			});
			ask.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoZqActivity(3);
				}
			});
			gozhuanqu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoZqActivity(0);
				}
			});
			
			return;
		}

		// Applies the home-page filter and may append the type 13 entry before any tiles are
		// built.
		List<CSProto.GroupItem> list = getGroupList(mGroups, needEneterZq, isHomePage);

		int scaleWidthHeight = (Utils.getScreenWidth() - Utils.dip2px(
				getContext(), 208)) / 4;

		for (int i = 0; i < list.size(); i++) {
			final View view = mLayoutInflater.inflate(R.layout.home_zq_grid_item,
					null, false);
			int padding = getContext().getResources().getDimensionPixelOffset(
					R.dimen.home_zq_padding);
			view.setPadding(0, padding, 0, padding);
			final CSProto.GroupItem gs = list.get(i);

			ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
			TextView title = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.vProgressBar);

			title.setText(gs.getGroupName());

			icon.getLayoutParams().width = scaleWidthHeight;
			icon.getLayoutParams().height = scaleWidthHeight;

			// The progress text and bar are sized to the same square as the icon. Both start
			// hidden below and are shown only by refreshItemView.
			tvProgress.getLayoutParams().width = scaleWidthHeight;
			tvProgress.getLayoutParams().height = scaleWidthHeight;

			progressBar.getLayoutParams().width = scaleWidthHeight;
			progressBar.getLayoutParams().height = scaleWidthHeight;
			
			// Type 13 tiles use a bundled drawable, because getGroupList gives the appended entry
			// an empty icon URL. Every other tile loads its icon URL through ImageLoader.
			if (gs.getType().getNumber() == 13) {
				icon.setImageResource(R.drawable.goto_zq);
				
			} else {
				ImageLoader.getInstance().displayImage(gs.getIconUrl(), icon,
						ImageLoaderUtils.sCicleNormalOption);
			}
			
			tvProgress.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = Utils.dip2px(getContext(), 45);
			// Tiles are inserted at index i into a freshly cleared layout, so they keep the order
			// of the filtered list.
			mContentLayout.addView(view, i, layoutParams);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(gs, view, mPlugins);
				}
			});
			// refreshItemView finds this tile by its tag, so the tag must use the same
			// gameId_groupId form that the status listener builds.
			view.setTag(getViewTagKey(mGameId, gs.getGroupId()));
		}

	}
	
	private void gotoZqActivity(int openType){
		IntentForwardUtils.gotoZqActivity(mContext, mGameId, mYxsId, mGameName,openType);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The status listener is active only while the view is attached. onDetachedFromWindow
		// removes it, so a detached strip gets no progress updates.
		registerDownloadEvent();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterPluginStatusListener();
	}

	private List<CSProto.GroupItem> getGroupList(List<CSProto.GroupItem> list,
			boolean needEneterZq, boolean isHomePage) {

		List<CSProto.GroupItem> dulist = new ArrayList<CSProto.GroupItem>();

		for (int i = 0; i < list.size(); i++) {
			CSProto.GroupItem gs = list.get(i);
			// On the home page, only groups flagged for it are kept, up to HOME_MAX_SHOW_ITEM;
			// with ten flagged groups, the first seven are kept. Off the home page, every group is
			// kept.
			if(isHomePage){
				if(gs.getOnHomepage() && dulist.size() < HOME_MAX_SHOW_ITEM){
					dulist.add(gs);
					continue;
				}
			}else{
				dulist.add(gs);
			}
		}
		
		// Appends a built type 13 entry named from the goto_zq string, with fixed ids and an empty
		// icon URL. onItemClick sends type 13 to gotoZqActivity rather than to a group screen.
		if (needEneterZq) {
			CSProto.GroupItem.Builder builder = CSProto.GroupItem.newBuilder();
			builder.setType(CSProto.eGroupFlag.valueOf(13));
			builder.setGroupName(getResources().getString(R.string.goto_zq));
			builder.setGroupId(10000);
			builder.setGameId(10000);
			builder.setIconUrl("");
			dulist.add(builder.build());
		}
		return dulist;
	}

	private String getViewTagKey(int gameId, int groupId) {
		// For game 5 and group 12 the key is "5_12".
		return gameId + "_" + groupId;
	}

	private void onItemClick(CSProto.GroupItem gs, View view, List<CSProto.PluginInfo> plugins) {
		if (gs == null || mContext == null)
			return;
		
		// Statistics are recorded for every type except 13.
		if(gs.getType().getNumber() != 13){
			StatisticsDataManager.addStatistics(gs.getGameId(), 2, String.valueOf(gs.getGroupId()));
		}
		
		// Types 9 and 0 open the special group screen. Type 13 logs event 182 and opens
		// gotoZqActivity. Any other type is handed to SpecialAreaGroupClickHelper along with the
		// plugin list.
		if (gs.getType().getNumber() == 9
				|| gs.getType().getNumber() == 0) {
			IntentForwardUtils.gotoSplecialGroupActivity(mContext, gs.getGroupName(), mGameId
					, gs.getGroupId());
		}else if(gs.getType().getNumber() == 13){
			MobclickAgent.onEvent(getContext(), "182",String.valueOf(gs.getGameId()));
			IntentForwardUtils.gotoZqActivity(mContext, mGameId, mYxsId, mGameName);
		}else {
			SpecialAreaGroupClickHelper.onGroupClick(mContext, gs, gs.getGameId(), plugins);
		}
	}

	public void unregisterPluginStatusListener() {
		PluginInfoDataManager pluginManger = AppEnginePlugin.getInstance()
				.getPluginInfoDataManager();
		if (pluginManger != null && mPluginStatusListener != null) {
			pluginManger.unregisterPluginStatusListener(mPluginStatusListener);
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		// Only 1079 has a handler here; 1078 is registered but falls through to the default
		// branch.
		switch (msg.what) {
		case 1079:
			Toast.makeText(getContext(),WBApplication.getSelf().getString(R.string.network_erro) , Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

}
