/*
 * Confirms an egg exchange for one goods item, reading the goods from intent bytes and sending the
 * order with the user's phone and QQ. onCreate only sets the layout; onActivityDisplayFinished
 * parses the goods first and then runs init, because init and refreshOrderInfo both read
 * mGoodInfo. payNow checks the inputs and the cached balance before sending the order. The order
 * reply (case 76) on success lowers the cached balance by the price, dispatches event 1014 with
 * the goods id, and opens the order list. Other return codes show matching toasts.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class WanbaEggSureOrderFragment extends NewBaseActivity implements View.OnClickListener{

    private ImageView mImgBack;
    private ImageView mImgGoodPic;
    private ImageView mImgPlus;
    private ImageView mImgMius;
    private EditText mEdtContactQQ;
    private EditText mEdtPhone;

    private TextView mTvGoodName;
    private TextView mTvAllCount;
    private TextView mTvAllEggCounts;
    private TextView mTvPayNow;
    private TextView mTvEggSingleCount;
    private TextView mTvGoodCount;
    /**
     * Set only in initArugment from the intent bytes; a parse error leaves it unset.
     */
    private CSProto.GoodsStruct mGoodInfo;
    private ScrollView mScrollView;
    /**
     * Count shown on screen and used for the starting totals; payNow sends a fixed quantity of 1.
     */
    public static final int DEFAULT_GOOD_COUNT = 1;

    /**
     * Intent extra key whose value is a serialized GoodsStruct byte array.
     */
    public static String KEY_GOOD_INFO = "key_good_info"; 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wanbaegg_sure_order);
    }

    private void init() {
        mImgBack = (ImageView) findViewById(R.id.ivBack);
        mImgBack.setOnClickListener(this);
        
        mImgGoodPic = (ImageView) findViewById(R.id.imgGoodPic);
        mImgPlus = (ImageView) findViewById(R.id.imgPlus);
        mImgPlus.setOnClickListener(this);
        mImgMius = (ImageView) findViewById(R.id.imgMius);
        mImgMius.setOnClickListener(this);
        
        mTvGoodName = (TextView) findViewById(R.id.tvGoodName);
        mTvAllCount = (TextView) findViewById(R.id.tvAllGoodNum);
        mTvAllEggCounts = (TextView) findViewById(R.id.tvButtomPrice);
        mTvPayNow = (TextView) findViewById(R.id.tvPayNow);
        mTvPayNow.setOnClickListener(this);
        mTvEggSingleCount = (TextView)findViewById(R.id.wanbaeggcount);
        mTvGoodCount = (TextView)findViewById(R.id.order_inputer);
        mTvGoodCount.setText(String.valueOf(DEFAULT_GOOD_COUNT));
        
        // Totals at the default count; the price is cast to int, so 99.9 becomes 99, and a price
        // of 150.0 shows 150.
        mTvAllCount.setText(Html.fromHtml(String.format(getString(R.string.all_good_count), DEFAULT_GOOD_COUNT)));
        mTvAllEggCounts.setText(String.valueOf(String.format(getString(R.string.all_egg_count), 
                                        ((int)mGoodInfo.getCurrentPrice()) * DEFAULT_GOOD_COUNT)));
        
        mEdtContactQQ = (EditText)findViewById(R.id.order_qq);
        mEdtPhone = (EditText)findViewById(R.id.order_telep);
        mScrollView = (ScrollView)findViewById(R.id.scroller);
        mScrollView.setOnTouchListener(new TouchListenerImpl());
        
        refreshOrderInfo();
        
    }
    
    /**
     * Only the first picture URL is loaded; no image is requested when the list is empty.
     */
    private void refreshOrderInfo() {
        mTvGoodName.setText(mGoodInfo.getGoodsName());
        mTvEggSingleCount.setText(String.valueOf(((int)mGoodInfo.getCurrentPrice())));
        if (mGoodInfo.getGoodsPicUrlsList().size() > 0) {
            ImageLoader.getInstance().displayImage(mGoodInfo
                    .getGoodsPicUrlsList().get(0), mImgGoodPic);
        }
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // Must run before init, which dereferences mGoodInfo.
        initArugment();
        init();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground.
        Utils.hideSoftKeyBoard(mEdtContactQQ);
    }
    
    private void initArugment() {
        // getByteArrayExtra returns null when the extra is absent.
        byte[] goodinfo = getIntent().getByteArrayExtra(KEY_GOOD_INFO);
        try {
            mGoodInfo = CSProto.GoodsStruct.parseFrom(goodinfo);
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg)) {
            // remove network waiting dialog
            removeProgressDialog();

            switch (msg.arg1) {
            case 76:
                CSProto.GoodsTradeSC sc = (CSProto.GoodsTradeSC) msg.obj;
                // Return code 1 is success; 13, 14 and 15 show the egg-not-enough, sold-out and
                // already-exchanged messages; any other code shows the generic failure.
                if (sc.getRet().getNumber() == 1) {
                    CSProto.OrderStruct order = sc.getOrderInfo();
                    /**
                     * 用户完成本次兑换，需要修改的信息.
                     */
                    AppEngine.getInstance().getLoginInfoManager()
                            .setWanbaDouDanChangedMius((int)order.getCurrentPrice());
                    
                    // Event 1014 with the goods id in arg1 reaches WanbaEggExchange.handleUIEvent,
                    // which redraws its balance and tells its adapter about the exchange.
                    Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1014);
                    message.arg1 = order.getGoodsId();
                    AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                    
                    Toast.makeText(getContext(),
                            getString(R.string.egg_duihuan_suc), Toast.LENGTH_SHORT)
                            .show();
                    IntentForwardUtils.gotoMyOrderActivity(this, 2);
                    
                } else if (sc.getRet().getNumber() == 13) {
                    Toast.makeText(getContext(),
                        getString(R.string.egg_not_enough), Toast.LENGTH_SHORT).show();
                    
                } else if (sc.getRet().getNumber() == 14) {
                    Toast.makeText(getContext(),
                        getString(R.string.good_sold_out), Toast.LENGTH_SHORT).show();
                    
                } else if (sc.getRet().getNumber() == 15) {
                    Toast.makeText(getContext(),
                        getString(R.string.already_exchanged), Toast.LENGTH_SHORT).show();
                    
                } else {
                    Toast.makeText(getContext(), R.string.order_fail,
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
            }

        } else {
            // Only a failed order request, command id 76, shows the failure toast.
            if (msg.obj != null
                    && ((Integer) msg.obj) == 76) {
                Toast.makeText(getContext(), R.string.order_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // The id checks are separate ifs; each view id matches only one.
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        }
        if (id == R.id.imgPlus) {
            
            
        }
        if (id == R.id.imgMius) {
            
        }
        if (id == R.id.tvPayNow) {
            MobclickAgent.onEvent(getContext(), "209", "Buy");
            payNow();
        }
        
        
    }
    
    /**
     * Does nothing unless logged in. Checks run in order: phone empty, phone format, QQ empty, QQ
     * format. The first failure shows a toast next to its field, sized to the phone field's width,
     * and returns.
     */
    private void payNow() {
        if (LoginManager.getInstance().isLogin()) {
            String userQQ = mEdtContactQQ.getText().toString().trim();
            String userPhone = mEdtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(userPhone)) {
                Utils.showToast(mEdtPhone, 5, R.string.empty_phone_number, Toast.LENGTH_LONG, mEdtPhone.getWidth());
                return;
            } else if (!Utils.isMobileNO(userPhone)) {
                Utils.showToast(mEdtPhone, 5, R.string.input_illlegial_phone_number, Toast.LENGTH_LONG, mEdtPhone.getWidth());
                return;
            } else if (TextUtils.isEmpty(userQQ)) {
                Utils.showToast(mEdtContactQQ, 5, R.string.empty_qq, Toast.LENGTH_LONG, mEdtPhone.getWidth());
                return;
            } else if (!Utils.isQQ(userQQ)) {
                Utils.showToast(mEdtContactQQ, 5, R.string.input_illlegial_qq_number, Toast.LENGTH_LONG, mEdtPhone.getWidth());
                return;
            } else {
                // With no cached user info, nothing is sent and no message is shown.
                if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
                    if (AppEngine.getInstance().getLoginInfoManager()
                            .getUserInfos().getProfile().getWbd() >= mGoodInfo.getCurrentPrice()) {
                        showProgressDialog();
                        Utils.avoidDuplicateSubmit(mTvPayNow);
                        // Sends the order with quantity 1; the reply comes back to
                        // handleHttpResponse as case 76.
                        HttpHelper.sendWanbaEggGoodsOrder(mHandler,
                                mGoodInfo.getGoodsId(),
                                mGoodInfo.getGoodsName(),
                                mGoodInfo.getCurrentPrice(),
                                mGoodInfo.getGoodsPicUrlsList(), 1,
                                userQQ, userPhone);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.egg_not_enough), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
        }
    }
    
    /**
     * Returns false in every case, so the ScrollView still handles the touch itself.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // hide the keyboard once the scroll view reaches its bottom
                int scrollY = view.getScrollY();
                int height = view.getHeight();
                int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                // The view is at its bottom when the scroll offset plus its height equals the
                // child's measured height. Example: child 1600, view 1000, scrollY 600. Only exact
                // equality counts.
                if (scrollY + height == scrollViewMeasuredHeight) {
                    Utils.hideSoftKeyBoard(mEdtContactQQ);
                }
                break;
            }
            return false;
        }

    }
}
