/*
 * Lists game categories. Each row shows the category name and a GameLiveAreaView filled with that
 * category's anchors, and is then re-skinned through applySkin. setDataList appends a batch, and
 * when the custom-version config is on it first moves the category whose cid matches the
 * configured game id to the front of that batch. Tapping a category name opens LiveAllActivity for
 * that category. addOtherGameLive appends one more category at the end.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.CatGame;
import com.seldaro.yxgllib.ui.widget.GameLiveAreaView;
import com.ixsatro.gameshow.ui.LiveAllActivity;

import java.util.ArrayList;
import java.util.List;

public class NewGameLiveAdapter extends SkinSupportAdapter {

    private List<CatGame> mDataList = new ArrayList<CatGame>();
    private LayoutInflater mInflater;

    private Context mContext;

    public NewGameLiveAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        TextView gameName;
        GameLiveAreaView liveItem;
    }

    /**
     * A null or empty batch returns early, so isNeedClean does not clear the list in that case.
     */
    public void setDataList(List<CatGame> list, boolean isNeedClean) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (isNeedClean) {
            mDataList.clear();
        }

        // The match is removed from the caller's list and reinserted at index 0, so the caller's
        // list changes too. The loop stops right after the removal, so the for-each never
        // continues over the modified list. Example: cids 5, 9, 7 with configured id 9 become 9,
        // 5, 7. Each cid must parse as an integer, or parseInt throws NumberFormatException.
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            CatGame gameItem = null;
            for (CatGame item : list) {
                int cid = Integer.parseInt(item.getCid());
                if (cid == AppEngine.getInstance().getAppConfig().getYSXGameID()) {
                    list.remove(item);
                    gameItem = item;
                    break;
                }
            }

            if(gameItem != null){
                list.add(0, gameItem);
            }
        }

        mDataList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addOtherGameLive(CatGame allGameItem) {
        mDataList.add(allGameItem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CatGame getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.new_game_live_list_item, parent, false);
            viewHolder.gameName = convertView.findViewById(R.id.gameName);
            viewHolder.liveItem = convertView.findViewById(R.id.liveItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fillValue(viewHolder, position);

        applySkin(convertView);
        return convertView;
    }

    /**
     * A null entry leaves the row's views as they were from any earlier bind.
     */
    private void fillValue(ViewHolder viewHolder, int position) {
        final CatGame game = mDataList.get(position);
        if (game != null) {
            viewHolder.gameName.setText(game.getCat_name());
            viewHolder.gameName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cid is parsed again at tap time and must be an integer string.
                    LiveAllActivity.active(mContext, false, Integer.parseInt(game.getCid()), game.getCat_name());
                }
            });

            // Only the category whose name equals this literal passes true to the live area view;
            // every other category passes false.
            if (game.getCat_name().equals("其他游戏")) {
                viewHolder.liveItem.setDataList(game.getAnchor_list(), true);
            } else {
                viewHolder.liveItem.setDataList(game.getAnchor_list(), false);
            }
        }
    }
}
