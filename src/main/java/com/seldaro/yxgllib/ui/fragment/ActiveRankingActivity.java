/*
 * An activity that hosts a RankingFragment, handing it the intent's extras; the fragment requests
 * the active-user ranking for the game id in those extras and fills a DiscoveryUserAdapter with
 * the reply. A follow tap sends a follow request for that one user, or starts login when the user
 * is not logged in.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.DiscoveryUserAdapter;

import java.util.Collections;

/**
 * An area's most active users (1801, extra "game_id"), each with a follow button.
 */
public class ActiveRankingActivity extends NewBaseActivity {
	public static final String EXTRA_GAME_ID = "game_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so it is added only on
		// a first start; adding it again would stack a second copy.
		if (savedInstanceState == null) {
			RankingFragment fragment = new RankingFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	public static class RankingFragment extends BaseFragment {
		private DiscoveryUserAdapter mAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mRoot = inflater.inflate(R.layout.area_user_list_page, container, false);
			((TextView) mRoot.findViewById(R.id.area_list_title)).setText(R.string.area_active_ranking_title);
			mRoot.findViewById(R.id.area_list_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			mAdapter = new DiscoveryUserAdapter(this);
			mAdapter.setUserFollowListener(new DiscoveryUserAdapter.OnUserFollowListener() {
				@Override
				public void onFollow(CSProto.StForumUser userInfo) {
					// The follow request goes to the app's common handler, not this fragment's, so
					// its reply is not handled by handleHttpResponse below.
					if (LoginManager.getInstance().isLogin())
						HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_USER,
								Collections.singletonList(userInfo.getUserId()));
					else
						LoginManager.getInstance().doLogin(getActivity());
				}
			});
			ListView list = (ListView) mRoot.findViewById(R.id.area_list);
			list.setEmptyView(mRoot.findViewById(R.id.area_list_empty));
			list.setAdapter(mAdapter);
			showProgressDialog();
			HttpHelper.getUsersRankingList(mHandler, getArguments().getInt(EXTRA_GAME_ID),
					CSProto.eRankType.RANK_TYPE_ACTIVE_USER, CSProto.eSlide.SLIDE_DOWN, null, null);
			return mRoot;
		}

		@Override
		protected void handleHttpResponse(Message msg) {
			// Any response ends the progress shown in onCreateView, failed ones included.
			removeProgressDialog();
			// Only a message that passes checkNetworkMsg and has arg1 1801 is read as the ranking
			// reply and cast to GetRankListSC; on any other ret nothing is added.
			if (checkNetworkMsg(msg) && msg.arg1 == 1801) {
				CSProto.GetRankListSC sc = (CSProto.GetRankListSC) msg.obj;
				if (sc.getRet() == CSProto.eCommRet.Succ)
					mAdapter.addDataList(sc.getItemsList());
			}
		}
	}
}
