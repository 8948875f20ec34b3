/*
 * Shows the photo albums of one anchor in a three-column grid that is built in code, with no
 * layout file. The anchor id can arrive before the view exists or later through setArguments, so
 * load runs from both onCreateView and setArguments. The reply comes back on mHandler to
 * handleHttpResponse. It replaces mAlbums and then tells the grid's adapter to redraw.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixsatro.gameshow.http.rs.AlbumListResult;
import com.ixsatro.gameshow.model.Album;
import com.ixsatro.gameshow.model.AlbumInfo;
import com.ixsatro.gameshow.view.PlayerPhotoView;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.common.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An anchor's album (HttpHelper.getAlbumList), three photo tiles a row. The anchor comes in the
 * arguments ("anchor_id"), which the anchor's page gives once its info is in: the album loads
 * when both the view and they are there.
 */
public class AnchorAlbumFragment extends BaseFragment {
    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    private GridView mGrid;
    /**
     * Read live by the grid's adapter; handleHttpResponse replaces its contents and only then
     * notifies the adapter.
     */
    private final List<Album> mAlbums = new ArrayList<Album>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGrid = new GridView(getContext());
        mGrid.setNumColumns(3);
        int gap = Utils.dip2px(getContext(), 4);
        mGrid.setHorizontalSpacing(gap);
        mGrid.setVerticalSpacing(gap);
        mGrid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return mAlbums.size();
            }

            @Override
            public Album getItem(int position) {
                return mAlbums.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Item ids are the albums' own ids, not their positions.
                return mAlbums.get(position).getAlbum_id();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled tile is reused only if it is a PlayerPhotoView; otherwise a new one
                // is made. The layout params are set each time, so every tile is 100dp high and
                // fills its column.
                PlayerPhotoView tile = convertView instanceof PlayerPhotoView ? (PlayerPhotoView) convertView
                        : new PlayerPhotoView(getContext(), false);
                tile.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 100)));
                tile.setmAlbum(getItem(position));
                return tile;
            }
        });
        mRoot = mGrid;
        // Covers arguments given before the view was created: setArguments found mGrid null then
        // and sent nothing.
        load(getArguments());
        return mRoot;
    }

    @Override
    public void setArguments(Bundle bundle) {
        try {
            super.setArguments(bundle);
        } catch (IllegalStateException e) {
            // the fragment is already active and its state saved; the bundle is still loaded
        }
        // Loads with the given bundle itself, so the album is still requested when
        // super.setArguments threw and getArguments keeps the old bundle. Before onCreateView this
        // does nothing, because mGrid is null.
        load(bundle);
    }

    private void load(Bundle bundle) {
        // The id is read with getSerializable and cast to String, so the caller must put it in as
        // a String.
        if (mGrid != null && bundle != null && bundle.containsKey(EXTRA_ANCHOR_ID))
            HttpHelper.getAlbumList(mHandler, getContext(), (String) bundle.getSerializable(EXTRA_ANCHOR_ID));
    }

    @Override
    protected void handleHttpResponse(Message msg) {
        // Only the reply tagged 100019 is parsed, as an AlbumListResult from the JSON string in
        // msg.obj.
        if (checkNetworkMsg(msg) && msg.arg1 == 100019) {
            AlbumListResult result = new Gson().fromJson((String) msg.obj, AlbumListResult.class);
            AlbumInfo info = result == null ? null : result.getAlbumInfo();
            // A reply with no album info or no result list leaves the grid as it was.
            if (info != null && info.getResult() != null) {
                mAlbums.clear();
                mAlbums.addAll(info.getResult());
                ((android.widget.BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
