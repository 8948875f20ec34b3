/*
 * Shows one reposted item with a video header above a paged list of hot and regular comments, and
 * lets the user post comments or replies to them. Each load sends the hot-comment and detail
 * requests together, and the hot-comment callback then chains the regular-comment request, so the
 * final callback can merge both lists. The shared pageIndex moves forward before a load-more and
 * back after a failed one. A tapped comment is cached in the CommentLayout, and the send handler
 * reads that cache to choose between a reply and a top-level comment.
 */
package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.CommentAdapter;
import com.ixsatro.gameshow.adapter.NoDataAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.CommentListResult;
import com.ixsatro.gameshow.http.rs.IntegralNodeResult;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.http.rs.ReprintResult;
import com.ixsatro.gameshow.model.Comment;
import com.ixsatro.gameshow.model.Integral;
import com.ixsatro.gameshow.model.ReprintDetail;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ArrayUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.UiUtil;
import com.ixsatro.gameshow.view.BottomDialog;
import com.ixsatro.gameshow.view.CommentTextView2;
import com.ixsatro.gameshow.view.HideKeyboardLayout;
import com.ixsatro.gameshow.view.VideoItemView;
import com.ixsatro.gameshow.widget.CommentLayout;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import com.ixsatro.gameshow.widget.FixedHeaderListView;

public class ForwordInfoActivity extends BaseActivity {

	private FixedHeaderListView mListView;
	/**
	 * Hot list from the most recent successful hot-comment response; a failed hot request leaves
	 * the previous value, which is null before the first success.
	 */
	private ArrayList<Comment> mHotCommentlist;
	private ArrayList<Comment> mAllCommentlist;
	private static final String EXTRA_FORWORD_ID = "fid";
	private static final String EXTRA_IS_COMMENT = "is_comment";
	private static final String EXTRA_VIDEO = "VIDEO";
	/**
	 * Id of the reposted item; it is 0 when the launch intent carries no id.
	 */
	private int forwordId;
	private CommentAdapter mAdapter;
	private VideoItemView mHeaderView;
	/**
	 * Comment last tapped in the list; the reply button reads it to build the input hint.
	 */
	private Comment comment;
	/**
	 * Zero-based page of regular comments: pull-down sets it to 0, and pull-up increments it
	 * before the request is sent.
	 */
	private int pageIndex = 0;
	private CommentLayout mCommentLayout;
	private Controller mController;
	/**
	 * Server-reported comment total, compared against the loaded page count in hasMoreData.
	 */
	private int totalCount;

	/**
	 * Login uid captured in loadData and reused by the chained regular-comment request.
	 */
	private int loginUserId;

	public static void active(Context context, Video v) {
		active(context, v, false);
	}

	/**
	 * The whole Video is passed so the header can render before the detail request returns.
	 */
	public static void active(Context context, Video v, boolean isComment) {
		Intent toHome = new Intent(context, ForwordInfoActivity.class);
		toHome.putExtra(EXTRA_VIDEO, v);
		toHome.putExtra(EXTRA_FORWORD_ID, v.getRid());
		toHome.putExtra(EXTRA_IS_COMMENT, isComment);
		context.startActivity(toHome);
	}


    /**
     * Launches with only the id, so the header stays empty until rerintDetailCallback binds the
     * detail.
     */
    public static void active(Context context, int forworId) {
        Intent intent = new Intent(context, ForwordInfoActivity.class);
        intent.putExtra(EXTRA_FORWORD_ID, forworId);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle arg0) {
		LogUtils.d("onCreate");
		super.onCreate(arg0);
		mController = Controller.getInstance(getApplicationContext());

		Intent intent = getIntent();
        forwordId = intent.getIntExtra(EXTRA_FORWORD_ID, 0);
		mAdapter = new CommentAdapter(this, mRequest);
		mAdapter.setUpType(5);
		mAdapter.setOnCommentTextClick(mCommentTextClick);
		initView();

		// The header is bound from the launch extra first; rerintDetailCallback rebinds it with
		// the fetched ReprintDetail.
		Video v = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
		if (v != null) {
			mHeaderView.bindValue(v);
		}
	}

	private void initView() {
		setContentView(R.layout.activity_info_common);
        setBarTitle("正文");

		mCommentLayout = (CommentLayout) findViewById(R.id.comment);
		mCommentLayout.setOnClickListener(mCommentClickListener);
		mCommentLayout.showCommentLayout(1);

		FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_content);

