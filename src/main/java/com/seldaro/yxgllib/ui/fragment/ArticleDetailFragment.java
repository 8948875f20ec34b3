/*
 * Shows one article with its comments below, a like button and a comment box. onCreateView reads
 * the id from the arguments and builds a WebView as the list's header. It then asks for the
 * article and its comments, and each reply comes back to handleHttpResponse keyed by msg.arg1. The
 * article body is turned into HTML plus a list of its pictures, and the page's script calls
 * openLargePhoto with that list. Replies to the like and to a posted comment are also copied to
 * the handler set with setParentHandler.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.ArticleContentInfo;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ContentPaserManager;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An article (argument "ArticleId"): its page from 4, drawn into the article template, its
 * comments (18), a comment box that sends 17 (open from the start when "toComment"), and like
 * (5). The parent handler, if set, hears the replies to what the page sent (like, comment).
 */
public class ArticleDetailFragment extends BaseFragment {
	/**
	 * Optional; while it is null nothing is forwarded.
	 */
	private Handler mParentHandler;
	private int mArticleId;
	/**
	 * The like count from the article reply, raised by one after each successful like.
	 */
	private int mLikeNum;
	private WebView mWebView;
	private TextView mLike;
	private View mCommentBox;
	private EditText mCommentEdit;
	private final CommentAdapter mAdapter = new CommentAdapter();
	/**
	 * Pictures of the current article; replaced with each article reply, and copied before being
	 * handed to the photo viewer.
	 */
	private final List<String> mPicList = new ArrayList<String>();

