/*
 * Lists games as rows with an icon, name, summary, an HTML-formatted counts line and a follow
 * button. A rank column appears only when the current kinds id equals the id of the first tab held
 * by SpecialAreaRankingMananger. setData appends a page, optionally after clearing, and records
 * the kinds id that later binds compare against. Follow state is read from the family cache and
 * the family data manager on every bind. Taps on the follow button go to the registered listener.
 * sendChangeZqNotify does not touch the list; it only dispatches an event.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.data.FamilyCacheMananger;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.SpecialAreaRankingMananger;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewSpecialAreaListAdapter extends BaseAdapter {

    private List<CSProto.GameMiniInfo> mDataList = new ArrayList<CSProto.GameMiniInfo>();
    private BaseFragment mFragment;

    /**
     * Positions that show a medal image in the ranking column instead of a number.
     */
    private static final int FIRST_ACTIVE_USER = 0;
    private static final int SECOND_ACTIVE_USER = 1;
    private static final int THIRD_ACTIVE_USER = 2;

    /**
     * Assigned only in setData, so it is 0 until the first call.
     */
    private int mKindsId;

    private OnFollowClickListener mListener;

    class ViewHolder {
        RelativeLayout ranking;
        ImageView mostActiveGame;
        TextView rankingNum;
        ImageView ivGameIcon;
        TextView name;
        TextView gameInfo;
        TextView activeNum;
        TextView follow;
    }

    public interface OnFollowClickListener {
        void followOnClick(CSProto.GameMiniInfo item);
    }

    private LayoutInflater mInflater;

    public NewSpecialAreaListAdapter(BaseFragment fragment, int kindsId) {
        this.mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
    }

    public void clearList() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * clearList already notifies, so a clearing call notifies twice. The kinds id is replaced even
     * when not clearing, so the new value governs the ranking column of every row, old and new.
     */
    public void setData(List<CSProto.GameMiniInfo> list, boolean isNeedClear, int kindsId) {
        if (isNeedClear) {
            clearList();
        }
        mDataList.addAll(list);
        mKindsId = kindsId;
        notifyDataSetChanged();
    }

    public void setOnFollowClickLstener(OnFollowClickListener lstener) {
        this.mListener = lstener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.GameMiniInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view without a holder tag is inflated again rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragement_specialarea_new_list_item, parent,
                    false);
            viewHolder.ranking = convertView.findViewById(R.id.ranking);
            viewHolder.mostActiveGame = convertView.findViewById(R.id.mostActiveGame);
            viewHolder.rankingNum = convertView.findViewById(R.id.rankingNum);
            viewHolder.ivGameIcon = convertView.findViewById(R.id.ivGameIcon);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.gameInfo = convertView.findViewById(R.id.gameInfo);
            viewHolder.activeNum = convertView.findViewById(R.id.activeNum);
            viewHolder.follow = convertView.findViewById(R.id.follow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fillValues(viewHolder, position);
        return convertView;
    }

    private void fillValues(ViewHolder viewHolder, int position) {
        final CSProto.GameMiniInfo data = getItem(position);
        // Requires the ranking manager's tab list to hold at least one item, the first of which
        // must be a GameTabItem; rows for any other kinds id hide the whole ranking column.
        if (mKindsId != ((CSProto.GameTabItem) SpecialAreaRankingMananger.getInstance().getTabItems().get(0)).getId()) {
            viewHolder.ranking.setVisibility(View.GONE);
        } else {
            viewHolder.ranking.setVisibility(View.VISIBLE);

            // Positions 0 to 2 show medal images and hide the number. From position 3 the number
            // shown is position + 1, so position 3 shows 4. Both views' visibility is set on each
            // branch because rows are recycled.
            if (position == FIRST_ACTIVE_USER) {
                viewHolder.rankingNum.setVisibility(View.GONE);
                viewHolder.mostActiveGame.setVisibility(View.VISIBLE);
                viewHolder.mostActiveGame.setImageResource(R.drawable.frist_active_user);
            } else if (position == SECOND_ACTIVE_USER) {
                viewHolder.rankingNum.setVisibility(View.GONE);
                viewHolder.mostActiveGame.setVisibility(View.VISIBLE);
                viewHolder.mostActiveGame.setImageResource(R.drawable.second_active_user);
            } else if (position == THIRD_ACTIVE_USER) {
                viewHolder.rankingNum.setVisibility(View.GONE);
                viewHolder.mostActiveGame.setVisibility(View.VISIBLE);
                viewHolder.mostActiveGame.setImageResource(R.drawable.thrid_active_user);
            } else {
                viewHolder.rankingNum.setVisibility(View.VISIBLE);
                viewHolder.mostActiveGame.setVisibility(View.GONE);
                viewHolder.rankingNum.setText(String.valueOf(position + 1));
            }
        }

        // Loads the icon asynchronously with the shared rounded-corners display options.
        ImageLoader.getInstance().displayImage(data.getIconUrl(), viewHolder.ivGameIcon,
                ImageLoaderUtils.sRoundedCornersOption);
        viewHolder.name.setText(data.getName());
        viewHolder.gameInfo.setText(data.getSummary());

        // The three counts are formatted into the special_info resource and parsed as HTML, so
        // markup inside that resource styles the counts line.
        Spanned info = Html.fromHtml(mFragment.getContext().getResources().
                getString(R.string.special_info, data.getFollowedNum(), data.getContentNum(), data.getExpertNum()));
        viewHolder.activeNum.setText(info);

        // A game counts as followed if either the family cache or the family data manager's
        // followed id list holds its game id. Selected state and label are both set so a recycled
        // row drops the previous game's state.
        if (FamilyCacheMananger.getInstance().isFollowedFamily(data.getGameId())
                || AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs()
                .contains(data.getGameId())) {
            viewHolder.follow.setSelected(true);
            viewHolder.follow.setText(R.string.followed);
        } else {
            viewHolder.follow.setSelected(false);
            viewHolder.follow.setText(R.string.follow);
        }

        // Replaced on every bind so a tap reports this row's game; the listener field is read at
        // tap time, not at bind time.
        viewHolder.follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.followOnClick(data);
            }
        });
    }

    /**
     * Dispatches event 1023 through the app's event dispatcher.
     */
    public void sendChangeZqNotify() {
        Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1023);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }
}
