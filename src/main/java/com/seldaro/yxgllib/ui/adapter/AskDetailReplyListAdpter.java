/*
 * Renders a question's answers and their comments as one flat list of AnswerItem rows. Rows typed
 * answer_type_checkmore use the check-more layout, and every other row uses the answer layout,
 * where layer DATA_LAYER_3 marks a comment drawn indented under its answer. addFakeMsg adds
 * placeholders with negative ids while an answer is being sent, and later replaceFakeMsg swaps
 * them for the real answer or clearFakeMsg drops them. Adopt and like changes are applied in place
 * by rebuilding the protobuf item.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of a question page (AskDetailActivity), each with its first comments and a "check
 * more" row (AnswerItem rows, as CommunityGenTieAdapter lists a post's floors): who answered,
 * the text and picture, the adopted mark; the asker may adopt one answer while none is adopted;
 * like and the more menu go to the listener. Answers with a negative id are placeholders of one
 * being sent.
 */
public class AskDetailReplyListAdpter extends BaseAdapter {

	/**
	 * Each button hands over the DataItem of its row; while no listener is set, clicks do nothing.
	 */
	public interface OnMoreActionClickListener {
		void onMoreActionClik(CSProto.DataItem item);

		void onAcceptClick(CSProto.DataItem item);

		void onLikeClic(CSProto.DataItem item);
	}

	private final Context mContext;
	private final List<AnswerItem> mDataList = new ArrayList<AnswerItem>();
	private OnMoreActionClickListener mListener;
	/**
	 * The asker's user id, compared with the viewer's id to decide who may adopt.
	 */
	private int mAskUid;
	/**
	 * The adopted answer's id. It is 0 while none is adopted, which is the only state that shows
	 * accept buttons.
	 */
	private int mSolvedId;

	public AskDetailReplyListAdpter(Context context, Handler handler) {
		mContext = context;
	}

	public void setOnMoreActionClicListener(OnMoreActionClickListener listener) {
		mListener = listener;
	}

	/** A page of rows; isDown: the first page (the list starts again). */
	public void setDataList(List<AnswerItem> list, boolean isDown, int askUid, int solvedId) {
		// When isDown is true the list is cleared first. askUid and solvedId are replaced on every
		// call, even when a page is appended.
		if (isDown)
			mDataList.clear();
		mDataList.addAll(list);
		mAskUid = askUid;
		mSolvedId = solvedId;
		notifyDataSetChanged();
	}

	public void clearList() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	public void addFakeMsg(CSProto.DataItem item) {
		// The item should carry a negative id, so its row hides accept, like and more, and
		// replaceFakeMsg or clearFakeMsg can find it again.
		mDataList.add(row("answer_type_normol", item));
		notifyDataSetChanged();
	}

