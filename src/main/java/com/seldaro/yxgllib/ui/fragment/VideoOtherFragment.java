package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixsatro.gameshow.adapter.VideoAdapter;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.seldaro.common.YSXUtils;

/**
 * An author's videos (/v2_video/get_user_video), newest page first; a row opens the video's page.
 * The author comes in the arguments ("author_id", the viewer in "login_user_id"), which the
 * anchor's page gives once its info is in: the list loads when both the view and they are there.
 */
public class VideoOtherFragment extends BaseFragment {
    private static final String EXTRA_AUTHOR_ID = "author_id";
    private static final String EXTRA_LOGIN_USER_ID = "login_user_id";

    private VideoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        mAdapter = new VideoAdapter(getContext(), Request.getInstance(getContext()));
        list.setAdapter(mAdapter);
        mRoot = list;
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
        load(bundle);
    }

    private void load(Bundle bundle) {
        if (mAdapter == null || bundle == null || !bundle.containsKey(EXTRA_AUTHOR_ID))
            return;
        Request.getInstance(getContext()).loadVideoByAuthor(YSXUtils.toInt((String) bundle.getSerializable(EXTRA_AUTHOR_ID)),
                YSXUtils.toInt((String) bundle.getSerializable(EXTRA_LOGIN_USER_ID)), 0, new ResultCallback<VideoResultList>() {
                    @Override
                    public void onCallback(VideoResultList result) {
                        if (result.isSuccess())
                            mAdapter.changeData(result.getList());
                    }
                });
    }
}
