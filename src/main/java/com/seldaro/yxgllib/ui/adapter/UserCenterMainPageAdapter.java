/*
 * Renders a user's profile page as the single row of a list: basic details, the score-based level
 * bar, medals, a verification title and a grid of followed games. getView inflates the page layout
 * when it has no tagged view to reuse, and on every call it runs fillValues. fillValues reads the
 * user detail and the followed games from the context, cast to UserCenterFragment, and hands them
 * to syncView. syncView fills the plain text fields and then runs syncWanbaDou, syncMedals,
 * syncAuthenticates and syncGames in turn, each rebuilding its part of the holder from the data
 * passed in. Taps on the rating row, the egg row and the shop button are routed through this
 * adapter's onClick.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto.GameMiniInfo;
import CSProtocol.CSProto.StMedal;
import CSProtocol.CSProto.UserDetail;
import CSProtocol.CSProto.eAdvancedGroup;
import CSProtocol.CSProto.eGameLevel;
import CSProtocol.CSProto.eGamePosition;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.ui.fragment.UserCenterFragment;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 个人主页
 */
public class UserCenterMainPageAdapter extends SkinSupportAdapter implements
		OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;


	private LayoutParams mMedalLps;

	public UserCenterMainPageAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The whole profile is one row, so the list always has exactly one item; the position
		// passed to getView is not used to pick data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is used only if it carries a holder tag; otherwise the page is inflated
		// and each child view is looked up once and stored in a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_userhome, parent,
					false);
			RelativeLayout rlRating = (RelativeLayout) convertView
					.findViewById(R.id.rlRating);
			// Taps on these two rows and on the shop button land in onClick below; syncView later
			// replaces the egg row's listener whenever user details are present.
			rlRating.setOnClickListener(this);
			RelativeLayout rlWanbaDan = (RelativeLayout) convertView
					.findViewById(R.id.rlWanbaDan);
			rlWanbaDan.setOnClickListener(this);
			// Medal layout params are sized from the avatar dimension with a right margin, and are
			// rebuilt each time a new page view is inflated.
			int size = mContext.getResources().getDimensionPixelOffset(
					R.dimen.avatar_size);
			mMedalLps = new LayoutParams(size, size);
			mMedalLps.rightMargin = mContext.getResources()
					.getDimensionPixelOffset(R.dimen.medal_margin);

			holder.btnWanbaShop = (TextView) convertView
					.findViewById(R.id.btnWanbaShop);
			holder.btnWanbaShop.setOnClickListener(this);
			holder.followName = (TextView) convertView
					.findViewById(R.id.followname);
			holder.tvNoGame = (TextView) convertView.findViewById(R.id.tvNoGame);
			holder.tvWanbaDan = (TextView) convertView.findViewById(R.id.tvWanbaDan);
			holder.tvWanBaDou = (TextView) convertView.findViewById(R.id.tvWanBaDou);
			holder.tvAuthenticate = (TextView) convertView.findViewById(R.id.tvAuthenticate);
			holder.tvAuthTitle = (TextView) convertView.findViewById(R.id.tvAuthTitle);
			holder.mrlWanbadan = (RelativeLayout) convertView.findViewById(R.id.rlWanbaDan);
			holder.followLine = (View) convertView.findViewById(R.id.followline);
			holder.tvRating = (TextView) convertView.findViewById(R.id.tvRating);
			holder.glGames = (GridLayout) convertView.findViewById(R.id.glGames);
			holder.mMedalLayout = (LinearLayout) convertView
					.findViewById(R.id.medal_layout);
			holder.tvAuthTitle = (TextView) convertView.findViewById(R.id.tvAuthTitle);

            holder.qqNum = (TextView)convertView.findViewById(R.id.qqNum);
            holder.brith = (TextView)convertView.findViewById(R.id.brithNum);
            holder.location = (TextView)convertView.findViewById(R.id.fromWhere);

			holder.mMedalLayout = (LinearLayout) convertView
					.findViewById(R.id.medal_layout);
			holder.mProgressBarRating = (ProgressBar) convertView
					.findViewById(R.id.progressBarRating);
			// The tag lets the next getView call skip inflation and the lookups above.
			convertView.setTag(holder);
		}
		// Values are bound on every call, whether the view is new or recycled, and applySkin runs
		// afterwards on the finished view.
		fillValues(holder, position);
		applySkin(convertView);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; an id not listed here does nothing.
		int id = v.getId();
		if (id == R.id.rlRating) {
			IntentForwardUtils.gotoWanBaDouHelpActivity(mContext);
		} else if (id == R.id.rlWanbaDan) {
			IntentForwardUtils.gotoWanbaEggExchangeActivity(mContext);
		} else if (id == R.id.btnWanbaShop) {
			popAlertDialog();
		}
	}

	private void fillValues(ViewHolder holder, int postion) {
		// The constructor's context must be a UserCenterFragment or this cast throws
		// ClassCastException; the user and games are read fresh from it on each bind.
		UserCenterFragment parent = (UserCenterFragment) mContext;
		UserDetail userDetail = parent.getUserInfo();
		List<GameMiniInfo> followedGames = parent.getFollowedGames();
		syncView(holder, userDetail, followedGames);
		// In the custom-build configuration, the followed-games heading, the empty note and the
		// grid are hidden after syncView, overriding whatever visibility syncGames set.
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			holder.followName.setVisibility(View.GONE);
			holder.tvNoGame.setVisibility(View.GONE);
			holder.glGames.setVisibility(View.GONE);
		}
	}

	/**
	 * A null user detail leaves every field as it was, including the games grid, because syncGames
	 * is only called inside this branch.
	 */
	public void syncView(ViewHolder holder, UserDetail userInfos,
			List<GameMiniInfo> games) {
		// 基本资料
		if (userInfos != null) {
			UserDetail info = userInfos;
			holder.tvWanbaDan.setText(mContext.getResources().getString(R.string.wanba_dan_title) + info.getProfile().getWbd());
			// On the user's own profile (uid equals the logged-in user id) the egg row opens the
			// exchange screen; on anyone else's it opens the help screen. This replaces the
			// listener that getView set on the same view.
			if (info.getUid() == AppEngine.getInstance().getSettings()
					.getUserId()) {
				holder.mrlWanbadan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentForwardUtils
								.gotoWanbaEggExchangeActivity(mContext);
					}
				});
			} else {
				holder.mrlWanbadan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentForwardUtils.gotoWanBaDanHelpActivity(mContext);
					}
				});
			}
			// An empty QQ number or location shows a dash placeholder.
			if(TextUtils.isEmpty(info.getProfile().getQq())){
				holder.qqNum.setText("-");
			}else{
				holder.qqNum.setText(info.getProfile().getQq());
			}
            if(TextUtils.isEmpty(info.getProfile().getLocation())){
                holder.location.setText("-");
            }else{
                holder.location.setText(info.getProfile().getLocation());
            }

			// Birth time is stored in seconds, and zero means unset and shows a dash. The cast to
			// long before multiplying prevents int overflow: 1,000,000,000 seconds times 1000 is
			// far beyond int's maximum of about 2.1 billion. SimpleDateFormat formats in the
			// device's default time zone.
			if(info.getProfile().getBirthTime() != 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				long bridyTime = (long)info.getProfile().getBirthTime() * 1000l;
				String date = sdf.format(new Date(bridyTime));
				holder.brith.setText(date);
			}else{
				holder.brith.setText("-");
			}

			syncWanbaDou(holder, info);
			syncMedals(holder, info);
			syncAuthenticates(holder, info);
			syncGames(holder, games, userInfos);
		}

	}

	/**
	 * A null list leaves the grid untouched. An empty list clears the grid and shows the no-game
	 * note. Otherwise the grid is cleared so that repeated binds do not stack cells, and one
	 * inflated cell is added for each non-null game.
	 */
	private void syncGames(ViewHolder holder, List<GameMiniInfo> games, UserDetail user) {
		if (games != null) {
			holder.glGames.removeAllViews();
			if (games.size() == 0) {
				holder.tvNoGame.setVisibility(View.VISIBLE);
			} else {
				holder.tvNoGame.setVisibility(View.GONE);

				// Column count is how many 61dp cells fit in the screen width minus 10dp. For
				// example, on a 1080-pixel screen where 10dp is 30px and 61dp is 183px, (1080 -
				// 30) / 183 gives 5 columns.
				int allWidth = Utils.getScreenWidth() - Utils.dip2px(mContext, 10);
				int itemWidth = Utils.dip2px(mContext, 61);

				int columns = allWidth / itemWidth;
				holder.glGames.setColumnCount(columns);

				// The default game icon is shown while loading, for an empty URL and on failure;
				// icons are cached in memory and on disk, and RGB_565 uses half the bytes per
				// pixel of ARGB_8888.
				DisplayImageOptions iconOption = new DisplayImageOptions.Builder()
						.cacheOnDisk(true)
						.cacheInMemory(true)
						.showImageForEmptyUri(R.drawable.default_game)
						.showImageOnFail(R.drawable.default_game)
						.showImageOnLoading(R.drawable.default_game)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				for (final GameMiniInfo fs : games) {
					if (null == fs) {
						continue;
					}

					View item = mInflater
							.inflate(R.layout.item_userhome_game,
									holder.glGames, false);
					LinearLayout layout = (LinearLayout) item
							.findViewById(R.id.itemArea);

					ImageView ivIcon = (ImageView) item
							.findViewById(R.id.ivGameIcon);
					TextView position = (TextView) item
							.findViewById(R.id.position);
					TextView tvName = (TextView) item
							.findViewById(R.id.tvGameName);

					if (AppEngine.getInstance().getAppConfig()
							.isDingZhiBanVersion()) {
						tvName.setTextColor(tvName.getContext().getResources()
								.getColor(R.color.gamename_color));

					}
					// Each cell's badge comes from the user's position list. Every entry whose
					// game id matches is checked, so when several match, the last one decides.
					// Steward and host show their titles, and any other position hides the badge.
					// If entries exist but none match, the badge keeps the visibility from the
					// item layout.
					if(user.getPositionsList() == null || user.getPositionsList().size() == 0)
					{
						position.setVisibility(View.GONE);
					}else {
						for (int i = 0; i < user.getPositionsList().size(); i++) {
							if (user.getPositionsList().get(i).getGameId() == fs.getGameId()) {
								if (user.getPositionsList().get(i).getPosition() == eGamePosition.GAME_POSITION_STEWARD) {
									position.setVisibility(View.VISIBLE);
									position.setBackgroundResource(R.drawable.icon_hotarticle);
									position.setText(R.string.title_guanjia);
								} else if (user.getPositionsList().get(i).getPosition() == eGamePosition.GAME_POSITION_HOST) {
									position.setVisibility(View.VISIBLE);
									position.setBackgroundResource(R.drawable.icon_jinghua);
									position.setText(R.string.title_zhuren);
								} else {
									position.setVisibility(View.GONE);
								}
							}
						}
					}

					tvName.setText(fs.getName());

					ImageLoader.getInstance().displayImage(fs.getIconUrl(),
							ivIcon, iconOption);

					holder.glGames.addView(item);

					// fs is final, so each cell's listener keeps its own game. Base-level games
					// open the zone screen with a final argument of 2; all other levels pass 0.
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (fs.getLevel() == eGameLevel.GAME_LEVEL_BASE) {
								IntentForwardUtils.gotoZqActivity(mContext,
										fs.getGameId(), fs.getYsxGameId(),
										fs.getName(), 2);
							} else {
								IntentForwardUtils.gotoZqActivity(mContext,
										fs.getGameId(), fs.getYsxGameId(),
										fs.getName(), 0);
							}
						}
					});
				}

			}
		}
	}

	/**
	 * Shows a non-cancelable message dialog. The OK button has a null listener, so pressing it
	 * only triggers the dialog's default dismiss.
	 */
	private void popAlertDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
		final AlertDialog alertDialog = normalDialog.setCancelable(false)
				.setMessage(R.string.no_android_tip)
				.setPositiveButton(R.string.ok, null).create();
		alertDialog.show();
	}

	/**
	 * Nothing is updated unless the level base table from StewardAddJingOrSilenceNumManager is
	 * non-empty. The profile level indexes that table to get the score cap and is clamped to the
	 * last entry: with 5 entries and level 7, index 4 is used.
	 */
	private void syncWanbaDou(ViewHolder holder, UserDetail info) {
		if (null != StewardAddJingOrSilenceNumManager.getInstance()
				.getLevelBaseSet()
				&& StewardAddJingOrSilenceNumManager.getInstance()
						.getLevelBaseSet().size() != 0) {
			int level = info.getProfile().getLevel();
			if(level >= StewardAddJingOrSilenceNumManager.getInstance()
					.getLevelBaseSet().size())
			{
				level = StewardAddJingOrSilenceNumManager.getInstance()
						.getLevelBaseSet().size()-1;
			}
			if (level <= StewardAddJingOrSilenceNumManager
					.getInstance().getLevelBaseSet().size() - 1) {
				int maxLevel = StewardAddJingOrSilenceNumManager
						.getInstance().getLevelBaseSet().get(level);

				// The label shows "score/cap", and the progress bar gets the same pair as progress
				// and max, so the bar fills as the score approaches the cap.
				holder.tvWanBaDou.setText(mContext.getResources().getString(R.string.wanba_dou_title)
						+ info.getProfile().getScore() +"/"+ maxLevel);
				// The displayed level is the stored level plus one, capped at 5: level 2 shows "Lv
				// 3" and level 6 shows "Lv 5". Unlike the table lookup, this uses the unclamped
				// profile level.
				int userAbsLevel =info.getProfile().getLevel() + 1;
				if(  userAbsLevel >= 0)
				{
					 if(userAbsLevel < 5)
					{
						holder.tvRating.setText("Lv "+ String.valueOf(info.getProfile().getLevel() + 1));
					}else
					{
						holder.tvRating.setText("Lv "+String.valueOf(5));
					}
				}else
				{
					holder.tvRating.setVisibility(View.GONE);
				}
				holder.mProgressBarRating.setMax(maxLevel);
				holder.mProgressBarRating.setProgress(info.getProfile().getScore());
			}
		}
	}

	/**
	 * Both views are made visible first, and then two passes pick the title. Legendary wins over
	 * official even when official comes earlier in the list, because the legendary pass finishes
	 * before the official pass starts. With neither group, including an empty list, both views are
	 * hidden.
	 */
	private void syncAuthenticates(ViewHolder holder, UserDetail info) {
		holder.tvAuthTitle.setVisibility(View.VISIBLE);
		holder.tvAuthenticate.setVisibility(View.VISIBLE);

		List<eAdvancedGroup> list = info.getGroupsList();
		for (eAdvancedGroup g : list) {
			if(g == eAdvancedGroup.ADVANCED_GROUP_LEGENDARY)
			{
				holder.tvAuthTitle.setText(R.string.god_authenticate_title);
				holder.tvAuthenticate.setText("");
    			return;
			}
		}

		for (eAdvancedGroup g : list) {
			if(g == eAdvancedGroup.ADVANCED_GROUP_OFFICIAL)
			{
				holder.tvAuthTitle.setText(R.string.wanba_authenticate_title);
				holder.tvAuthenticate.setText("");
				return;
			}
		}

		holder.tvAuthTitle.setVisibility(View.GONE);
		holder.tvAuthenticate.setVisibility(View.GONE);
	}

	/**
	 * Clears the medal row and adds one inflated image per medal, loaded from its small URL with
	 * the shared circle option. A null or empty list gets a single "no medal" image instead.
	 * Clearing first keeps repeated binds from appending duplicates.
	 */
	private void syncMedals(ViewHolder holder, UserDetail info) {


		DisplayImageOptions iconOption = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.icon_xz_zhuanjia)
				.showImageOnFail(R.drawable.icon_xz_zhuanjia)
				.showImageOnLoading(R.drawable.icon_xz_zhuanjia)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		holder.mMedalLayout.removeAllViews();
		List<StMedal> list = info.getMedalsList();
		if(list != null && list.size() !=0) {
			for (StMedal g : list) {
				ImageView iv = getMedalView(holder);
				ImageLoader.getInstance().displayImage(g.getMedalUrlSmall(), iv, ImageLoaderUtils.sCircleOption);
				holder.mMedalLayout.addView(iv);
			}
		}
		else{
			ImageView iv = getMedalView(holder);
			iv.setImageResource(R.drawable.icon_xz_none);
			holder.mMedalLayout.addView(iv);
		}
	}

	/**
	 * Inflates against the medal row with attachToRoot false, so the view gets that row's layout
	 * params, but the caller must add it to the row itself.
	 */
	private ImageView getMedalView(ViewHolder holder) {
		ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.view_xunzhang, holder.mMedalLayout, false);
		return iv;
	}

	/**
	 * Caches the page's child views, looked up once in getView and kept on the root view through
	 * setTag, so rebinding can skip findViewById.
	 */
	static class ViewHolder {

		TextView btnWanbaShop;
		TextView tvLogout;
		TextView tvWanBaDou;
		TextView followName;
		TextView tvNoGame;
		TextView tvWanbaDan;
		TextView tvAuthenticate;
		View followLine;
		TextView tvAuthTitle;
		TextView tvRating;
		GridLayout glGames;
		LinearLayout mMedalLayout;
		RelativeLayout mrlWanbadan;
		ProgressBar mProgressBarRating;
		TextView qqNum;
		TextView brith;
		TextView location;
	}
}
