/*
 * A screen (an Activity, despite the class name) that lists card-group items from the local game
 * database and opens an article list for the item the user taps. `init` wires the back button and
 * list clicks, then loads items of type `ITEM_TYPE` on a pool thread. It reverses the list and
 * posts `refreshUi` through `mHandler` so the adapter is filled on the main thread. The list is
 * filled once: `refreshUi` turns off pull-to-refresh, and `doRefresh`/`doLoadMore` both return
 * false.
 */
package com.seldaro.lscs.ui.fragment;

import CSProtocol.CSProto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.lscs.R;
import com.seldaro.lscs.data.LSCSGameDBHelper;
import com.seldaro.lscs.ui.adapter.CardGroupAdapter;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.fragment.ArticleListActivity;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;

import java.util.Collections;
import java.util.List;

public class CardGroupRecommFragment extends NewBaseActivity implements
		View.OnClickListener, MessagePage.MessagePageDataSource {
	private MessagePage mMessage;
	private CardGroupAdapter mAdapter;
	private ImageView imgBack;
	private static final int ITEM_TYPE = 999;
	/**
	 * Written by the pool thread in `init` and read on the main thread in `refreshUi`; the
	 * `mHandler.post` hand-off is what orders the write before the read.
	 */
	private List<CSProto.StGameDB_Item> cardGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_group_page);
		setConvertView(R.id.card_group_root);
		applySkin();
		init();
		setSlashFunction(0, R.id.card_group_root);
	}

	private void init() {
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CardGroupRecommFragment.this.finish();
			}
		});
		mAdapter = new CardGroupAdapter(getContext());
		mMessage = (MessagePage) findViewById(R.id.card_group_messagepage);
		mMessage.setAdapter(mAdapter);
		mMessage.setDataSource(this);
		mMessage
				.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

					@Override
					public void onListViewItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// List positions count header views but adapter indices do not, so the
						// header count is subtracted; with one header, a tap at position 3 reads
						// adapter item 2.
						CSProto.StGameDB_Item item = (CSProto.StGameDB_Item) mAdapter
								.getItem(position
										- mMessage.getHeaderViewsCount());
						// `p1` carries the group id as text; a non-numeric value makes
						// `Integer.valueOf` throw `NumberFormatException` and the click fails
						// before any activity starts.
						int groupId = Integer.valueOf(item.getP1());
						Intent intent = new Intent(getContext(),
								ArticleListActivity.class);
						// `groupType` 1 together with the `cardRecomm` extra tells
						// `ArticleListActivity` that this group came from the card recommendation
						// list.
						intent.putExtra("groupType", 1);
						intent.putExtra("groupId", groupId);
						intent.putExtra("cardRecomm", "cardRecomm");
						intent.putExtra("title", item.getName());
						getContext().startActivity(intent);
						// The badge is cleared after the launch, keyed by the same `p1` group id
						// that was sent in the intent.
						mAdapter.setBadgeGone(Integer.valueOf(item.getP1()));
					}
				});
		AppThreadPoolService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				LSCSGameDBHelper gameDbHelper = null;
				// If the helper cannot be built, the error is only logged; nothing is posted, so
				// the list is never filled and the page stays in its first refresh state.
				try {
					gameDbHelper = new LSCSGameDBHelper(getContext());
				} catch (Exception e) {
					Log.e("CardGroupRecommFragment", "Failed to open game database", e);
				}
				if (gameDbHelper != null) {
					cardGroup = gameDbHelper.getALlItemByType(ITEM_TYPE);
					// Reverses the database order in place, so the last row returned by
					// `getALlItemByType` is shown first.
					Collections.reverse(cardGroup);
					// UI update must run on the main thread
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							refreshUi();
						}
					});
				}
			}
		});
	}

	private void refreshUi() {
		mAdapter.setDataList(cardGroup, true);
		mMessage.completeRefresh(false, true);
		// Pull-to-refresh is turned off after the first fill, because this screen has no way to
		// reload (see `doRefresh`).
		mMessage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void handleHttpResponse(Message aMsg) {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean doRefresh() {
		// Returning false means no refresh is started.
		return false;
	}

	@Override
	public boolean doLoadMore() {
		return false;
	}

}
