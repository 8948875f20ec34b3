/*
 * Sends the user's opinion and QQ number through HttpHelper.sendFeed, together with the int extra
 * type (0 when it is absent). The reply comes back through mHandler into handleHttpResponse, which
 * thanks the user and closes the screen once the server reports success.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;

/**
 * Feedback (extra "type", sent as the feedback's channel): the opinion and a QQ number, sent
 * with 2; the screen closes once it is taken.
 */
public class FeedsBackActivity extends NewBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feeds_back_layout);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnFeedSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String opinion = ((EditText) findViewById(R.id.etFeedOpinion)).getText().toString().trim();
				// A blank opinion sends nothing; after trim, an opinion of spaces only also counts
				// as blank.
				if (TextUtils.isEmpty(opinion))
					return;
				// The QQ field is sent as typed, trimmed, and may be empty.
				HttpHelper.sendFeed(mHandler, opinion, ((EditText) findViewById(R.id.etFeedQQ)).getText().toString().trim(),
						getIntent().getIntExtra("type", 0));
			}
		});
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// Only replies with arg1 2 are handled. checkNetworkMsg runs before the cast, because on
		// failure it shows a toast and msg.obj holds the command id, not a FeedBackSC.
		if (msg.arg1 == 2 && checkNetworkMsg(msg) && ((CSProto.FeedBackSC) msg.obj).getRet() == CSProto.eCommRet.Succ) {
			Toast.makeText(this, R.string.feeds_back_thanks, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
