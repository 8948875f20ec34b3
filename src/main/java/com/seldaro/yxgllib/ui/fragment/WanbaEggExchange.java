/*
 * Shows the list of goods that can be exchanged for eggs, under a header that holds the user's egg
 * balance, and keeps both in step with server replies and app-wide events. onCreate registers for
 * three UI event ids and sets the layout. Views and the adapter are built only in
 * onActivityDisplayFinished through init, which then calls doRefresh to request page 0 of the
 * goods and the user detail. Both replies come back through handleHttpResponse: goods pages go to
 * the adapter and advance mPageNum, and the user detail stores the egg count and redraws the
 * header. The adapter's page state acts as a loading flag, so a bottom scroll starts a new request
 * only while it is 0.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.WanbaEggExchangeAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.umeng.analytics.MobclickAgent;

public class WanbaEggExchange extends NewBaseActivity implements MessagePage.MessagePageDataSource, View.OnClickListener, UIEventListener{
    private View mBackBtn;
    private ListView mMessagePage;
    private WanbaEggExchangeAdapter mAdapter;
    private TextView mTitle;
    private LayoutInflater mInflater;
    private TextView mMyWanbaEggCount;
    private TextView mRecord;
    private RelativeLayout mRelPrivilegeBag;
    private RelativeLayout mRelEggLottery;
    private TextView mGetEgg;
    private TextView mMineLottery;
    /**
     * Index of the next page to request; doRefresh sets it to 0, and it moves forward only after a
     * successful goods-list reply.
     */
    private int mPageNum = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        // Each of the three ids registered here is removed again in unRegisterEvent, which
        // onDestroy calls.
        registerEvent();
        setContentView(R.layout.wanbaegg_duihuan_layout);
        setConvertView(R.id.egg_duihuan_container);
        applySkin();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }
    
    @Override
    public void handleUIEvent(Message msg) {
        switch(msg.what){
       	
        case 1002:
            updateEggs();
            break;
            
        case 1003:
            updateEggs();
            break;
            
        case 1014:
             // a wanba egg exchange succeeded; arg1 carries the goods id
             int goodId = msg.arg1;
             updateEggs();
             mAdapter.onWanbaEggExchangeSuc(goodId);
         
            break;
        }
    }
    
    /**
     * Reads the egg count from the cached user profile; does nothing when no user info is cached.
     */
    private void updateEggs() {
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
            updateWanbaDan(AppEngine.getInstance().getLoginInfoManager()
                    .getUserInfos().getProfile().getWbd());
        }
    }
    
    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // View lookup and list setup run here, after the activity is displayed, rather than in
        // onCreate.
        init();
    }
    private void registerEvent(){
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1002, this);
        AppEngine.getInstance().getEventController()
        .addUIEventListener(1003, this);
        AppEngine.getInstance().getEventController()
        .addUIEventListener(1014, this);
    }
    
    private void unRegisterEvent(){
        AppEngine.getInstance().getEventController()
        .removeUIEventListener(1002, this);
        AppEngine.getInstance().getEventController()
        .removeUIEventListener(1003, this);
        AppEngine.getInstance().getEventController()
        .removeUIEventListener(1014, this);
    }
    private void init(){
        mTitle = (TextView) findViewById(R.id.title);
        mBackBtn = findViewById(R.id.ivBack);
        mBackBtn.setOnClickListener(this);
        mTitle.setText(R.string.mine_wanbadanduihuan);
        mMessagePage = (ListView)findViewById(R.id.wanbaEggMessagePage);
        // The header is added before setAdapter, which older platform versions require.
        // isSelectable is false, so the header takes no item clicks.
        mMessagePage.addHeaderView(initHeader(), null, false);
        mAdapter = new WanbaEggExchangeAdapter(this.getContext()); 
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
                
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // at the bottom and idle: switch to loading and fetch the next page
                if(firstVisibleItem + visibleItemCount == totalItemCount && mAdapter.getPageState() == 0){
                        mAdapter.updatePageState(1);
                        doLoadMore();
                }
            }
            
        });
        mMessagePage.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                MobclickAgent.onEvent(getContext(), "207", "List");
                // List positions count header rows, so the header count is subtracted; with one
                // header, position 1 maps to adapter item 0.
                CSProto.GoodsStruct struct = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount()); 
                if (struct != null) {
                    // A non-empty link URL opens a web page; otherwise the goods detail opens by
                    // goods id.
                    if (struct.getLinkUrl() != null && !TextUtils.isEmpty(struct.getLinkUrl())) {
                        IntentForwardUtils.gotoWebActivity(getContext(), struct.getLinkUrl());
                    } else {
                        IntentForwardUtils.gotoGoodsDetailActivity(getContext(), struct.getGoodsId());
                    }
                }
            }
            
        });
        // Starts the first list page and the user detail request together.
        doRefresh();
       

        mRelPrivilegeBag = (RelativeLayout)findViewById(R.id.rl_wanbaegg_privilege_bag);
        mRelPrivilegeBag.setOnClickListener(this);
        mRelEggLottery = (RelativeLayout)findViewById(R.id.rl_wanbaegg_lottery);
        mRelEggLottery.setOnClickListener(this);
        mGetEgg = (TextView)findViewById(R.id.get_wanbaegg);
        mGetEgg.setOnClickListener(this);
        mMineLottery = (TextView)findViewById(R.id.my_gift);
        mMineLottery.setOnClickListener(this);
        // Shows the cached balance at once, before the user detail reply arrives.
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null) {
            updateWanbaDan(AppEngine.getInstance().getLoginInfoManager()
                    .getUserInfos().getProfile().getWbd());
        }
    }
    
    
    
    /**
     * Asks for one page of egg-type goods, 20 per page, with replies posted to mHandler; the
     * goods-list reply is read under case 74.
     */
    private void loadData(int pageNum){
        HttpHelper.sendGetGoodListByGameId(mHandler, 
                10000,
                20,
                pageNum,
                CSProto.eGoodsType.ENUM_GOODS_TYPE_WANBA_EGG);
    }

    @Override
    public void onClick(View v) {
       // The id checks are separate ifs, but each view id matches only one of them.
       int id = v.getId();
       if(id == R.id.ivBack){
           finish();
       }
       
       if (id == R.id.rl_wanbaegg_privilege_bag) {
        }
       
       if (id == R.id.rl_wanbaegg_lottery) {
        }
        
        if (id == R.id.get_wanbaegg) {
            Utils.avoidDuplicateSubmit(mGetEgg);
            IntentForwardUtils.gotoGetWanbaDanActivity(this);
        }
        
        if (id == R.id.my_gift) {
            MobclickAgent.onEvent(getContext(), "205", "Mine");
            IntentForwardUtils.gotoMyOrderActivity(this, 2);
            Utils.avoidDuplicateSubmit(mMineLottery);
        }
        if(id == R.id.mywanbaegg_record){
            MobclickAgent.onEvent(getContext(), "196", "Record");
            Utils.avoidDuplicateSubmit(mRecord);
            IntentForwardUtils.gotoEggExchangeRecord(this);
        }
    }
    
    /**
     * Inflated with no parent so the ListView can attach it as a header; keeps the balance and
     * record views for later updates and clicks.
     */
    private View initHeader(){
        mInflater = LayoutInflater.from(getContext());
        View header = mInflater.inflate(R.layout.wanbaegg_info_header, null, false);
        mMyWanbaEggCount = (TextView)header.findViewById(R.id.wanbaegg_count);
        mRecord = (TextView)header.findViewById(R.id.mywanbaegg_record);
        mRecord.setOnClickListener(this);
        return header;
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // On failure, msg.obj holds the request command id as an Integer, which the else branch
        // uses to pick the request.
        if(checkNetworkMsg(msg)){
            switch(msg.arg1){
            case 74:
                CSProto.GetGoodsListByGameIdSC sc = (CSProto.GetGoodsListByGameIdSC)msg.obj;
                boolean b = false;
                if(sc != null && sc.getRet().getNumber() == 1){
                    int totolPageNum = sc.getTotalPageNum();
                    // This local mPageNum hides the field, so the field is written through this
                    // below.
                    int mPageNum = sc.getCurrentPageNum();
                    // b is true when more pages remain. It is false when this page is the last
                    // (total == current + 1) or the page is empty. Example: total 3 and current 2
                    // gives the no-more state; current 1 gives state 0, so scrolling loads again.
                    b = totolPageNum == mPageNum + 1 || sc.getGoodsList().size() <= 0 ? false : true;
                    // The second argument is true only for page 0, the reply to a refresh.
                    mAdapter.addDataList(sc.getGoodsList(), mPageNum == 0 ? true:false);
                    if(b){
                        mAdapter.updatePageState(0);
                    }else{
                        // no more pages
                        mAdapter.updatePageState(23);
                    }
                    // Example: current 1 and total 3 makes the next request page 2.
                    if(mPageNum < totolPageNum){
                        this.mPageNum = mPageNum + 1;
                    }
                }else{
                    // A non-success return code puts the state back to 0 so a later scroll can try
                    // again.
                    mAdapter.updatePageState(0);
                }
                break;

            case 2011:
                CSProto.UserGetDetailSC sc1 = (CSProto.UserGetDetailSC)msg.obj;
                if(sc1 != null && sc1.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    WLog.d("jdoe", "update wanba egg info ");
                    int wanbaEgg = sc1.getDetail().getProfile().getWbd();
                    // Stores the fresh balance in the login info manager first, since updateEggs
                    // reads it from there.
                    AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(wanbaEgg);
                    updateEggs();
                }
                break;
            }
        }else{
            if(msg.obj != null){
                int cmd = (Integer)msg.obj;
                if(cmd == 74){
                    // Only a failed goods-list request resets the page state and shows the network
                    // error.
                    mAdapter.updatePageState(0);
                    Toast.makeText(this.getContext(), this.getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    private void updateWanbaDan(int updateWanbadan) {
        // A zero or negative count is shown as 0.
        if (updateWanbadan > 0) {
            mMyWanbaEggCount.setText(String.valueOf(updateWanbadan));
        } else {
            mMyWanbaEggCount.setText(String.valueOf(0));
        }
    }

    @Override
    public boolean doLoadMore() {
        loadData(mPageNum);
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Starts again from the first page, whose reply reloads the adapter's data.
        mPageNum = 0;
        loadData(mPageNum);
        loadUserInfo();
        return true;
    }
    private void loadUserInfo() {
        // Asks for the current user's detail by the user id in settings; the reply is read under
        // case 2011.
        HttpHelper.getUserDetail(mHandler, AppEngine.getInstance()
                .getSettings().getUserId());
    }
}
