/*
 * Reuses the order-list layout under a new title and fills a plain ArrayAdapter with one formatted
 * line per statement record, from a single 314 request made on create; the list does not page or
 * refresh.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;

/**
 * The user's egg records (314), newest first: what each change was for, the eggs won or spent,
 * and when.
 */
public class EggExchangeRecordActivity extends NewBaseActivity {
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.egg_record_title);
		findViewById(R.id.ivBack).setOnClickListener(v -> finish());
		mAdapter = new ArrayAdapter<String>(this, R.layout.simple_text_item, R.id.simple_text);
		((ListView) findViewById(R.id.order_list)).setAdapter(mAdapter);
		HttpHelper.getWanbadanRecordList(mHandler);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		if (!checkNetworkMsg(msg) || msg.arg1 != 314)
			return;
		CSProto.GetStatementRecordListSC sc = (CSProto.GetStatementRecordListSC) msg.obj;
		// Records are appended in the order the answer lists them. A positive change gets an
		// explicit "+": 5 shows "+5", -3 shows "-3" and 0 shows "0".
		for (CSProto.StatementRecord record : sc.getRecordsList())
			mAdapter.add(getString(R.string.egg_record_row, record.getDesc(),
					(record.getChangeNum() > 0 ? "+" : "") + record.getChangeNum(),
					CommonUtils.getFormatTime(this, record.getTime())));
	}
}
