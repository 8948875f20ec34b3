/*
 * Lists the official accounts that PublicNumberAccountListManager holds, one row each with the
 * account's user name over its title, and opens the tapped account's user center. The list is read
 * once in onCreate. A null list from the manager becomes an empty one, so the screen shows no rows
 * rather than failing.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.AccountItem;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The official accounts (PublicNumberAccountListManager, filled from 1802): each account's name
 * and its newest title; a row opens the account's page.
 */
public class PublicNumberAccountListActivity extends NewBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_number_account_list);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<AccountItem> items = PublicNumberAccountListManager.getInstance().getAccountItems();
		// The adapter and the click listener share this one non-null list, so a row position
		// indexes both alike.
		final List<AccountItem> accounts = items == null ? new ArrayList<AccountItem>() : items;
		ListView list = (ListView) findViewById(R.id.account_list);
		// simple_list_item_2 has two text lines. text1 is given so ArrayAdapter's own binding has
		// a TextView to write into, and getView then overwrites both lines.
		list.setAdapter(new ArrayAdapter<AccountItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, accounts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView reuses convertView or inflates a row, and fills text1 with the
				// item's toString. The two lines below replace that with the user name and put the
				// title in text2.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getUserInfo().getUserName());
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getTitle());
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so position maps straight into accounts. The true
				// flag is passed through to the user-center screen as it stands.
				IntentForwardUtils.gotoPublicNumberUserCenterActivity(PublicNumberAccountListActivity.this,
						accounts.get(position).getUserInfo().getUserId(), true);
			}
		});
	}
}
