/*
 * Shows one goods item's detail screen, filled in from server responses that arrive through
 * handleHttpResponse. Once the screen is displayed it reads the goods id from the intent, requests
 * the goods detail (command 318) and, after that reply, requests pages of successfully traded deal
 * records (command 75), 20 per page. The reply fills the shared fields that loadUI and loadHeader
 * read, and three tabs in the list header swap the ListView's adapter between description, deal
 * records and contact text. The buy button checks login, goods type and egg balance before
 * forwarding to an order screen, and UI event 1014 lowers the shown stock locally.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.DealRecordListAdapter;
import com.seldaro.yxgllib.ui.adapter.DescTextAdapter;
import com.seldaro.yxgllib.ui.widget.RemindDownloadWanbaDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as its own click listener, as the data source whose doRefresh and doLoadMore send the
 * record requests, and as a listener for UI event 1014, registered while the screen is displayed.
 */
public class CommodityDetailFragment extends NewBaseActivity
        implements View.OnClickListener, MessagePage.MessagePageDataSource, UIEventListener {
    /**
     * Intent extra keys. initArugment reads only ALL_CONTENT_GOODS_ID and NEED_GET_GOODS_INFO.
     */
    public static final String KEY_GAME_ID = "key_game_id";
    public static final String USER_ID = "userId";
    public static final String ALL_CONTENT_GOODS_ID = "all_content_goods_id";
    public static final String NEED_GET_GOODS_INFO = "need_get_goods_info";
    public static final String KEY_GOOD_INFO = "goodinfo";
    public static final String KEY_GOODS_TYPE = "type";
    public static final String OPEN_TYPE = "openType";

    /**
     * Tab ids kept in mCurrentType. The tab click handlers in loadUI set it, and it starts on the
     * description tab.
     */
    private static final int TYPE_EXPATLTION = 1;
    private static final int TYPE_RECORDADAPTER = 2;
    private static final int TYPE_CONTACT = 3;
    private int mCurrentType = TYPE_EXPATLTION;
    private int mGoodId;
    private String mGoodname;
    private double mCurrentPrice;
    private double mOriginalPrice;
    private List<String> mPicUrl;
    private String mSummary;
    private String mContactWay;
    private ListView mMessager;
    private ImageView mImageBack;
    /**
     * Number of the next deal-record page to request. doRefresh resets it to 0, and each record
     * reply sets it to the returned page number plus one, while that stays within the total page
     * count.
     */
    private int mPageNum = 0;
    /**
     * Set by each record reply. The deal-record tab uses it to restore the adapter's page state
     * when it is opened.
     */
    private boolean mHasMore = false;
    private boolean mIsCash = true;
    /**
     * Stays -1 until the detail reply supplies a game id. It gates the analytics event on buy and
     * is passed to the RMB order screen.
     */
    private int mGameId = -1;
    /**
     * True until the goods detail has been loaded. It decides whether doRefresh fetches detail or
     * records, whether initHeader fills the header at once, and whether scrolling may load more
     * records.
     */
    private boolean mIsNeedGetGoodsInfo = true;
    private CSProto.GoodsStruct mGoodInfo;
    private LayoutInflater mInflater;
    private ImageView mCommodityImage;
    private TextView mCommodityName;
    private TextView mCommodityPrice;
    private TextView mExCommodityPrice;

    private TextView mGoodExplation;
    private TextView mDealRecord;
    private TextView mContact;
    private ImageView mLine1;
    private ImageView mLine2;
    private ImageView mLine3;
    private TextView mBuy;
    private View mBottomLine;
    private DescTextAdapter mExplationAdapter;
    private DescTextAdapter mContactAdapter;
    private DealRecordListAdapter mRecordAdapter;
    //wanba egg info
    private TextView mWanbaeggNum;
    private TextView mStock;
    private TextView mEggNum;
    private TextView mStockNum;

    /**
     * Only sets the layout and skin here; data loading waits until onActivityDisplayFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commoditydetail_layout);
        setConvertView(R.id.rel_commodity_detail_container);
        applySkin();
    }

    @Override
    protected void onDestroy() {
        // Removes the event 1014 listener added in onActivityDisplayFinished, so updateStoreCount
        // is not called after the screen is gone.
        super.onDestroy();
        unRegisterEvent();
    }

    /**
     * Inflates the list header without a parent and keeps references to its views. It starts with
     * the description tab selected: that tab is disabled and its underline is shown. It is only
     * called from loadUI.
     */
    private View initHeader() {
        mInflater = LayoutInflater.from(getContext());
        View header = (View) mInflater.inflate(R.layout.commoditydetail_headerview, null);
        mCommodityImage = (ImageView) header.findViewById(R.id.commodityImage);
        mCommodityName = (TextView) header.findViewById(R.id.commodityName);
        mCommodityPrice = (TextView) header.findViewById(R.id.commodityPrice);
        mExCommodityPrice = (TextView) header.findViewById(R.id.exCommodityPrice);

        mGoodExplation = (TextView) header.findViewById(R.id.explanation);
        mLine1 = (ImageView) header.findViewById(R.id.belowline1);
        mLine2 = (ImageView) header.findViewById(R.id.belowline2);
        mLine3 = (ImageView) header.findViewById(R.id.belowline3);
        mWanbaeggNum = (TextView) header.findViewById(R.id.wanbaeggNum);
        mStock = (TextView) header.findViewById(R.id.stock);
        mEggNum = (TextView) header.findViewById(R.id.eggNum);
        mStockNum = (TextView) header.findViewById(R.id.stockNum);
        mGoodExplation.setEnabled(false);
        mLine1.setVisibility(View.VISIBLE);
        mDealRecord = (TextView) header.findViewById(R.id.record);
        mContact = (TextView) header.findViewById(R.id.contact);
        // When the detail has already been loaded, the header is filled here. On the network path
        // the flag is still true at this point, and handleHttpResponse calls loadHeader itself
        // afterwards.
        if (mIsNeedGetGoodsInfo == false) {
            loadHeader();
        }
        return header;
    }

    private void loadHeader() {
        // Reads the first picture URL, so the URL list must hold at least one entry.
        ImageLoader.getInstance().displayImage(mPicUrl.get(0), mCommodityImage);
        mCommodityName.setText(mGoodname);

        // 0: RMB goods, 1: wanba egg goods
        if (mGoodInfo.getGoodsType().getNumber() == 0) {
            mCommodityPrice.setVisibility(View.VISIBLE);
            mExCommodityPrice.setVisibility(View.VISIBLE);
            mWanbaeggNum.setVisibility(View.GONE);
            mStock.setVisibility(View.GONE);
            mEggNum.setVisibility(View.GONE);
            mStockNum.setVisibility(View.GONE);
            mCommodityPrice.setText(String.format(getString(R.string.mine_order_adapter_good_price, mCurrentPrice)));
            mExCommodityPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mExCommodityPrice.setText(getResources().getString(R.string.shop_orginal_price) + mOriginalPrice);
        } else if (mGoodInfo.getGoodsType().getNumber() == 1) {
            mCommodityPrice.setVisibility(View.GONE);
            mExCommodityPrice.setVisibility(View.GONE);
            mWanbaeggNum.setVisibility(View.VISIBLE);
            mStock.setVisibility(View.VISIBLE);
            mEggNum.setVisibility(View.VISIBLE);
            mStockNum.setVisibility(View.VISIBLE);
            mWanbaeggNum.setText(R.string.commodity_detail_wanbaegg_price);
            mStock.setText(R.string.commodity_detail_goods_stock);
            // The cast drops the fraction, so a price of 12.7 eggs shows as 12.
            mEggNum.setText(String.valueOf((int) mCurrentPrice));
            // Fills the remaining/total stock into the format string. For example, 3 remaining of
            // 10 gives 3 and 10. A total of zero or less shows 0 and 0 instead.
            if (mGoodInfo.getTotalAmount() > 0) {
                //商品总库存：p+/p-
                mStockNum.setText(Html.fromHtml(String
                        .format(getString(R.string.commodity_detail_goods_stocknum),
                                mGoodInfo.getRemainNum(), mGoodInfo.getTotalAmount())));
            } else {
                //商品总库存：0/0
                mStockNum.setText(Html.fromHtml(String
                        .format(getString(R.string.commodity_detail_goods_stocknum), 0, 0)));
            }
        }

    }

    private void refreshIndicator(int type) {
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        registerEvent();
        initArugment();
        init();
        setSlashFunction(0, R.id.rel_commodity_detail_container);
    }

    private void initArugment() {
        mGoodId = getIntent().getIntExtra(ALL_CONTENT_GOODS_ID, 0);
        mIsNeedGetGoodsInfo = getIntent().getBooleanExtra(NEED_GET_GOODS_INFO, true);
    }

    /**
     * Sets up the list, adapters and buy-button references, then starts the first request through
     * doRefresh.
     */
    private void init() {
        mPageName = "CommodityDetailFragment";
        mMessager = (ListView) findViewById(R.id.message);
        mExplationAdapter = new DescTextAdapter(getContext());
        mContactAdapter = new DescTextAdapter(getContext());
        mBuy = (TextView) findViewById(R.id.buy);
        mBottomLine = (View) findViewById(R.id.line);
        // This branch calls loadUI at once, so mGoodInfo and the other detail fields must already
        // be set.
        if (mIsNeedGetGoodsInfo == false) {
            loadUI();
            mRecordAdapter = new DealRecordListAdapter(getContext(), mGoodInfo.getGoodsType());
        } else {
            // Until the goods type is known, the record adapter assumes RMB goods. The detail
            // reply replaces this adapter with one built for the real type.
            mRecordAdapter = new DealRecordListAdapter(getContext(), CSProto.eGoodsType.ENUM_GOODS_TYPE_RMB);
        }
        mMessager.setAdapter(mExplationAdapter);
        doRefresh();
        mImageBack = (ImageView) findViewById(R.id.back);
        mImageBack.setOnClickListener(this);
        mMessager.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // page state 0: idle, 1: loading more
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && (mIsNeedGetGoodsInfo == false)
                        && (mRecordAdapter.getPageState() == 0)) {
                    mRecordAdapter.updatePageState(1);
                    doLoadMore();
                }
            }
        });
    }

    /**
     * Builds the detail UI from the fields set by the detail reply and needs mGoodInfo to be
     * non-null. RMB goods always get an enabled buy button, while egg goods get their button state
     * from stock and purchase count.
     */
    private void loadUI() {
        mMessager.addHeaderView(initHeader(), null, false);
        mExplationAdapter.setDataList(mSummary);  // 商品的描述
        mExplationAdapter.setCanUseCopyQQ(false);
        mBottomLine.setVisibility(View.VISIBLE);
        mContactAdapter.setDataList(mContactWay);
        if (mGoodInfo.getGoodsType().getNumber() == 0) {
            mBuy.setVisibility(View.VISIBLE);
            mBuy.setEnabled(true);
            mBuy.setText(R.string.commodity_detail_buy_rmb);
            mBuy.setOnClickListener(this);
        } else if (mGoodInfo.getGoodsType().getNumber() == 1) {
            refreshWanbaEggInfo();
        }

        // Each tab handler swaps the list adapter, disables its own tab, enables the other two and
        // shows only its own underline.
        mGoodExplation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = TYPE_EXPATLTION;
                mMessager.setAdapter(mExplationAdapter);
                refreshIndicator(mCurrentType);
                mGoodExplation.setEnabled(false);
                mDealRecord.setEnabled(true);
                mContact.setEnabled(true);
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.GONE);
                mLine3.setVisibility(View.GONE);
            }
        });

        mDealRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = TYPE_RECORDADAPTER;
                mMessager.setAdapter(mRecordAdapter);
                mGoodExplation.setEnabled(true);
                mDealRecord.setEnabled(false);
                mContact.setEnabled(true);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.GONE);
                // page state 0: idle, 23: no more pages
                if (mHasMore) {
                    mRecordAdapter.updatePageState(0);
                } else {
                    mRecordAdapter.updatePageState(23);
                }
            }
        });

        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = TYPE_CONTACT;
                mMessager.setAdapter(mContactAdapter);
                mGoodExplation.setEnabled(true);
                mDealRecord.setEnabled(true);
                mContact.setEnabled(false);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                mLine3.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets the egg goods buy button from stock and purchase count. For example, 5 remaining and 0
     * buys gives an enabled buy button, 0 remaining and 0 buys gives a disabled out-of-stock
     * label, and any buy count of 1 or more gives a disabled already-bought label.
     */
    private void refreshWanbaEggInfo() {
        if (mGoodInfo.getRemainNum() > 0 && mGoodInfo.getBuyTimes() < 1) {
            mBuy.setVisibility(View.VISIBLE);
            mBuy.setEnabled(true);
            mBuy.setText(R.string.commodity_detail_buy_wanbadan);
            mBuy.setOnClickListener(this);
        } else if (mGoodInfo.getRemainNum() <= 0 && mGoodInfo.getBuyTimes() < 1) {
            mBuy.setVisibility(View.VISIBLE);
            mBuy.setEnabled(false);
            mBuy.setText(R.string.commodity_detail_no_stock);
        } else if (mGoodInfo.getBuyTimes() >= 1 && mGoodInfo.getRemainNum() > 0) {
            mBuy.setVisibility(View.VISIBLE);
            mBuy.setEnabled(false);
            mBuy.setText(R.string.commodity_detail_already_buy);
        } else if (mGoodInfo.getBuyTimes() >= 1 && mGoodInfo.getRemainNum() <= 0) {
            mBuy.setVisibility(View.VISIBLE);
            mBuy.setEnabled(false);
            mBuy.setText(R.string.commodity_detail_already_buy);
        } else {
            mBuy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.buy) {
            // For egg goods in this configuration, a dialog is shown instead of ordering. It
            // offers a download and a cancel button.
            if (mGoodInfo.getGoodsType().getNumber() == 1 && AppEngine
                    .getInstance().getAppConfig().isDingZhiBanVersion()) {
                final RemindDownloadWanbaDialog dialog = new
                        RemindDownloadWanbaDialog(getContext());
                dialog.setDownloadButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fixed address with ACTION_VIEW. Exceptions, such as no app
                        // being able to handle the view intent, are caught and printed.
                        String url = "http://res.download.example/pkgInstall/wbgl_2.4.7_platform_duihuan.apk";
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Uri uri = Uri
                                        .parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW,
                                        uri);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dialog.setCancleButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else {
                // Sends analytics event 285 only after the detail reply has supplied a game id.
                if (mGameId != -1) {
                    MobclickAgent.onEvent(getContext(), "285", "Detail_" + mGameId);
                }
                // A logged-in user goes on to ordering. Otherwise login is started, and the order
                // is not resumed from this method.
                if (LoginManager.getInstance().isLogin()) {
                    gotoSureOrderFragment();
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        }

    }

    /**
     * Does nothing when no user info is loaded. RMB goods (type 0) go to the order screen together
     * with the game id, and all other types go through the egg balance check.
     */
    private void gotoSureOrderFragment() {
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
            if (mGoodInfo.getGoodsType().getNumber() == 0) {
                IntentForwardUtils.gotoSureOrderActivity(this, mGoodInfo, mGameId);
            } else {
                MobclickAgent.onEvent(getContext(), "208", "Buy");
                // Compares the profile's egg balance with the goods price. For example, a balance
                // of 50 against a price of 60 shows the not-enough toast, while 60 against 60
                // proceeds.
                if (AppEngine
                        .getInstance()
                        .getLoginInfoManager()
                        .getUserInfos()
                        .getProfile()
                        .getWbd() >= mGoodInfo
                        .getCurrentPrice()) {

                    IntentForwardUtils.gotoWanbaEggSureOrderFragment(this, mGoodInfo);
                } else {
                    //玩吧蛋不够
                    Toast.makeText(
                            getContext(),
                            getString(R.string.egg_not_enough),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void handleHttpResponse(Message msg) {
        if (checkNetworkMsg(msg) == false) {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                // 318: goods detail, 75: deal record list
                if (cmd == 318) {
                    Toast.makeText(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
                // Resets the record adapter to idle after a failed record request, so a later
                // scroll can try again.
                if (cmd == 75) {
                    mRecordAdapter.updatePageState(0);
                }

            }
            return;
        }

        if (msg.arg1 == 318) {
            CSProto.GetGoodsDetailSC sc = (CSProto.GetGoodsDetailSC) msg.obj;
            // Only a response whose ret number is 1 is used. Other replies and null replies leave
            // the screen unchanged.
            if (sc == null || sc.getRet().getNumber() != 1) {
                //Failure
            } else {
                mGoodInfo = sc.getInfo();
                mGoodname = sc.getInfo().getGoodsName();
                mCurrentPrice = sc.getInfo().getCurrentPrice();
                mOriginalPrice = sc.getInfo().getOriginalPrice();
                mSummary = sc.getInfo().getGoodsSummary();
                mContactWay = sc.getInfo().getContactText();
                mPicUrl = sc.getInfo().getGoodsPicUrlsList();
                mGameId = sc.getInfo().getGameId();
                // Rebuilds the record adapter with the real goods type, because init may have
                // created it with the RMB default.
                mRecordAdapter = new DealRecordListAdapter(getContext(), mGoodInfo.getGoodsType());
                mPageNum = 0;
                // Starts loading record page 0 of successful trades, 20 per page, using the goods
                // type just received.
                HttpHelper.sendGetDealRecordListByGoodId(mHandler, mGoodId, CSProto.eGoodsTradeStatus
                                .E_GoodsTrade_Status_TradeSucc, mPageNum, 20, mGoodInfo.getGoodsType
                                ()
                );
                loadUI();
                loadHeader();
                // The flag is cleared only after loadUI and loadHeader have run. If it were
                // cleared earlier, initHeader would call loadHeader as well, and the header would
                // be filled twice.
                mIsNeedGetGoodsInfo = false;
            }
        } else if (msg.arg1 == 75) {
            CSProto.GetOrderListByWaySC sc = (CSProto.GetOrderListByWaySC) msg.obj;
            if (sc == null || sc.getRet().getNumber() != 1) {
                //Failure
            } else {
                List<CSProto.OrderStruct> orderList = sc.getOrdersList();
                // The second argument is true only when the reply is for page 0.
                mRecordAdapter.setData(orderList, sc.getCurrentPageNum() == 0);
                mPageNum = sc.getCurrentPageNum();
                int totoalPageNum = sc.getTotalPageNum();
                // For example, page 0 of 3 with 20 orders gives 1 != 3, so more pages remain. Page
                // 2 of 3 gives 3 == 3, so none remain, and state 23 then stops load-more. An empty
                // page also counts as no more.
                mHasMore = (mPageNum + 1) != totoalPageNum && orderList.size() > 0;
                if (mHasMore) {
                    mRecordAdapter.updatePageState(0);
                } else {
                    mRecordAdapter.updatePageState(23);
                }
                // Advances to the next page to request. With page 0 of 3, mPageNum becomes 1, and
                // doLoadMore asks for page 1 next.
                if (mPageNum < totoalPageNum) {
                    mPageNum++;
                }
                if (mCurrentType == TYPE_RECORDADAPTER) {
                }
            }
        }
    }

    @Override
    public boolean doLoadMore() {
        HttpHelper.sendGetDealRecordListByGoodId(mHandler, mGoodId,
                CSProto.eGoodsTradeStatus.E_GoodsTrade_Status_TradeSucc, mPageNum, 20, mGoodInfo
                        .getGoodsType());
        return true;
    }

    @Override
    public boolean doRefresh() {
        if (mIsNeedGetGoodsInfo) {
            HttpHelper.sendGetGoosDetailByGoosId(mHandler, mGoodId);
        } else {
            mPageNum = 0;
            HttpHelper.sendGetDealRecordListByGoodId(mHandler, mGoodId, CSProto.eGoodsTradeStatus
                            .E_GoodsTrade_Status_TradeSucc, mPageNum, 20, mGoodInfo.getGoodsType()
            );
        }
        return true;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1014:
                updateStoreCount();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the stock locally, without a server request. The protobuf message is rebuilt through
     * a builder with the remaining count lowered by one, never below 0 (5 becomes 4, and 0 stays
     * 0), and the buy count raised by one. It needs mGoodInfo and the stock view to already be set
     * up.
     */
    private void updateStoreCount() {
        CSProto.GoodsStruct.Builder builder = CSProto.GoodsStruct.newBuilder(mGoodInfo);
        builder.setRemainNum(mGoodInfo.getRemainNum() - 1 >= 0 ? mGoodInfo
                .getRemainNum() - 1 : 0);
        builder.setBuyTimes(mGoodInfo.getBuyTimes() + 1);
        mGoodInfo = builder.build();
        //商品总库存：P-
        mStockNum.setText(Html.fromHtml(String
                .format(getString(R.string.commodity_detail_goods_stocknum),
                        mGoodInfo.getRemainNum(), mGoodInfo.getTotalAmount())));
        // With the buy count now at least 1, this turns the button into the disabled
        // already-bought state.
        refreshWanbaEggInfo();
    }

    /**
     * Registered when the screen is displayed. unRegisterEvent in onDestroy removes the same
     * listener for the same event id.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1014,
                        this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1014,
                        this);
    }
}
