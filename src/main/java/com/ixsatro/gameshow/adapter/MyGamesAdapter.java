/*
 * Feeds a list of followed games. changeData clears the kept list and appends the new one, while
 * addData appends a further page. Each row reuses a GameItemView that gets the shared Request
 * before the game is bound.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.view.GameItemView;

import java.util.ArrayList;

/**
 * The games a player follows, one game card (with its follow button) a row; getType reports 4.
 */
public class MyGamesAdapter extends FixedHeaderListViewBaseAdapter {
    private final ArrayList<Game> mList = new ArrayList<Game>();
    private final Request mRequest;

    public MyGamesAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    public void changeData(ArrayList<Game> list) {
        mList.clear();
        // Clearing first and then going through addData means a null list empties the adapter and
        // still refreshes it.
        addData(list);
    }

    public void addData(ArrayList<Game> list) {
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Game getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the game's id, not its position, so two entries of the same game share an
        // id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a GameItemView is dropped and a new one is made.
        GameItemView view = convertView instanceof GameItemView ? (GameItemView) convertView : new GameItemView(mContext);
        view.setRequest(mRequest);
        view.bindValue(getItem(position));
        return view;
    }
}