	public void setParentHandler(Handler handler) {
		mParentHandler = handler;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.article_detail, container, false);
		// The arguments must be set and must hold "ArticleId", because getArguments() is used here
		// without a null check.
		mArticleId = getArguments().getInt("ArticleId");
		mRoot.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mWebView = new WebView(getActivity());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposed to the page's script under the name "jstojava"; only methods marked
		// JavascriptInterface can be reached from it.
		mWebView.addJavascriptInterface(new Object() {
			/** A picture of the article tapped (the template's images call this). */
			@JavascriptInterface
			public void openLargePhoto(String url) {
				IntentForwardUtils.gotoLargePhotoActivity(getActivity(), url, new ArrayList<String>(mPicList));
			}
		}, "jstojava");
		ListView list = (ListView) mRoot.findViewById(R.id.lvArticleComments);
		// The article is a header that cannot be selected, so it scrolls together with the
		// comments.
		list.addHeaderView(mWebView, null, false);
		list.setAdapter(mAdapter);
		mLike = (TextView) mRoot.findViewById(R.id.tvArticleLike);
		mLike.setText(getString(R.string.article_like_num, 0));
		mLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the reply arrives, so one tap sends one like; handleHttpResponse
				// enables it again only if the like failed.
				mLike.setEnabled(false);
				HttpHelper.sendUserAction(mHandler, mArticleId, CSProto.eAction.E_Action_Like);
			}
		});
		mCommentBox = mRoot.findViewById(R.id.article_comment_box);
		mCommentEdit = (EditText) mRoot.findViewById(R.id.etArticleComment);
		mRoot.findViewById(R.id.tvArticleComment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentBox();
			}
		});
		mRoot.findViewById(R.id.btnArticleSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		if (getArguments().getBoolean("toComment"))
			openCommentBox();
		applySkin();
		HttpHelper.getArticleDetail(mHandler, mArticleId);
		// Both requests go out together, and the article and the comments fill in separately as
		// their replies come.
		HttpHelper.getCommentList(mHandler, mArticleId, 1, 0);
		return mRoot;
	}

	private void openCommentBox() {
		mCommentBox.setVisibility(View.VISIBLE);
		mCommentEdit.requestFocus();
	}

	/** A user who is not logged in is sent to log in, and nothing is sent. */
	private void sendComment() {
		if (!LoginManager.getInstance().isLogin()) {
			LoginManager.getInstance().doLogin(getActivity());
			return;
		}
		String text = mCommentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), R.string.article_comment_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		HttpHelper.sendArticleComment(mHandler, mArticleId, text, 0, 0, 0, 0);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// A failed reply, or one that arrives with no activity, shows nothing. The one exception
		// is a failed like, which re-enables the button; otherwise it would stay disabled.
		if (getActivity() == null || !checkNetworkMsg(msg)) {
			if (msg.arg1 == 5 && mLike != null)
				mLike.setEnabled(true);
			return;
		}
		switch (msg.arg1) {
		case 4:
			CSProto.ArticleDetailSC detail = (CSProto.ArticleDetailSC) msg.obj;
			if (detail.getRet() != CSProto.eCommRet.Succ) {
				Toast.makeText(getActivity(), R.string.article_gone, Toast.LENGTH_SHORT).show();
				return;
			}
			// The parser turns the content and the author info into the HTML loaded below and the
			// list of the article's picture URLs.
			ArticleContentInfo info = ContentPaserManager.getInstance().loadArticleDetailContent(getActivity(),
					detail.getGetWanbadan(), detail.hasUserInfo(), detail.getContentTips(), detail.getUserInfo(),
					detail.getIsFollowed(), detail.getContent());
			mPicList.clear();
			mPicList.addAll(info.getPicList());
			mWebView.loadDataWithBaseURL(null, info.getHtml(), "text/html", "utf-8", null);
			mLikeNum = detail.getLikeNum();
			mLike.setText(getString(R.string.article_like_num, mLikeNum));
			break;
		case 18:
			// The whole comment list is replaced with the reply's list.
			mAdapter.setComments(((CSProto.GetCommentSC) msg.obj).getCommentsList());
			break;
		case 17:
			CSProto.CommentSC comment = (CSProto.CommentSC) msg.obj;
			// On success the reply carries the new comment list, which replaces the shown one, and
			// the box is cleared and hidden. The toast below shows in both cases.
			if (comment.getRet() == CSProto.eCommRet.Succ) {
				mCommentEdit.setText("");
				mCommentBox.setVisibility(View.GONE);
				mAdapter.setComments(comment.getCommentsList());
			}
			Toast.makeText(getActivity(), comment.getRet() == CSProto.eCommRet.Succ ? R.string.article_comment_suc
					: R.string.article_comment_fail, Toast.LENGTH_SHORT).show();
			toParent(msg);
			break;
		case 5:
			// Success keeps the button disabled and adds one to the count: 7 from the article
			// reply shows as 8. A failure enables the button for another try.
			if (((CSProto.UserActionSC) msg.obj).getRet() == CSProto.eCommRet.Succ)
				mLike.setText(getString(R.string.article_like_num, ++mLikeNum));
			else
				mLike.setEnabled(true);
			toParent(msg);
			break;
		}
	}

	private void toParent(Message msg) {
		if (mParentHandler != null)
			mParentHandler.sendMessage(Message.obtain(mParentHandler, msg.what, msg.arg1, msg.arg2, msg.obj));
	}

	@Override
	public void onDestroyView() {
		// The WebView is destroyed before the view hierarchy goes, so its resources are released.
		mWebView.destroy();
		super.onDestroyView();
	}

	/** The comments, newest first as the server lists them: who wrote each, and what. */
	private class CommentAdapter extends BaseAdapter {
		private List<CSProto.CommentItem> mComments = new ArrayList<CSProto.CommentItem>();

		void setComments(List<CSProto.CommentItem> comments) {
			// Keeps the given list itself, not a copy.
			mComments = comments;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public CSProto.CommentItem getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the comment ids.
			return getItem(position).getCid();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused after that.
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_comment_item, parent, false);
			CSProto.CommentItem item = getItem(position);
			((TextView) convertView.findViewById(R.id.tvCommentUser)).setText(item.getUserInfo().getUserName());
			((TextView) convertView.findViewById(R.id.tvCommentContent)).setText(item.getContent());
			return convertView;
		}
	}
}
