/*
 * Hosts ManageFragment, which lists the stewards of one game area and lets the host remove them.
 * The activity hands its intent extras to the fragment as arguments and adds the fragment only on
 * a fresh start. The fragment loads the list with request 1612. A removal sends 1609 and, once it
 * succeeds, fetches the whole list again rather than editing the rows in place.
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
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.ManagerManageAdapter;

/**
 * An area's stewards (1612) for its host or a steward (extras "game_id", "position",
 * "game_name"); the host can cancel a steward (1609), who then leaves the list.
 */
public class SpecialAreaManageActivity extends NewBaseActivity {
	public static final String EXTRA_GAME_ID = "game_id";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_GAME_NAME = "game_name";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the FragmentManager restores the fragment by itself, so adding one again
		// would stack two.
		if (savedInstanceState == null) {
			ManageFragment fragment = new ManageFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	public static class ManageFragment extends BaseFragment {
		private int mGameId;
		private ManagerManageAdapter mAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mRoot = inflater.inflate(R.layout.area_user_list_page, container, false);
			Bundle args = getArguments();
			mGameId = args.getInt(EXTRA_GAME_ID);
			// The position extra is compared with the host enum's wire number. A missing extra
			// reads as 0.
			boolean isHost = args.getInt(EXTRA_POSITION) == CSProto.eGamePosition.GAME_POSITION_HOST.getNumber();
			((TextView) mRoot.findViewById(R.id.area_list_title)).setText(
					getString(R.string.area_manage_title, args.getString(EXTRA_GAME_NAME)));
			mRoot.findViewById(R.id.area_list_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			// Only the host cancels stewards; the adapter hides the action for a steward.
			mAdapter = new ManagerManageAdapter(this, !isHost);
			mAdapter.setOnCancleClick(new ManagerManageAdapter.OnCancleClickListener() {
				@Override
				public void onCancleClick(int stewardId) {
					// The dialog is closed by handleHttpResponse when the 1609 answer arrives.
					showProgressDialog();
					HttpHelper.cancleManager(mHandler, mGameId, stewardId);
				}
			});
			ListView list = (ListView) mRoot.findViewById(R.id.area_list);
			// The empty view shows whenever the adapter has no rows, including before the first
			// answer.
			list.setEmptyView(mRoot.findViewById(R.id.area_list_empty));
			list.setAdapter(mAdapter);
			// Every request opens the progress dialog, and every answer, a failed one too, closes
			// it first.
			showProgressDialog();
			HttpHelper.getManagerManageList(mHandler, mGameId);
			return mRoot;
		}

		@Override
		protected void handleHttpResponse(Message msg) {
			removeProgressDialog();
			if (!checkNetworkMsg(msg))
				return;
			if (msg.arg1 == 1612) {
				CSProto.GameGetStewardListSC sc = (CSProto.GameGetStewardListSC) msg.obj;
				// A failed 1612 answer keeps the rows already shown.
				if (sc.getRet() == CSProto.eCommRet.Succ)
					mAdapter.setDataList(sc.getItemsList(), true);
			} else if (msg.arg1 == 1609) {
				CSProto.GameRemoveStewardSC sc = (CSProto.GameRemoveStewardSC) msg.obj;
				// After a removal the list is fetched again, so a new dialog opens; the previous
				// one was closed above.
				if (sc.getRet() == CSProto.eCommRet.Succ) {
					showProgressDialog();
					HttpHelper.getManagerManageList(mHandler, mGameId);
				} else {
					// Any other 1609 result shows the general error and keeps the list as it is.
					Toast.makeText(getActivity(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
