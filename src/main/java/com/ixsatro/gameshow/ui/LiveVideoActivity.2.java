package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.ds.MessageReceiver;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.gift.GiftAnimAdapter;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.gift.PopularityManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.model.XMPPConfigureInfo;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveVideoActivity extends BasePlayerActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
        LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, View.OnLayoutChangeListener,
        LiveChatAdapter.ChatItemNameClick, ServiceConnection ,UIEventListener{


    private GiftAnimAdapter mGiftAnimAdpater;

    private int anchorHouseId;
    private ConnectionChangeReceiver mConnectionReceiver;
    private LiveInfo mLiveInfo;
    private String mLiveUrl;
    private XMPPConfigureInfo mXmppInfo;

    private ListView mLvChat;

    private Controller mController;
    private LiveChatAdapter mChatAdapter;
    private PopularityManager mPopularityManager;
    private DisplayImageOptions mImageOptions;
    private MessageReceiver mMsgReceiver;
    private DsExtendMsg mExtendMsg;
    private GiftManager mGiftManager;
    private SimpleDraweeView mSimpleDraweeView;
    private DraweeController mDdraweeController;
    private ControllerListener controllerListener;

    /**
     * Milliseconds the sea star animation stays visible. Replaced by the product's interval
     * whenever that product is known.
     */
    private int mShowGiftTime = 3500;






    /**
     * Payload carried in Message.obj with what 2000 to the UI handler.
     */
    private static class SendDanmakuInfo {
        boolean isGift;
        String name;
        String imgUrl;
        String text;
        int doublehit;
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not available, counts as disconnected: push status
            // goes back to 0 and free gifts are cleared.
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                mCurrentPushStatus = 0;
                mGiftManager.clearAllFreeGifts(mContext);
            }
        }
    }

    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.hasExtra("value")) {
                if ("com.ixsatro.gameshow.chat.message.update".equals(action)) {
                    ChatItem item = (ChatItem) intent.getSerializableExtra("value");
                    // When no XMPP info is loaded yet, messages from any chat id are accepted.
                    // Otherwise a mismatching chat id is only logged.
                    if (mXmppInfo != null && !mXmppInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                        LogUtils.d("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                    } else {
                        Message danmakuMsg = new Message();
                        SendDanmakuInfo danmakuInfo = new SendDanmakuInfo();
                        danmakuInfo.name = item.name;
                        danmakuInfo.imgUrl = null;
                        danmakuInfo.doublehit = 0;
                        // a gift addressed to an anchor is announced to everyone
                        boolean notify = !TextUtils.isEmpty(item.anchorName);
                        // Types 2, 4 and 8 are handled as gifts; every other type is shown as
                        // plain chat text.
                        if (item.type != 2 && item.type != 4 && item.type != 8) {
                            danmakuInfo.isGift = false;
                            danmakuInfo.text = item.content;
                        } else {
                            Product giftProduct = mGiftManager.getProduct(item.productId);
                            danmakuInfo.isGift = true;
                            if (giftProduct != null) {
                                if (notify) {
                                    item.extend = mContext.getString(R.string.gift_send_to_all, " ", item.anchorName,
                                            item.quantity, giftProduct.getName());
                                } else {
                                    item.extend = mContext.getString(R.string.gift_send_from_user, " ", item.quantity,
                                            giftProduct.getName());
                                }
                                item.imgUrl = giftProduct.getImage();
                            } else {
                                item.extend = "";
                            }
                            int giftId = item.productId;
                            Product product = mGiftManager.getProduct(giftId);
                            if (product != null) {
                                // Once the product resolves, the item is forced to type 8 and
                                // takes the product image, so the gift animation gets a picture.
                                item.type = 8;
                                item.imgUrl = product.getImage();
                                item.productId = giftId;
                                if (item.productId == 39) {
                                    // The interval is in seconds and is scaled to milliseconds,
                                    // e.g. 4 becomes 4000.
                                    mShowGiftTime = giftProduct.getGift_interval_time() * 1000;
                                }
                                // The full-screen animation starts only while the view is hidden,
                                // so a repeat gift during playback does not restart it.
                                if (item.productId == 39 && mSimpleDraweeView.getVisibility() == View.GONE) {
                                    mSimpleDraweeView.setVisibility(View.VISIBLE);
                                    mSimpleDraweeView.setController(mDdraweeController);
                                }
                                if (mGiftManager.mContext != null) {
                                    item.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ",
                                            item.quantity, product.getName());
                                }
                                danmakuInfo.imgUrl = item.imgUrl;
                            }
                            // Combos beyond the first hit, and gifts addressed to an anchor, get
                            // the floating gift animation.
                            if (item.currentDoubleHit > 1 || notify) {
                                mGiftAnimAdpater.doubleHit(item);
                            }
                            danmakuInfo.text = item.extend;
                            danmakuInfo.doublehit = item.currentDoubleHit;
                        }
                        // Nothing is queued when there is no text, e.g. a gift whose product is
                        // unknown. Otherwise the danmaku is posted with a 10 ms delay.
                        if (!TextUtils.isEmpty(danmakuInfo.text)) {
                            danmakuMsg.obj = danmakuInfo;
                            danmakuMsg.what = 2000;
                            mUIHandler.sendMessageDelayed(danmakuMsg, 10L);
                        }
                    }
                } else if ("com.ixsatro.gameshow.chat.permission.update".equals(action)) {
                    String chatId = intent.getStringExtra("chatId");
                    // Unlike chat messages, permission updates need loaded XMPP info with a
                    // matching chat id. Affiliation.valueOf throws on a name it does not know.
                    if (mXmppInfo != null && mXmppInfo.getXmpp_live_chat_id().equals(chatId)) {
                        Affiliation affiliation = Affiliation.valueOf(intent.getStringExtra("value"));
                        refreshAdminUI(affiliation);
                    } else {
                        LogUtils.d("XMPP", "permission : getted chatId doesn't equal Info.live_chat_id");
                    }
                }
            }
        }
    };
    private View.OnClickListener mNavigationListener = new NavigationListener();
    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();

    private Handler mUIHandler;
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // No message is sent after destruction, so the handler never works on a torn-down
            // screen.
            if (!mDestory) {
                mUIHandler.sendEmptyMessage(4004);
            }
        }
    };
    private boolean mDestory;

    /**
     * Packs the LiveInfo under "live", the key onCreate reads it back from.
     */
    public static void active(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", liveInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Listens for events 1016 and 1084; each add must be matched by the removal in
     * unRegisterEvent.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1084, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1084, this);
    }
    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DsXmppService.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        initWordFilter(getApplicationContext());
        registerEvent();
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable final Animatable anim) {
                // Only an animated image is played. The hide is scheduled on the UI handler, so it
                // runs on the main thread after mShowGiftTime.
                if (anim != null) {
                    // play the animation, then hide the view after mShowGiftTime
                    anim.start();
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anim.stop();
                            mSimpleDraweeView.setVisibility(View.GONE);
                        }
                    }, mShowGiftTime);

                }
            }
        };
        mDdraweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse( "res://drawable/" + R.drawable.sea_star))
                .setControllerListener(controllerListener).build();
        mDestory = false;
        setIsLive(true);
        mUIHandler = new Handler(this);
        mGiftManager = new GiftManager(this);
        // The request must be attached before loadData, which uses it to fetch the gift list.
        mGiftManager.setRequest(mRequest);
        mGiftManager.loadData();
        mPopularityManager = new PopularityManager();
        mPopularityManager.load();
        mConnectionReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixsatro.gameshow.chat.message.update");
        filter.addAction("com.ixsatro.gameshow.chat.permission.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, filter);

        // The screen must be opened through active(), which stores the LiveInfo under "live"; a
        // missing extra fails on the next line.
        mLiveInfo = ((LiveInfo)getIntent().getSerializableExtra("live"));
        anchorHouseId = mLiveInfo.getAnchor_house_id();
        mController = Controller.getInstance(getApplicationContext());
        mLiveUrl = addDnsIp(mLiveInfo.getVideo_url());
        mImageOptions = ImageUtils.getHeaderImgOptions(com.ixsatro.gameshow.tools.AndroidUtils.dip2px(mContext,25.0F));
        initView();
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null)
            HttpHelper.getUserYoubi(AppEngine.getInstance().getCommonHandler(),this
                    ,AppEngine.getInstance().getLoginInfoManager().getUserInfos().getYsxUid());

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null); // 把Activity的background Drawable设为空

        initMsgReceiver();

        // The thumbnail is set up only when there is a stream URL.
        if (!TextUtils.isEmpty(mLiveUrl)) {
            setVideoPlayThumb(1,1);
        }


        initData();
        mGiftManager.clearAllFreeGifts(mContext);

    }


    private void initMsgReceiver() {
        mMsgReceiver = new MessageReceiver() {

            @Override
            protected void onExtendMsgReceived(String chatId, DsExtendMsg extendMsg) {
                super.onExtendMsgReceived(chatId, extendMsg);
                mExtendMsg = extendMsg;
                // The sender's nick comes from the extend user when present, otherwise from the
                // message uuid.
                String nick = "";
                Extend extend = mExtendMsg.getExtend();
                if (extend != null) {
                    User user = extend.getUser();
                    if (user != null)
                        nick = user.getNick();
                    else
                        nick = mExtendMsg.getUuid();
                } else {
                    nick = mExtendMsg.getUuid();
                }
                Affiliation affiliation = mExtendMsg.getAffiliation();
                CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
                // Only messages carrying the logged-in user's own nickname change the admin
                // controls.
                if(!TextUtils.isEmpty(nick) && user != null && nick.equals(user.getProfile().getNickName())){
                    refreshAdminUI(affiliation);
                }

                // An empty nick marks a system message. Only "reconnecting" is surfaced, and only
                // in landscape.
                if (TextUtils.isEmpty(nick)) {
                    String type = mExtendMsg.getType();
                    if (!TextUtils.isEmpty(type) && type.equals("reconnecting") && isLandscapeScreen()) {
                        ToastUtil.showToast(getApplicationContext(), "系统提示：连接聊天室失败,无法发送聊天消息.",Toast.LENGTH_SHORT);
                    }
                } else {
                    if (extend != null) {
                        String type = mExtendMsg.getType();
                        boolean myself = mExtendMsg.isMyself();
                        // Another user's "comes" notice while outcast returns here, so it never
                        // reaches the chat list below.
                        if (!TextUtils.isEmpty(type) && type.equals("comes")
                                && Affiliation.outcast == affiliation) {
                            if(!myself) {
                                LogUtils.i("test", "the user is outcast and nick is " + nick);
                                return;
                            }

                        }
                        Msg msg = extend.getMsg();
                        // An extend with a Gift msg is a gift, any other msg is chat text, and no
                        // msg falls back to the gift node.
                        if (msg != null) {
                            if (msg instanceof Gift) {
                                Gift gift = (Gift) msg;
                                sendDanmuWithExtendGift(nick, gift, mExtendMsg);
                            } else {
                                String extendString = mExtendMsg.getBody();
                                sendDanmuWithChatBody(nick, extendString);
                            }
                        } else {
                            sendDanmuWithGiftNode(nick, mExtendMsg);
                        }
                    } else {
                        sendDanmuWithGiftNode(nick, mExtendMsg);
                    }
                }
                // Every message that was not dropped above is appended to the chat list, including
                // system ones.
                mChatAdapter.addExtendMsg(mExtendMsg);

                mLvChat.setSelection(mLvChat.getBottom());

            }
        };
        // Registered with the context, not the local broadcast manager, so it receives the XMPP
        // library's broadcasts.
        registerReceiver(mMsgReceiver,new IntentFilter("com.ds.xmpplib.MessgeReceiver"));
    }

    /**
     * State of the last gift seen on each receive path, kept only to detect combos. The gift-node
     * set and the extend-gift set below are never mixed.
     */
    private long oldGiftNodeTime = 0;
    private int oldGiftNodeNum = 0;
    private int oldGiftNodeId = 0;
    private int giftNodeDoubleHit = 0;

    private long oldExtendGiftTime = 0;
    private int oldExtendGiftNum = 0;
    private int oldExtendGiftId = 0;
    private int extendGiftDoubleHit = 0;

    private void sendDanmuWithExtendGift(String nick, Gift gift, DsExtendMsg dsExtendMsg) {
        int giftId = gift.getId();
        int giftNum = gift.getNum();
        long currentTime = dsExtendMsg.getTime();
        Product giftProduct = mGiftManager.getProduct(giftId);
        LogUtils.e("test","1  giftId = " + giftId + ", visible = "+ mSimpleDraweeView.getVisibility() );
        LogUtils.e("test","1  giftId == SEA_STAR_ID ? " + (giftId == 39));
        LogUtils.e("test","1  mSimpleDraweeView.getVisibility() == View.GONE ? " + (mSimpleDraweeView.getVisibility() == View.GONE));
        // 39 is the sea star gift, shown as a full animation
        if (giftId == 39 && mSimpleDraweeView.getVisibility() == View.GONE) {
            if (giftProduct != null) {
                mShowGiftTime = giftProduct.getGift_interval_time() * 1000;
            }
            LogUtils.e("test","1  mShowGiftTime = " + mShowGiftTime);
            mSimpleDraweeView.setVisibility(View.VISIBLE);
            LogUtils.e("test","1 visible = " + mSimpleDraweeView.getVisibility());
            mSimpleDraweeView.setController(mDdraweeController);
            mSimpleDraweeView.bringToFront();
        }

        // same gift and count within 3 seconds counts as a combo
        if (currentTime - oldExtendGiftTime < 3000L && oldExtendGiftNum == giftNum && oldExtendGiftId == giftId) {
            extendGiftDoubleHit++;
        } else {
            extendGiftDoubleHit = 1;
        }
        oldExtendGiftTime = currentTime;
        oldExtendGiftNum = giftNum;
        oldExtendGiftId = giftId;
        // The hit count is written back onto the message so the chat list can show it.
        dsExtendMsg.setDoubleHit(extendGiftDoubleHit);
        ChatItem item = new ChatItem();
        item.productId = giftId;
        item.imgUrl = giftProduct != null ? giftProduct.getImage() : null;
        item.timestamp = currentTime;
        item.name = nick;
        item.quantity = gift.getNum();
        item.currentDoubleHit = extendGiftDoubleHit;
        item.mine = 0;
        item.type = 8;
        item.extend = getString(R.string.gift_send_to_anchor,item.quantity);
        String extendString = null;
        if (giftProduct != null) {
            extendString = mContext.getString(R.string.gift_send_from_user, " ", item.quantity, giftProduct.getName());
        }

        // Combos beyond the first hit also trigger the gift animation and get the hit count
        // appended to the text.
        if (extendGiftDoubleHit > 1) {
            mGiftAnimAdpater.doubleHit(item);
            extendString = extendString + extendGiftDoubleHit + "连击";
        }

        sendDanmaku(nick, extendString, true);
    }


    private void sendDanmuWithGiftNode(String nick, DsExtendMsg dsExtendMsg) {
        long currentTime = dsExtendMsg.getTime();

        String body = dsExtendMsg.getBody();
        String extendString = null;
        String giftNode = dsExtendMsg.getGift();
        // Without a gift node the message is shown as plain chat.
        if (!TextUtils.isEmpty(giftNode)) {
            // gift node format: #@gift_<id>_<num>_@#
            if (giftNode.startsWith("#@gift_") && giftNode.endsWith("_@#")) {
                int giftId;
                // Only a node that splits on "_" into exactly five fields is shown: the third
                // field is read as the gift id and the fourth as the count. Any other shape is
                // logged and dropped without a danmaku.
                String[] strs = giftNode.split("_");
                if (strs != null && strs.length == 5) {
                    giftId = StringUtils.toInt(strs[2]);

                    int giftNum = StringUtils.toInt(strs[3]);
                    Product giftProduct = mGiftManager.getProduct(giftId);
                    LogUtils.e("test","2  giftId = " + giftId + ", visible = "+ mSimpleDraweeView.getVisibility() );
                    LogUtils.e("test","2  giftId == SEA_STAR_ID ? " + (giftId == 39));
                    LogUtils.e("test","2  mSimpleDraweeView.getVisibility() == View.GONE ? " +(mSimpleDraweeView.getVisibility() == View.GONE));
                    if (giftId == 39 && mSimpleDraweeView.getVisibility() == View.GONE) {
                        if (giftProduct != null) {
                            mShowGiftTime = giftProduct.getGift_interval_time() * 1000;
                        }
                        mSimpleDraweeView.setVisibility(View.VISIBLE);
                        mSimpleDraweeView.setController(mDdraweeController);
                    }
                    // Same combo rule as the extend-gift path, but with its own counters, so a
                    // gift node never continues a combo started by an extend gift.
                    if (currentTime - oldGiftNodeTime < 3000L && oldGiftNodeNum == giftNum && oldGiftNodeId == giftId) {
                        giftNodeDoubleHit++;
                    } else {
                        giftNodeDoubleHit = 1;
                    }
                    oldGiftNodeTime = currentTime;
                    oldGiftNodeNum = giftNum;
                    oldGiftNodeId = giftId;
                    dsExtendMsg.setDoubleHit(giftNodeDoubleHit);
                    ChatItem item = new ChatItem();
                    item.productId = giftId;
                    item.imgUrl = giftProduct != null ? giftProduct.getImage() : null;
                    item.timestamp = currentTime;
                    item.name = nick;
                    item.quantity = giftNum;
                    item.currentDoubleHit = giftNodeDoubleHit;
                    item.mine = 0;
                    item.type = 8;
                    item.extend = getString(R.string.gift_send_to_anchor,item.quantity);
                    if (giftProduct != null) {
                        extendString = mContext.getString(R.string.gift_send_from_user, " ", giftNum, giftProduct.getName());
                    }

                    if (giftNodeDoubleHit > 1) {
                        mGiftAnimAdpater.doubleHit(item);
                        extendString = extendString + giftNodeDoubleHit + "连击";
                    }

                    sendDanmaku(nick, extendString, true);
                } else {
                    LogUtils.e("XMPP", "show gift chat data error, because giftNode is " + giftNode);
                }
            } else {
                LogUtils.e("XMPP", "show gift chat data error, because giftNode is " + giftNode);
            }
        } else {
            sendDanmuWithChatBody(nick, body);
        }

    }


}
