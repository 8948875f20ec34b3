/*
 * Lists products in a pull-to-refresh list, with a header showing the user's youbi balance, and
 * starts an order and payment when a product is tapped. onCreate registers for event 1084,
 * requests the balance through the engine's common handler and builds the list. doRefresh, the
 * list's data-source refresh hook, requests the product list. Replies to the list and order
 * requests reach handleHttpResponse through mHandler. A successful order is handed to
 * AlipayManager, whose result callback posts back to mHandler to show a toast and request the
 * balance again. Event 1084 refreshes the header from the cached profile.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.manager.AlipayManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.GetYoubiAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.umeng.analytics.MobclickAgent;

public class GetYouBiActivity extends NewBaseActivity implements
        MessagePage.MessagePageDataSource,UIEventListener {
    private GetYoubiAdapter mAdapter;
    private MessagePage mMessage;
    private ImageView mBack;
    /**
     * Created in initHeader, so it stays null until init runs; handleUIEvent checks for that.
     */
    private TextView mYoubiNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_youbi_layout);
        setConvertView(R.id.youbi_parent);
        // Registration happens before init builds the header, so an early 1084 event can find
        // mYoubiNum null.
        registerEvent();

        if(AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null){
            // The balance reply goes to the engine's shared common handler rather than mHandler,
            // so this method does not update the header itself.
            HttpHelper.getUserYoubi(AppEngine.getInstance().getCommonHandler(),getContext(),AppEngine.getInstance().getLoginInfoManager().getUserInfos().getYsxUid());
        }
        init();
        applySkin();
    }

    private void registerEvent(){
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1084, this);
    }

    private void unRegisterEvent(){
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1084, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    private void init() {
        mBack = (ImageView) findViewById(R.id.ivBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMessage = (MessagePage) findViewById(R.id.messagePage);
        // The header is the first list row, which is why the click listener below offsets indexes
        // by the header count.
        mMessage.addHeaderView(initHeader());
        mAdapter = new GetYoubiAdapter(getContext());
        mMessage.setAdapter(mAdapter);
        mMessage.setDataSource(this);
        // Called after the adapter and data source are set, so the refresh has somewhere to load
        // into.
        mMessage.performRefresh();
        mMessage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMessage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {

                // List positions include header rows, and subtracting the header count maps them
                // to adapter positions. With one header, a tap at index 0 gives -1 and is ignored,
                // while index 3 selects item 2.
                if (index - mMessage.getHeaderViewsCount() >= 0) {
                    CSProto.YsxProduct product = mAdapter.getItem(index - mMessage.getHeaderViewsCount());
                    if(product != null){
                        // The order reply arrives in handleHttpResponse as command 4002.
                        HttpHelper.oderLiveYoubi(mHandler, product.getProductId(),product.getProductName());
                    }
                }
            }
        });

    }

    private View initHeader() {
        // Inflated with no parent, so it is attached only when addHeaderView adds it to the list.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.get_youbi_headerview_layout, null, false);
        mYoubiNum = (TextView) header.findViewById(R.id.youbiNum);
        if(AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
            mYoubiNum.setText(String.valueOf(AppEngine.getInstance()
                    .getLoginInfoManager().getUserInfos().getProfile().getYoubi()));
        }
        return header;
    }

    /**
     * Returns false and sends no request, so products are loaded only through refresh.
     */
    @Override public boolean doLoadMore() {
        return false;
    }

    @Override public boolean doRefresh() {
        // Requests the full product list; the reply is handled as command 4001.
        HttpHelper.getYouBiList(mHandler);
        return true;
    }

    @Override protected void handleHttpResponse(Message msg) {
        // The progress dialog is removed for every reply, including the order reply before payment
        // starts.
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 4001) {
                CSProto.LiveGetProductsSC sc = (CSProto.LiveGetProductsSC) msg.obj;
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    // A missing or empty item list keeps the current items, and the refresh is
                    // completed the same way in both cases.
                    if (sc.getItemsList() != null
                            && sc.getItemsList().size() != 0) {
                        mAdapter.setData(sc.getItemsList(), true);
                    }
                    mMessage.completeRefresh(false, true);
                    mMessage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mMessage.completeRefresh(false, true);
                    mMessage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Runs after every 4001 reply, whether it succeeded or not.
                mMessage.deleteNoMoreDateFoot();
            } else if (msg.arg1 == 4002) {
                //下单请求回调
                CSProto.LiveOrderProductSC sc = (CSProto.LiveOrderProductSC) msg.obj;
                if (sc != null) {
                    // A non-success order result shows nothing beyond the dialog removal above.
                    if (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                        // 下单成功，调用支付宝接口支付
                        AlipayManager.getInstance().liveCallAliPay(sc.getOrderId(), String.valueOf(sc.getTotalAmount()),
                                sc.getNotifyUrl(), sc.getProductName(), this,
                                new AlipayManager.OnAliPayResultListener() {
                                    @Override
                                    public void onAliPayResult(final int result) {
                                        // The payment result is posted to mHandler, so the toasts
                                        // and the balance request run on that handler's thread.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Result 1 is success, 2 is payment failure and 3
                                                // needs confirmation; any other value shows nothing.
                                                if (result == 1) {
                                                    removeProgressDialog();
                                                    Toast.makeText(
                                                            getContext(),
                                                            getString(R.string.order_suc),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    if(AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
                                                        // Requests the balance again after payment, through
                                                        // the common handler as in onCreate.
                                                        HttpHelper.getUserYoubi(AppEngine.getInstance().getCommonHandler(),getContext(),AppEngine.getInstance().getLoginInfoManager().getUserInfos().getYsxUid());
                                                    }

                                                } else if (result == 2) {
                                                    removeProgressDialog();
                                                    Toast.makeText(
                                                            getContext(),
                                                            getString(R.string.order_pay_fail),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                } else if(result == 3){
                                                    removeProgressDialog();
                                                    Toast.makeText(
                                                            getContext(),
                                                            getString(R.string.order_confirm_agian),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
        } else {
            if (msg.obj != null) {
                // Failed replies carry the command number in msg.obj instead of a reply object.
                int cmd = (Integer) msg.obj;
                if (cmd == 4001) {
                    // Only a failed product-list request completes the refresh with the error
                    // flags; the network toast below shows for any failed command.
                    mMessage.completeRefresh(true, false);
                    mMessage.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                Toast.makeText(getContext(),
                        WBApplication.getSelf().getString(R.string.network_erro),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            case 1084:
                // Logs an analytics event, then refreshes the header from the cached profile; the
                // null checks cover a missing login and an event that arrives before initHeader
                // has run.
                MobclickAgent.onEvent(getContext(),"244","CZCG");
                if(AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null && mYoubiNum != null) {
                    mYoubiNum.setText(String.valueOf(AppEngine.getInstance()
                            .getLoginInfoManager().getUserInfos().getProfile().getYoubi()));
                }
                break;
        }
    }
}
