/*
 * Fetches every recommended column in one request and keeps only the videos of the column whose id
 * equals the column_id extra. The 100000 answer is a JSON string parsed with Gson into
 * RecommendVideoResult. A null parse, an unsuccessful result or a missing list leaves the list
 * empty.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.model.RecommendVideo;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.RecommendVideoAdapter;
import com.seldaro.yxgllib.ysxresult.RecommendVideoResult;

/**
 * The videos of one recommended column (extra "column_id"), two a row; a tap opens the video
 * page. The columns come from the recommended videos (100000).
 */
public class MoreRecommendVideoActivity extends NewBaseActivity {
	public static final String COLUMN_ID = "column_id";
	private RecommendVideoAdapter mAdapter;
	private String mColumnId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_recommend_video_page);
		setConvertView(R.id.more_recommend_video_root);
		// A missing extra leaves mColumnId null, and equals(null) matches no column, so nothing is
		// shown.
		mColumnId = getIntent().getStringExtra(COLUMN_ID);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new RecommendVideoAdapter(this);
		((ListView) findViewById(R.id.more_recommend_video_list)).setAdapter(mAdapter);
		applySkin();
		// Always requests with 0 as the last argument; this screen sends no other request.
		HttpHelper.getRecommentVideo(mHandler, this, 0);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (msg.arg1 != 100000 || !checkNetworkMsg(msg))
			return;
		RecommendVideoResult result = new Gson().fromJson((String) msg.obj, RecommendVideoResult.class);
		if (result == null || !result.isSuccess() || result.getList() == null)
			return;
		for (RecommendVideo column : result.getList()) {
			// Every matching column is appended, so two columns with the same id would both add
			// their videos.
			if (column.getId() != null && column.getId().equals(mColumnId))
				mAdapter.addDataList(column.getVideo_list(), true);
		}
	}
}