		// On no data, a NoDataAdapter replaces the list content, so the empty state appears below
		// the header.
		mListView = new FixedHeaderListView(this) {
			@Override
			public void noData() {
				super.noData();
				mListView.setAdapter(new NoDataAdapter(ForwordInfoActivity.this.mContext,
						2).hideTipImg());
			}
		};

		rootView.removeAllViews();

		// When reset runs, the comment bar returns to its previous state.
		HideKeyboardLayout frameLayout = new HideKeyboardLayout(this) {

			@Override
			protected void reset() {
				super.reset();
				if (mCommentLayout != null) {
					mCommentLayout.resetToPreviousState();
				}
			}
		};
		frameLayout.addView(mListView);
		rootView.addView(frameLayout);

		mHeaderView = new VideoItemView(this, mRequest);
		mHeaderView
				.setOnCommentClickListener(new VideoItemView.OnCommentClickListener() {

					@Override
					public void onComment() {
						mCommentLayout.select();
					}
				});
		mListView.addHeaderView(mHeaderView);
		mListView.setup();
		// Both directions reuse loadData, and only pageIndex distinguishes a refresh from a
		// load-more.
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndex++;
				loadData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int type = UiUtil.getViewTagIntegerValue(view,
						R.id.fixed_tag_type);
				Object tagData = UiUtil.getViewTagValue(view,
						R.id.fixed_tag_data);
				// Only rows tagged type 4 that carry CommentAdapter.Data are handled; the header
				// and other rows are ignored.
				if (null == tagData || type != 4) {
					return;
				}
				CommentAdapter.Data data = (CommentAdapter.Data) tagData;
				if (data.isComment()) {
					comment = (Comment) data.data;
					mCommentLayout.cacheComment(comment);
					showDialog();
				}
			}
		});

		setLeftTitleOnClick();
		mListView.openHeader();
	}

	/**
	 * Reads the comment cached in mCommentLayout, not the field. The uid stays 0 when nobody is
	 * logged in.
	 */
	private void showDialog() {
		Comment comment = mCommentLayout.getCacheComment();
		if (comment != null) {
			int report_id = comment.getId();
			BottomDialog mCmmentDialog = new BottomDialog(mContext);
			mCmmentDialog.show();
			int uid = 0;
			CSProto.UserDetail userInfos = AppEngine.getInstance()
					.getLoginInfoManager().getUserInfos();
			if (userInfos != null) {
				uid = userInfos.getYsxUid();
			}
			mCmmentDialog.setReplyCommentParams(true, uid, comment.getUid(),
					report_id, 3);
			mCmmentDialog.setOnClickListener(mReplyClickListener);
		}
	}

	/**
	 * Requires a logged-in user, then switches the comment bar to reply mode and prefixes the
	 * input with the target's nickname.
	 */
	private View.OnClickListener mReplyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CSProto.UserDetail userDetail = checkUserLogin();
			if (userDetail != null) {
				if (comment == null) {
					return;
				}
				mCommentLayout.showCommentLayout(2);
				mCommentLayout.cacheComment(comment);
				mCommentLayout.setHint("回复@" + comment.getNick() + ":");
			}
		}
	};

	/**
	 * A tap on the nickname part of the text is left to the text view; any other tap opens the
	 * reply dialog for the comment tagged under R.id.content.
	 */
	private View.OnClickListener mCommentTextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommentTextView2 textView = (CommentTextView2) v;
			boolean isClick = textView.isClickNick();
			if (!isClick) {
				comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
				if (comment != null) {
					mCommentLayout.cacheComment(comment);
					showDialog();
				}
			}
		}
	};

	/**
	 * Posts the input text. The cached comment's id becomes the parent id, and 0 is sent when no
	 * comment is cached.
	 */
	private View.OnClickListener mCommentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommentLayout commentLayout = (CommentLayout) v;
			Comment comment = commentLayout.getCacheComment();
			CSProto.UserDetail userDetail = checkUserLogin();
			if (userDetail != null) {
				AndroidUtils.hideKeyboard(v);
				ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
					@Override
					public void onCallback(IntegralResult result) {
						if (result.isSuccess()) {
							// The result payload is cast unchecked to a node holding an Integral.
							IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
									.getResult_data();
							if (result_data != null) {
								// 刷新个人中心数据
								GameShowService
										.refreshUserInfo(mContext);
								Integral integral = result_data
										.getIntegral();
								String reward_info = integral.getReward_info();
								if (!TextUtils.isEmpty(reward_info)) {
									Toast.makeText(
											getApplicationContext(),
											reward_info, Toast.LENGTH_LONG)
											.show();
								}
								String promote_tip = integral
										.getPromote_tip();
								if (integral.getIs_promote() == 1
										&& !TextUtils.isEmpty(promote_tip)) {
									ToastUtil.showToast(
											getApplicationContext(),
											promote_tip,
											Toast.LENGTH_LONG);
								}
							}
							// After a successful post, the input is cleared and the list goes back
							// to the first page.
							mCommentLayout.clear();
							pageIndex = 0;
							mListView.openHeader();
						} else {
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(mContext), Toast.LENGTH_SHORT);
						}
						// Re-enabled on both success and failure, pairing with the disable before
						// the request.
						mCommentLayout.setCommentBtnEnabled(true);
					}

				};
				mCommentLayout.setCommentBtnEnabled(false);
				// The text is read when the request is built, before the callback's clear()
				// empties it.
				if (comment != null) {
					mRequest.comment(5,
							userDetail.getYsxUid(), forwordId, mCommentLayout
									.getText().toString(), comment.getId(),
							callback);
				} else {
					mRequest.comment(5,
							userDetail.getYsxUid(), forwordId, mCommentLayout
									.getText().toString(), 0, callback);
				}
			}
		}
	};

	/**
	 * The hot-comment and detail requests go out in parallel; the regular-comment request is only
	 * sent from the hot-comment callback.
	 */
	private void loadData() {
		CSProto.UserDetail userInfos = AppEngine.getInstance().getLoginInfoManager()
				.getUserInfos();
		loginUserId = userInfos == null ? 0 : userInfos.getYsxUid();
        mRequest.loadReprintHotComments(forwordId, loginUserId, reprintHotCommentCallback);
        mRequest.loadReprintDetail(forwordId, loginUserId, pageIndex, rerintDetailCallback);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

    private ResultCallback<CommentListResult> reprintHotCommentCallback = new ResultCallback<CommentListResult>() {
        @Override
        public void onCallback(CommentListResult result) {
            if(result.isSuccess()) {
                mHotCommentlist = result.getList();
            }
            // Sent whether or not the hot request succeeded, using pageIndex and loginUserId as
            // they are when this callback runs.
            mRequest.loadReprintComments(forwordId, loginUserId, pageIndex, reprintCommentCallback);
        }
    };

	private ResultCallback<CommentListResult> reprintCommentCallback = new ResultCallback<CommentListResult>() {
		@Override
		public void onCallback(CommentListResult result) {
			// Ends the refresh indicator in every outcome; the detail callback also ends it,
			// whichever response arrives first.
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				mListView.setHasMoreData(hasMoreData());
				mAllCommentlist = result.getList();
				// Page 0 replaces the adapter contents or shows the empty state; later pages
				// append.
				if (pageIndex == 0) {
					if (ArrayUtils.isEmpty(mHotCommentlist, mAllCommentlist)) {
						mListView.noData();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mHotCommentlist,
								mAllCommentlist);
					}
				} else {
					// Later pages append to what is shown; the hot list is passed again together
					// with the new regular comments.
					mAdapter.addData(mHotCommentlist,
							mAllCommentlist);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// Undoes the pull-up increment, so the next pull-up asks for the same page again.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

    private ResultCallback<ReprintResult> rerintDetailCallback = new ResultCallback<ReprintResult>() {
        @Override
        public void onCallback(ReprintResult result) {
            loadFinished();

            if (result.isSuccess()) {
                ReprintDetail reprintDetail = result.getResult_data();

                mHeaderView.bindValue(reprintDetail);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };

	/**
	 * Assumes 10 comments per page. For example, with totalCount 25, page 1 gives 25 > 20, so more
	 * data; page 2 gives 25 > 30, so none.
	 */
	private boolean hasMoreData() {
		return totalCount > (pageIndex + 1) * 10;
	}

	/**
	 * A failed load-more rolls back the page and shows a toast. A failed first page shows the full
	 * network-error view only if the list is still empty, and otherwise keeps the current content
	 * and shows a toast.
	 */
	private void networkErr() {
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}

		}
	}

}