	/** The placeholder becomes the answer the server kept. */
	public void replaceFakeMsg(CSProto.DataItem item) {
		// Only the first placeholder is replaced, at its own position; with several pending, each
		// reply takes the earliest one.
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).getDataItem().getId() < 0) {
				mDataList.set(i, row("answer_type_normol", item));
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void clearFakeMsg() {
		// The loop walks backwards, so a removal does not shift rows that are still to be checked.
		for (int i = mDataList.size() - 1; i >= 0; i--) {
			if (mDataList.get(i).getDataItem().getId() < 0)
				mDataList.remove(i);
		}
		notifyDataSetChanged();
	}

	/** Drops the answer (or comment) and the rows under it. */
	public void deleteAnswerItem(int id) {
		for (int i = mDataList.size() - 1; i >= 0; i--) {
			CSProto.DataItem item = mDataList.get(i).getDataItem();
			// This matches the row itself and any comment whose parent is that row. For example,
			// deleting answer 7 also drops the layer-3 rows whose parentId is 7.
			if (item.getId() == id || (item.getLayer() == CSProto.eDataLayer.DATA_LAYER_3 && item.getParentId() == id))
				mDataList.remove(i);
		}
		notifyDataSetChanged();
	}

	public void updateAdoptStatus(int aid) {
		// Storing the id hides every accept button on the next draw, since they show only while
		// mSolvedId is 0.
		mSolvedId = aid;
		update(aid, true);
	}

	public void updateLikeStatus(int aid) {
		update(aid, false);
	}

	private void update(int aid, boolean adopted) {
		for (int i = 0; i < mDataList.size(); i++) {
			AnswerItem row = mDataList.get(i);
			CSProto.DataItem item = row.getDataItem();
			// Comment rows are skipped, so a comment that shares the answer's id is not marked.
			if (item.getId() == aid && item.getLayer() != CSProto.eDataLayer.DATA_LAYER_3) {
				CSProto.StatusSet.Builder status = item.getStatusSet().toBuilder();
				if (adopted)
					status.setAdopted(true);
				else
					status.setLiked(true);
				// A protobuf message cannot be changed in place, so a copy with the new status is
				// built and set back on the row.
				row.setDataItem(item.toBuilder().setStatusSet(status).build());
			}
		}
		notifyDataSetChanged();
	}

	private static AnswerItem row(String type, CSProto.DataItem item) {
		AnswerItem row = new AnswerItem();
		row.setType(type);
		row.setDataItem(item);
		return row;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public AnswerItem getItem(int position) {
		// A position out of range gives null instead of throwing.
		return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two layouts, 0 for answers and comments and 1 for check-more, and this must
		// match getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "answer_type_checkmore".equals(mDataList.get(position).getType()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerItem row = mDataList.get(position);
		// A check-more row has nothing to bind, so a recycled view is returned as it is.
		if (getItemViewType(position) == 1)
			return convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.community_detail_checkmore, parent, false);
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ask_answer_item, parent, false);
		final CSProto.DataItem item = row.getDataItem();
		// Every row not at layer DATA_LAYER_3 is drawn as an answer.
		boolean answer = item.getLayer() != CSProto.eDataLayer.DATA_LAYER_3;
		String name = item.getUserInfo().getUserName();
		TextView author = (TextView) convertView.findViewById(R.id.author);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		author.setText(name);
		author.setVisibility(answer ? View.VISIBLE : View.GONE);
		// A comment puts its author inline, before a full-width colon, because its author view is
		// hidden.
		content.setText(answer ? item.getContent() : name + "：" + item.getContent());
		// Comments are indented by 40dp, which is 120 px at density 3.0. Answers set the indent
		// back to 0 so a recycled comment view does not keep it.
		convertView.setPadding(answer ? 0 : Math.round(40 * mContext.getResources().getDisplayMetrics().density), 0, 0, 0);
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		// Only an answer's first picture is shown, as a thumbnail; comments never show one.
		pic.setVisibility(answer && item.getPicItemsCount() > 0 ? View.VISIBLE : View.GONE);
		if (pic.getVisibility() == View.VISIBLE)
			ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(item.getPicItems(0).getUrl()), pic,
					ImageLoaderUtils.sNormalOption);
		convertView.findViewById(R.id.adopted).setVisibility(answer && item.getStatusSet().getAdopted() ? View.VISIBLE : View.GONE);
		// the asker adopts another's answer while none is adopted
		int me = AppEngine.getInstance().getSettings().getUserId();
		TextView accept = (TextView) convertView.findViewById(R.id.acceptAnswer);
		// Accept shows only for a sent answer (id above 0) while nothing is adopted, when the
		// viewer is the asker and the answer is by someone else.
		accept.setVisibility(answer && item.getId() > 0 && mSolvedId == 0 && mAskUid == me
				&& item.getUserInfo().getUserId() != me ? View.VISIBLE : View.GONE);
		TextView like = (TextView) convertView.findViewById(R.id.like);
		// Placeholders, with id 0 or below, hide like and more, so no action reaches an answer
		// that has not been sent.
		like.setVisibility(answer && item.getId() > 0 ? View.VISIBLE : View.GONE);
		like.setSelected(item.getStatusSet().getLiked());
		View more = convertView.findViewById(R.id.more);
		more.setVisibility(answer && item.getId() > 0 ? View.VISIBLE : View.GONE);
		// One listener per bind sorts clicks by view id; it is made anew on each bind so it
		// captures this row's item, not that of the row the view showed before.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener == null)
					return;
				if (v.getId() == R.id.acceptAnswer)
					mListener.onAcceptClick(item);
				else if (v.getId() == R.id.like)
					mListener.onLikeClic(item);
				else
					mListener.onMoreActionClik(item);
			}
		};
		accept.setOnClickListener(click);
		like.setOnClickListener(click);
		more.setOnClickListener(click);
		return convertView;
	}
}
