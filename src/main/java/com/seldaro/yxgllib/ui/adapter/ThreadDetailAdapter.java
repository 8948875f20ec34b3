/*
 * Lists a thread's comments as rows that show a formatted time and the commenter's id followed by
 * the comment text. The commenter's id gets an extra marker when the commenter also started the
 * topic. Comments posted locally can be appended before the server answers and carry a negative
 * cid. replaceFakeMsgToReal later copies the server-assigned cid into the first of them, and
 * clearFakeMsg drops them all. Every change except replaceFakeMsgToReal calls notifyDataSetChanged
 * itself.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.textwidget.CellTextView;
import com.seldaro.yxgllib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreadDetailAdapter extends BaseAdapter {
	
    private Context mContext;
	private List<CSProto.CommentItem> mDataList = new ArrayList<CSProto.CommentItem>();
	private LayoutInflater mInflater;
	private OnMoreActionClickListener mListener;

	public ThreadDetailAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void clearList() {
		mDataList.clear();
		notifyDataSetChanged();
	} 

	/**
	 * needClear is unboxed, so it must not be null. Passing false appends the list, which is how
	 * later pages extend the list.
	 */
	public void setDataList(List<CSProto.CommentItem> list, Boolean needClear) {
		if (needClear)
			mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnUserActionListener(OnMoreActionClickListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CSProto.CommentItem getItem(int position) {
		// Returns null for any position outside 0..size-1 instead of throwing.
		return (position >= 0 && position <= mDataList.size() - 1) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CSProto.CommentItem info = getItem(position);
		ViewHolder holder;
		if (null == convertView || null==convertView.getTag()) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.thread_detail_list_item,
					parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment=(CellTextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fillValues(holder, info);
		return convertView;
	}
	
	
	private void fillValues(final ViewHolder holder, CSProto.CommentItem threadInfo) {
		holder.time.setText(CommonUtils.getFormatTime(mContext, threadInfo.getTime()));
		
		holder.comment.setTextColorLink(mContext.getResources().getColor(R.color.color_http));
		String Msg;
		// Compares the topic owner's uid with the commenter's id. When they match, the marker text
		// is inserted between the id and the content.
		if(threadInfo.getTopicUid()==threadInfo.getUserInfo().getUserId()){
			 Msg="u"+threadInfo.getUserInfo().getUserId()+"[楼主]： "+threadInfo.getContent();
		}else{
			Msg="u"+threadInfo.getUserInfo().getUserId()+"："+threadInfo.getContent();	
		}
		// The built string is passed with the comment's at-users and author to
		// MsgCellBuilder.scan, and the result is set on the CellTextView.
		holder.comment.setText(new MsgCellBuilder().scan(mContext, Msg, threadInfo.getAtUsersList(),threadInfo.getUserInfo()));	
	}

	static class ViewHolder {
		ImageView isLouzhu;
		HeadView headView;
		TextView author;
		TextView time;
		RelativeLayout moreActionContent;
		ImageView userAction;
		CellTextView comment;
	}
	
	public interface OnMoreActionClickListener {
		public void moreActionOnClick(CSProto.CommentItem info);
	}
	
	public void addFakeCommentItem(CSProto.CommentItem info){
		mDataList.add(info);
		notifyDataSetChanged();
	}
	
	/**
	 * 将消息列表里的假消息换成真实消息
	 */
	public void replaceFakeMsgToReal(CSProto.CommentItem realitem){
		// Only the first comment with a negative cid is updated. It keeps its own content and time
		// and takes just the cid from realitem. This method does not call notifyDataSetChanged.
		for(int i = 0; i < mDataList.size(); i++){
			CSProto.CommentItem item = mDataList.get(i);
			if(item.getCid() < 0){
				CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder(item);
				builder.setCid(realitem.getCid());
				//必须先删除
				mDataList.remove(item);
				// remove(item) drops the first equal element. The items before index i all have
				// non-negative cids, so it is the one at i, and reinserting there keeps the order.
				mDataList.add(i, builder.build());
				break;
			}
		}
	}
	
	/**
	 * 清除假消息
	 */
	public void clearFakeMsg(){
		// Negative-cid items are collected first and removed afterwards, so the list isn't changed
		// while the loop is still reading it.
		List<CSProto.CommentItem> tLIst = new ArrayList<CSProto.CommentItem>();
		for(int i = 0; i < mDataList.size(); i++){
			CSProto.CommentItem item = mDataList.get(i);
			if(item.getCid() < 0){
				tLIst.add(item);
			}
		}
		mDataList.removeAll(tLIst);
		notifyDataSetChanged();
	}
	
	/**
	 * 按评论ID删除
	 */
	public void deleteById(int cid){
		for (CSProto.CommentItem item: mDataList) {
			if(item.getCid()==cid){
				// The break is needed because removing from mDataList inside this for-each loop
				// would make the next iteration throw ConcurrentModificationException. It also
				// means only the first comment with a matching cid is removed.
				mDataList.remove(item);
				break;
			}
		}
		notifyDataSetChanged();
	}
}
