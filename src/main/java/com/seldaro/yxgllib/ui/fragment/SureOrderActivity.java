/*
 * Takes an RMB goods from the intent as serialized protobuf bytes, shows its name and price, and
 * collects the game area, role name, QQ and mobile number. order() checks the fields in a fixed
 * order and sends the order request. A successful 76 answer starts an Alipay payment for price
 * times count. The payment result is posted to mHandler and handled by paid(): on success it
 * reports the order as paid, opens the order list and closes this screen.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.manager.AlipayManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

/**
 * The order form of an RMB goods: the game's area, the role and the contact (QQ, mobile); the
 * order (76) is then paid through AlipayManager, and a paid order is reported (77).
 */
public class SureOrderActivity extends NewBaseActivity {
	public static final String KEY_GOOD_INFO = "key_good_info";
	public static final String KEY_GAME_ID = "key_game_id";
	private CSProto.GoodsStruct mGoodInfo;
	private EditText mArea;
	private EditText mRole;
	private EditText mQQ;
	private EditText mPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order_layout);
		try {
			// Bytes that do not parse close the screen at once. The return keeps the rest of
			// onCreate from using a null mGoodInfo.
			mGoodInfo = CSProto.GoodsStruct.parseFrom(getIntent().getByteArrayExtra(KEY_GOOD_INFO));
		} catch (InvalidProtocolBufferException e) {
			finish();
			return;
		}
		findViewById(R.id.ivBack).setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.tvGoodName)).setText(mGoodInfo.getGoodsName());
		((TextView) findViewById(R.id.tvButtomPrice)).setText(
				getString(R.string.mine_order_adapter_good_price, mGoodInfo.getCurrentPrice()));
		mArea = (EditText) findViewById(R.id.order_area);
		mRole = (EditText) findViewById(R.id.order_role);
		mQQ = (EditText) findViewById(R.id.order_qq);
		mPhone = (EditText) findViewById(R.id.order_telep);
		findViewById(R.id.tvPayNow).setOnClickListener(v -> order());
	}

	private void order() {
		String area = mArea.getText().toString().trim();
		String role = mRole.getText().toString().trim();
		String qq = mQQ.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		// Checks run in order, area, role, phone, then QQ, and only the first failure is shown.
		// With everything filled but the phone "123", the phone message shows even if the QQ is
		// bad too.
		int error = TextUtils.isEmpty(area) ? R.string.empty_game_area : TextUtils.isEmpty(role) ? R.string.empty_role_name
				: !Utils.isMobileNO(phone) ? R.string.input_illlegial_phone_number
				: !Utils.isQQ(qq) ? R.string.input_illlegial_qq_number : 0;
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		// The prices come from the parsed goods and the contact fields from the form.
		HttpHelper.sendGoodsOrder(mHandler, mGoodInfo.getGoodsId(), mGoodInfo.getGoodsName(),
				mGoodInfo.getGoodsPicUrlsList(), mGoodInfo.getOriginalPrice(), mGoodInfo.getCurrentPrice(), 1, area, role,
				"", "", 0, 0, qq, phone);
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// The dialog closes on every answer, before any check.
		removeProgressDialog();
		// Only order answers (76) are handled here.
		if (!checkNetworkMsg(msg) || msg.arg1 != 76)
			return;
		CSProto.GoodsTradeSC sc = (CSProto.GoodsTradeSC) msg.obj;
		// SoldOut gets its own message; any other failure gets the generic one.
		if (sc.getRet() == CSProto.eCommRet.SoldOut) {
			Toast.makeText(this, R.string.good_sold_out, Toast.LENGTH_SHORT).show();
		} else if (sc.getRet() != CSProto.eCommRet.Succ) {
			Toast.makeText(this, R.string.order_fail, Toast.LENGTH_SHORT).show();
		} else {
			final CSProto.OrderStruct order = sc.getOrderInfo();
			// The amount is String.valueOf of unit price times count, so price 15 with count 2
			// sends the value 30. The payment callback posts to mHandler, so paid() runs on that
			// handler's thread.
			AlipayManager.getInstance().liveCallAliPay(order.getOrderId(),
					String.valueOf(order.getCurrentPrice() * order.getCount()), "", order.getGoodsName(), this,
					result -> mHandler.post(() -> paid(order, result)));
		}
	}

	private void paid(CSProto.OrderStruct order, int result) {
		// Result 1 is success. The paid status is reported with a null handler, so its answer is
		// not handled here.
		if (result == 1) {
			HttpHelper.sendGoodStatusToPaySuc(null, order.getOrderId());
			Toast.makeText(this, R.string.order_suc, Toast.LENGTH_SHORT).show();
			IntentForwardUtils.gotoMyOrderActivity(this, 1);
			finish();
		} else {
			// Result 3 shows order_confirm_agian and any other code shows order_pay_fail. The
			// screen stays open for another try.
			Toast.makeText(this, result == 3 ? R.string.order_confirm_agian : R.string.order_pay_fail,
					Toast.LENGTH_SHORT).show();
		}
	}
}
