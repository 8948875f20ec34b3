/*
 * A fragment form for posting a short question to a game's board. The user types at most 25
 * characters, attaches up to three images, picks a game area and may invite experts. Once display
 * finishes it finds and wires its views, shows the invite count, restores and then clears any
 * saved draft, shows a one-time hint, and pins the game when the app config says so. Each of the
 * three ImageViews keeps its picked file path in its tag; the delete toggle, the leave dialog and
 * submit all read that tag as the "slot filled" flag. mGameId is -1 until a game is set by
 * arguments, draft, area selector or config, and it gates inviting and submitting.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.ui.widget.LoginDialog;
import com.seldaro.yxgllib.ui.widget.SelectSpecilaAreaView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BBSAddView extends BaseFragment implements View.OnClickListener {
	/**
	 * Character cap shared by the live counter, the trim in afterTextChanged and the upper check
	 * in doSubmit; doSubmit also requires at least 5 characters.
	 */
	private static final int MAX_LENGTH = 25;
	/**
	 * Read from the arguments in init. After a successful response, OPEN_TYPE_LIST broadcasts a
	 * list refresh and any other value opens the ask list for mGameId.
	 */
	public static final String EXTRA_OPEN_TYPE = "open_type";
	public static final int OPEN_TYPE_LIST = 0;
	public static final int OPEN_TYPE_SEARCH = 1;
	public static final String EXTRA_QUESTION = "question";
	/**
	 * A game id passed under this key preselects the game, and initSelectView then hides the area
	 * selector arrow.
	 */
	public static final String KEY_GAMEID = "gameid";
	// 图像拍摄
	public static final int REQUEST_CAMERA_IMAGE = 2;
	// 图像选择
	public static final int REQUEST_ALBUMS_IMAGE = 3;
	private EditText edtContent;
	private RelativeLayout rlInvite;
	private ImageView ivImage1, ivImage2, ivImage3;
	private ImageView ivImageDel1, ivImageDel2, ivImageDel3;
	private TextView tvTextNum, tvInviteNum;

	private View mCancelBtn, mSelectSpecial;
	private Button mSendBtn;
	private TextView tvTitle;
	private ImageView mTitleTips;
	private SelectSpecilaAreaView mSpecialAreanView;
	private View mMaskView;

	private int mOpenType = OPEN_TYPE_LIST;

	/**
	 * Slot 0..2 that setImage fills next. It is set before addImage and before each draft picture
	 * is restored, and onActivityResult relies on it still holding the slot chosen before the
	 * picker opened.
	 */
	private int mCurrentSelectImagePos = 0;
	/**
	 * Positions of the three items in the leave dialog, compared against the `which` index it
	 * reports.
	 */
	public final static int SAVEDNUM = 0;
	public final static int DELETENUM = 1;
	public final static int CANCLENUM = 2;

	/**
	 * -1 means no game area chosen; inviting and submitting both refuse while it stays -1.
	 */
	private int mGameId = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.bbs_add, container, false);
		applySkin();
		return mRoot;
	}

	@Override
	public void onFragmentDisplayFinished() {
		// init must run first because the following calls use the views it looks up. loadDraft is
		// posted 100 ms later, so the game id set by refreshGameInfoIfNeed is already in place
		// when the draft is read.
		init(mRoot);
		loadZhuanJiaInfo();
		lazyLoadDraft();
		fristGuide();
		refreshGameInfoIfNeed();
	}

	// 定制版直接使用其固定的游戏
	private void refreshGameInfoIfNeed() {
		// In fixed-game mode the click listener is removed so the area picker can no longer open,
		// and the title and hidden arrow show the configured game instead.
		mSelectSpecial.setVisibility(View.VISIBLE);
		if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
			mGameId = AppEngine.getInstance().getAppConfig().getGameID();
			mSelectSpecial.setOnClickListener(null);
			tvTitle.setText(AppEngine.getInstance().getAppConfig()
					.getGameName());
			mTitleTips.setVisibility(View.GONE);
		} 
	}
	
	private void fristGuide() {
		// The hint is posted 200 ms later on a Handler bound to the calling thread, and the
		// first-use flag is cleared only inside the positive button handler.
		if(AppEngine.getInstance().getSettings().isFristUsePublishAsk()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					final ITOAlertDialog dialog = new ITOAlertDialog(getBaseActivity());
					dialog.setTitle(R.string.frist_use_title);
					dialog.setMessage(R.string.frist_use_publish_ask);
					dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							AppEngine.getInstance().getSettings().setFristUsePublishAsk(false);
						}
					});
					dialog.show();
				}
			}, 200);
		}
	}

	private void loadZhuanJiaInfo() {
		// onFragmentResume also calls this, possibly before init has looked up the label, so a
		// null label is skipped.
		if(tvInviteNum == null)
			return;
		// The count is the size of the stored invited-expert list; e.g. two stored ids put "2"
		// into the bbs_invite_zhuanjia_num format. init empties this list, and every resume reads
		// it again.
		int num = AppEngine.getInstance().getSettings().getInviteZhuanJiaData().size();
		String sFinalInfo = String.format(getResources().getString(R.string.bbs_invite_zhuanjia_num),	num + "");
		tvInviteNum.setText(sFinalInfo);
	}

	private void lazyLoadDraft() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDraft();
			}
		}, 100);
	}

	/**
	 * Restores the saved draft once: it reads the text, three picture paths and game id, fills the
	 * form, and then deletes every value read so a later opening starts empty.
	 */
	protected void loadDraft() {
		String savedBbsContent = AppEngine.getInstance().getSettings()
				.getBbsAddContent();
		String savedBbsPic1 = AppEngine.getInstance().getSettings()
				.getBbsAddPic1();
		String savedBbsPic2 = AppEngine.getInstance().getSettings()
				.getBbsAddPic2();
		String savedBbsPic3 = AppEngine.getInstance().getSettings()
				.getBbsAddPic3();
		int savesBbsSelectedGameId = AppEngine.getInstance().getSettings()
				.getBbsAddSelectedGameId();
		// 定制版使用它自己的游戏ID，不使用草稿中的游戏
		if (savesBbsSelectedGameId != -1
				&& !AppEngine.getInstance().getAppConfig()
						.isDingZhiBanVersion()) { 
			mGameId = savesBbsSelectedGameId;
		}

		if (!TextUtils.isEmpty(savedBbsContent)) {
			edtContent.setText(savedBbsContent);
		}

		if (!TextUtils.isEmpty(savedBbsPic1)) {
			// Each saved picture returns to its own slot because the slot position is set before
			// each setImage call.
			mCurrentSelectImagePos = 0;
			setImage(savedBbsPic1);
		}

		if (!TextUtils.isEmpty(savedBbsPic2)) {
			mCurrentSelectImagePos = 1;
			setImage(savedBbsPic2);
		}

		if (!TextUtils.isEmpty(savedBbsPic3)) {
			mCurrentSelectImagePos = 2;
			setImage(savedBbsPic3);
		}

		// 草稿游戏处理
		if (mGameId != -1) {
			// mGameId here may come from arguments, config or the draft, and the title shows that
			// game's real name.
			tvTitle.setText(AppEngine.getInstance().getFamilyDataManager()
					.getFamilyStruct(mGameId).getGameRealName());
			AppEngine.getInstance().getFamilyDataManager()
					.getFamilyStruct(mGameId);
		}

		// 删除草稿记录
		AppEngine.getInstance().getSettings().delBbsAddContent(savedBbsContent);
		// Each delete call receives the value read above, even when that value is empty.
		AppEngine.getInstance().getSettings().delBbsAddPic1(savedBbsPic1);
		AppEngine.getInstance().getSettings().delBbsAddPic2(savedBbsPic2);
		AppEngine.getInstance().getSettings().delBbsAddPic3(savedBbsPic3);
		AppEngine.getInstance().getSettings()
				.delBbsAddSelectedGameId(mGameId);
	}

	// 初始化模块
	private void init(View root) {
		MobclickAgent.onEvent(getBaseActivity(), "56");
		mPageName = "BBSAddView";
		// Both keys are optional; when absent, mOpenType stays OPEN_TYPE_LIST and mGameId stays
		// -1.
		if (getArguments() != null
				&& getArguments().containsKey(EXTRA_OPEN_TYPE)) {
			mOpenType = getArguments().getInt(EXTRA_OPEN_TYPE);
		}

		// 从游戏模块调用该模块,游戏gameid
		if (getArguments() != null && getArguments().containsKey(KEY_GAMEID)) {
			mGameId = getArguments().getInt(KEY_GAMEID);
		}

		mSendBtn = (Button) mRoot.findViewById(R.id.publish);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(mSendBtn);
				doSubmit();
			}
		});
		mCancelBtn = mRoot.findViewById(R.id.leftbackbtn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageCanceled();
			}
		});
		tvTitle = (TextView) root.findViewById(R.id.title);
		tvTitle.setText(getResources().getString(
				R.string.publish_select_gamearea));
		mTitleTips = (ImageView) root.findViewById(R.id.titletips);
		mTitleTips.setVisibility(View.VISIBLE);

		edtContent = (EditText) root.findViewById(R.id.edtContent);
		// The keyboard opens 200 ms later. A prefilled question set just below can still be
		// replaced by draft text when loadDraft runs afterwards.
		Utils.showSoftKeyBoardWithHandler(edtContent, 200);
		mSelectSpecial = root.findViewById(R.id.selectSpecial);
		if (getArguments() != null
				&& getArguments().containsKey(EXTRA_QUESTION)) {
			String question = getArguments().getString(EXTRA_QUESTION);
			edtContent.setText(question);
		}

		tvTextNum = (TextView) root.findViewById(R.id.tvTextNum);
		ivImage1 = (ImageView) root.findViewById(R.id.ivImage1);
		ivImage2 = (ImageView) root.findViewById(R.id.ivImage2);
		ivImage3 = (ImageView) root.findViewById(R.id.ivImage3);
		ivImageDel1 = (ImageView) root.findViewById(R.id.ivImageDel1);
		ivImageDel2 = (ImageView) root.findViewById(R.id.ivImageDel2);
		ivImageDel3 = (ImageView) root.findViewById(R.id.ivImageDel3);
		rlInvite = (RelativeLayout) root.findViewById(R.id.rlInvite);
		tvInviteNum = (TextView) root.findViewById(R.id.tvInviteNum);
		ivImageDel1.setOnClickListener(this);
		ivImageDel2.setOnClickListener(this);
		ivImageDel3.setOnClickListener(this);
		ivImage1.setOnClickListener(this);
		ivImage2.setOnClickListener(this);
		ivImage3.setOnClickListener(this);
		rlInvite.setOnClickListener(this);
		// The invite label starts at 0, which matches the list reset further down.
		String sFinalInfo = String.format(
				getResources().getString(R.string.bbs_invite_zhuanjia_num),
				0 + "");
		tvInviteNum.setText(sFinalInfo);
		// The counter shows the characters still allowed, so it starts at the full cap.
		tvTextNum.setText(MAX_LENGTH + "");

		edtContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Example: with 20 characters the counter shows "5" in grey; with 27 it shows the
				// more_than text plus "2 " in red.
				int length = edtContent.getText().length();

				if (length > MAX_LENGTH) {
					tvTextNum.setText(getResources().getString(
							R.string.more_than)
							+ (length - MAX_LENGTH) + " ");
					tvTextNum.setTextColor(Color.RED);

				} else {
					tvTextNum.setText(MAX_LENGTH - length + "");
					tvTextNum.setTextColor(getResources().getColor(
							android.R.color.darker_gray));

				}
			}

			/**
			 * after textChanged
			 */
			public void afterTextChanged(Editable s) {
				// When the text passes the cap, one character before the cursor is removed. For
				// example, typing a 26th character at the end gives start = end = 26, so range
				// 25..26 is deleted and the length returns to 25.
				int bbsInputStart = edtContent.getSelectionStart();
				int bbsInputEnd = edtContent.getSelectionEnd();
				// 如果字数大于MAX_LENGTH
				boolean nLength = s.length() > MAX_LENGTH;
				// 长度超过MAX_LENGTH
				if (nLength) {
					Toast.makeText(getContext(),
							R.string.publish_blueprint_maxlength,
							Toast.LENGTH_LONG).show();
					s.delete(bbsInputStart - 1, bbsInputEnd);
					edtContent.setTextKeepState(s);
				}
			}

			/**
			 * before textChanged
			 */
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});

		// The camera flow returns its file path in the "extra_camera_path" extra. The path goes
		// through CommonUtils.compressImageAndDegreeImage before it is shown in the current slot.
		// The receiver is registered on the activity and unregistered in onDestroy.
		receiverCamera = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String retCameraPath = intent.getExtras().getString(
						"extra_camera_path");
				if (!TextUtils.isEmpty(retCameraPath)) {
					CommonUtils.compressImageAndDegreeImage(getContext(),
							retCameraPath, null, 80);
					setImage(retCameraPath);
				}
			}
		};
		getBaseActivity()
				.registerReceiver(receiverCamera,
						new IntentFilter(
								"action_receive_camera"));
		// Clears the invited experts, so every opening of the form starts with no invitations.
		AppEngine.getInstance().getSettings()
				.setInviteZhuanJiaData(new ArrayList<>());
		initSelectView(root);
	}

	private void initSelectView(View root) {
		mSpecialAreanView = (SelectSpecilaAreaView) root
				.findViewById(R.id.specialAreaview);
		mMaskView = root.findViewById(R.id.mask);
		mSpecialAreanView
				.setOnSelectListener(new SelectSpecilaAreaView.OnSelectListener() {

					@Override
					public void onSelecSpecial(int gameId, String specialName) {
						// Picking an area sets the game used by invite and submit, shows its name
						// and switches the arrow back to the down icon.
						mGameId = gameId;
						tvTitle.setText(specialName);
						mTitleTips
								.setImageResource(R.drawable.publish_listselect_indictor);
					}

					@Override
					public void onOpenSelectSpectial(boolean isShow) {
						// The mask covers the form while the selector is open, and tapping it
						// closes the selector.
						if (isShow) {
							mMaskView.setVisibility(View.VISIBLE);
						} else {
							mMaskView.setVisibility(View.GONE);
						}
					}
				});

		// The area picker is only wired when no game was given yet. Otherwise the arrow is hidden
		// and the title shows the given game.
		if (mGameId == -1) {
			mSelectSpecial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSpecialAreanView.isShow()) {
						mSpecialAreanView.showOrHide(false);
						mTitleTips
								.setImageResource(R.drawable.publish_listselect_indictor);
					} else {
						// Opening hides the keyboard first and waits 200 ms before it turns the
						// arrow up and shows the selector; closing happens at once.
						Utils.hideSoftKeyBoard(edtContent);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mTitleTips
										.setImageResource(R.drawable.publish_listselect_indictor_up);
								mSpecialAreanView.showOrHide(true);
							}
						}, 200);

					}
				}
			});
		} else {
			mTitleTips.setVisibility(View.GONE);
			CSProto.GameMiniInfo fs = AppEngine.getInstance().getFamilyDataManager().getFamilyStruct(mGameId);
			tvTitle.setText(fs.getGameRealName());
		}

		mMaskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpecialAreanView.showOrHide(false);
				mTitleTips.setImageResource(R.drawable.publish_listselect_indictor);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The checks are independent ifs, but each view id matches at most one branch.
		int viewId = v.getId();
		if (viewId == R.id.llLogo) {
			pageCanceled();
		}
		// An image and its delete icon share one toggle. A filled slot is cleared (placeholder
		// image, transparent delete icon, null tag), so tapping a filled image removes it. An
		// empty slot records its position and opens the picker.
		if (viewId == R.id.ivImage1 || viewId == R.id.ivImageDel1) {
			if (ivImage1.getTag() != null) {
				ivImage1.setImageResource(R.drawable.btn_bbs_add_addimage);
				ivImageDel1
						.setImageResource(R.drawable.transparent);
				ivImage1.setTag(null);
			} else {
				mCurrentSelectImagePos = 0;
				addImage();
			}
		}
		if (viewId == R.id.ivImage2 || viewId == R.id.ivImageDel2) {
			if (ivImage2.getTag() != null) {
				ivImage2.setImageResource(R.drawable.btn_bbs_add_addimage);
				ivImageDel2
						.setImageResource(R.drawable.transparent);
				ivImage2.setTag(null);
			} else {
				mCurrentSelectImagePos = 1;
				addImage();
			}
		}
		if (viewId == R.id.ivImage3 || viewId == R.id.ivImageDel3) {
			if (ivImage3.getTag() != null) {
				ivImage3.setImageResource(R.drawable.btn_bbs_add_addimage);
				ivImageDel3
						.setImageResource(R.drawable.transparent);
				ivImage3.setTag(null);
			} else {
				mCurrentSelectImagePos = 2;
				addImage();
			}
		}
		if (viewId == R.id.rlInvite) {
			// 必须要选择游戏专区才能进行操作
			if (mGameId == -1) {
				Utils.showGlobleToast(getString(R.string.publish_must_gameid),
						Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			} else {
				IntentForwardUtils.gotoExpertRank(getBaseActivity(), mGameId,
						true);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		pageCanceled();
		// Returning true consumes back so the draft prompt can run.
		return true;
	}

	@SuppressWarnings("deprecation")
	private void pageCanceled() {
		// The prompt appears only when the trimmed text or any image tag is non-empty. For
		// example, text of only spaces with no images closes the page at once.
		if (!TextUtils.isEmpty(edtContent.getText().toString().trim())
				|| !TextUtils.isEmpty((String) ivImage1.getTag())
				|| !TextUtils.isEmpty((String) ivImage2.getTag())
				|| !TextUtils.isEmpty((String) ivImage3.getTag())) {
			// 保存草稿提示框
			String[] items = { getString(R.string.publish_save_draft),
					getString(R.string.publish_del_draft),
					getString(R.string.publish_cancel) };
			DialogUtils.showListDialog(getContext(), items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Saving writes only the non-empty text, the filled slots and a chosen
							// game id, then closes the page.
							if (which == SAVEDNUM) {
								showProgressDialog();
								// 保存草稿
								String bbsContent = edtContent.getText()
										.toString();
								if (!TextUtils.isEmpty(bbsContent)) {
									AppEngine
											.getInstance()
											.getSettings()
											.setBbsAddContent(
													bbsContent);
								}
								if (ivImage1.getTag() != null) {
									AppEngine
											.getInstance()
											.getSettings()
											.setBbsAddPic1(
													(String) ivImage1
															.getTag());
								}
								if (ivImage2.getTag() != null) {
									AppEngine
											.getInstance()
											.getSettings()
											.setBbsAddPic2(
													(String) ivImage2
															.getTag());
								}
								if (ivImage3.getTag() != null) {
									AppEngine
											.getInstance()
											.getSettings()
											.setBbsAddPic3(
													(String) ivImage3
															.getTag());
								}
								if (mGameId != -1) {
									AppEngine
											.getInstance()
											.getSettings()
											.setBbsAddSelectedGameId(
													mGameId);
								}
								Toast.makeText(getContext(),
										getString(R.string.publish_draft_save_suc),
										Toast.LENGTH_LONG).show();
								removeProgressDialog();
								dialog.dismiss();
								getBaseActivity().popFragment();
							} else if (which == DELETENUM) {
								// 放弃草稿
								AppEngine
										.getInstance()
										.getSettings()
										.delBbsAddSelectedGameId(
												mGameId);
								Toast.makeText(
										getContext(),
										getString(R.string.publish_draft_remove_suc),
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
								getBaseActivity().popFragment();
							} else if (which == CANCLENUM) {
								dialog.dismiss();
							}
						}
					});
		} else {
			getBaseActivity().popFragment();
		}
	}

	private void setImage(String imgPath) {
		switch (mCurrentSelectImagePos) {
		case 0:
			ImageLoader.getInstance().displayImage("file://" + imgPath,
					ivImage1, ImageLoaderUtils.sNormalOption);
			ivImage1.setTag(imgPath);
			ivImageDel1.setImageResource(R.drawable.icon_bbs_add_del);
			break;
		case 1:
			ImageLoader.getInstance().displayImage("file://" + imgPath,
					ivImage2, ImageLoaderUtils.sNormalOption);
			ivImage2.setTag(imgPath);
			ivImageDel2.setImageResource(R.drawable.icon_bbs_add_del);
			break;
		case 2:

			ImageLoader.getInstance().displayImage("file://" + imgPath,
					ivImage3, ImageLoaderUtils.sNormalOption);
			ivImage3.setTag(imgPath);
			ivImageDel3.setImageResource(R.drawable.icon_bbs_add_del);

			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure shows a toast: empty, fewer than 5,
	 * more than MAX_LENGTH, no game, no network (a network type below 0), then a login status
	 * other than 2, which opens the login dialog and stops. For example, 3 characters gives the
	 * ask_error_word_less toast.
	 */
	private void doSubmit() {

		Utils.hideSoftKeyBoard(edtContent);
		String content = edtContent.getText().toString();

		int length = content.length();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getContext(),
					getString(R.string.ask_error_empty), Toast.LENGTH_SHORT)
					.show();
		} else if (length < 5) {
			Toast.makeText(getContext(),
					getString(R.string.ask_error_word_less),
					Toast.LENGTH_SHORT).show();
		} else if (length > MAX_LENGTH) {
			Toast.makeText(getContext(),
					getString(R.string.ask_error_word_more),
					Toast.LENGTH_SHORT).show();
		} else if (mGameId == -1) {
			Toast.makeText(getContext(),
					getString(R.string.publish_must_gameid), Toast.LENGTH_LONG)
					.show();
		} else if (NetworkInfoManager.getUserNetWorkType(getContext()) < 0) {
			Toast.makeText(getContext(), R.string.network_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// 判断用户是否已经登陆
			if (AppEngine.getInstance().getLoginInfoManager().getLoginStatus() != 2) {
				MobclickAgent.onEvent(getContext(), "130",
						"negative");
				final LoginDialog dialog = new LoginDialog(R.style.loginDialog,
						getBaseActivity());
				dialog.show();
				return;
			}
			// The send button is guarded against a second tap before the progress dialog appears.
			Utils.avoidDuplicateSubmit(mSendBtn);
			showProgressDialog();
			// picNum counts the filled slots, so it equals the size of the pics list built below.
			int picNum = 0;
			if (ivImage1.getTag() != null) {
				picNum++;
			}
			if (ivImage2.getTag() != null) {
				picNum++;
			}
			if (ivImage3.getTag() != null) {
				picNum++;
			}
			int blockId = CommonUtils.getBlockId(mGameId,
					CSProto.eBlockType.E_Block_TypeAsk);
			// 1201 through PostMessageManager, which uploads the pictures and drops the draft kept
			// here once the question is in; the form closes and the board reloads.
			List<String> pics = new ArrayList<String>();
			List<Integer> invites = new ArrayList<Integer>();
			for (ImageView iv : new ImageView[] { ivImage1, ivImage2, ivImage3 })
				if (iv.getTag() != null)
					pics.add((String) iv.getTag());
			// Invited ids are stored as strings and must parse as integers, or Integer.valueOf
			// throws NumberFormatException.
			for (String uid : AppEngine.getInstance().getSettings().getInviteZhuanJiaData())
				invites.add(Integer.valueOf(uid));
			// All three slots are written, together with the text and game id, even when a slot is
			// empty.
			AppEngine.getInstance().getSettings().setBbsAddContent(content);
			AppEngine.getInstance().getSettings().setBbsAddPic1((String) ivImage1.getTag());
			AppEngine.getInstance().getSettings().setBbsAddPic2((String) ivImage2.getTag());
			AppEngine.getInstance().getSettings().setBbsAddPic3((String) ivImage3.getTag());
			AppEngine.getInstance().getSettings().setBbsAddSelectedGameId(mGameId);
			PostMessageManager.getInstance().publishAsk(blockId, content, picNum, invites, 0, mGameId, 0, pics, false);
			removeProgressDialog();
			// The form closes as soon as publishing is handed off, without waiting for a server
			// reply.
			getBaseActivity().popFragment();
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_BBSLISTVIEW_REFRESH"));
		}

	}

	/**
	 * Opens the system image picker; its answer arrives in onActivityResult under
	 * REQUEST_ALBUMS_IMAGE.
	 */
	private void addImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();

		Utils.hideSoftKeyBoard(edtContent);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		loadZhuanJiaInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver registered in init is removed from the same activity.
		if (receiverCamera != null) {
			getBaseActivity().unregisterReceiver(receiverCamera);
		}
	}

	@Override
	public void handleHttpResponse(Message msg) {

		// When checkNetworkMsg passes, arg1 46 marks the post-article reply. Succ closes the form
		// and refreshes, return code 7 shows the sensitive-word toast, and any other code shows
		// ask_fail. Every branch removes the progress dialog.
		if (checkNetworkMsg(msg)) {
			if (msg.arg1 == 46) {
				CSProto.PostArticleSC sc = (CSProto.PostArticleSC) msg.obj;
				if (sc == null) {
					removeProgressDialog();
					return;
				}
				int result = sc.getRet().getNumber();
				if (result == CSProto.eCommRet.Succ.getNumber()) {
					removeProgressDialog();
					MobclickAgent.onEvent(getContext(), "192",
							"submit");
					edtContent.setText("");
					// These ids are read from the reply but not passed on here; only the score and
					// coin changes go to the login manager.
					final int articleId = sc.getArticleId();
					final int fatherId = sc.getFatherArticleId();
					final int postType = sc.getPostType().getNumber();
					AppEngine
							.getInstance()
							.getLoginInfoManager()
							.setWanbaDouDanChanged(sc.getScoreGet(),
									sc.getChgGoldCoins());

					// 发送结果广播
					getBaseActivity().popFragment();
					// Notifies the activity's other fragments with code 7 after this one is
					// popped.
					getBaseActivity().sendBroadcastToFragments(7);

					if (mOpenType == OPEN_TYPE_LIST) {
						Intent intent = new Intent(
								"ACTION_BBSLISTVIEW_REFRESH");
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(intent);
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 0);
						IntentForwardUtils.gotoAskListActivity(getBaseActivity(), mGameId, bundle.getInt("type"));
					}
				} else if (sc.getRet().getNumber() == 7) {
					removeProgressDialog();
					Toast.makeText(getContext(),
							getText(R.string.contain_sensitive_word),
							Toast.LENGTH_LONG).show();
				} else {
					removeProgressDialog();
					Toast.makeText(getContext(), getText(R.string.ask_fail),
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// On a failed request, msg.obj holds the command number. A null obj only closes the
			// progress dialog, and command 46 also shows bbs_create_fail.
			if (msg.obj == null) {
				removeProgressDialog();
				return;
			}
			int cmd = (Integer) msg.obj;
			if (cmd == 46) {
				removeProgressDialog();
				Toast.makeText(getContext(),
						getString(R.string.bbs_create_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ALBUMS_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// The picked URI is turned into a file path by CommonUtils.getPath and placed in
				// the slot chosen before the picker opened. A cancelled pick (any result other
				// than RESULT_OK) is ignored.
				Uri uri = data.getData();
				if (uri == null) {
					Utils.toastDebugMsg(getString(R.string.insert_pic_error));
					return;
				}
				String imgPath = CommonUtils.getPath(uri, getBaseActivity());
				setImage(imgPath);
			}
			break;
		}
	}

	/**
	 * Camera result receiver, created and registered in init; a null value skips the unregister
	 * call in onDestroy.
	 */
	private BroadcastReceiver receiverCamera;
}
