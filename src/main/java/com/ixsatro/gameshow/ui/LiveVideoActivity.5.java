package com.ixsatro.gameshow.ui;

import CSProtocol.CSProto;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ZaldaTo.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.demo.CenteredImageSpan;
import com.ixsatro.gameshow.demo.CircleDrawable;
import com.ixsatro.gameshow.gift.GiftDialog;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.LiveUser;
import com.ixsatro.gameshow.tools.GPreferencesUtils;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import com.ixsatro.gameshow.widget.MixTextBuilder;
import com.ixsatro.gameshow.widget.WithFousButton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveVideoActivity extends BasePlayerActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,
        LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack,
        View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener {

    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private DanmakuSurfaceView mDanmakuView;

    private String mLiveUrl;

    private int BITMAP_WIDTH = 18;
    private int BITMAP_HEIGHT = 18;

    private ImageView mAnchorHeadImg;
    private Button mBtnHotWord;
    private TextView mCatNameTv;
    private TextView mContentTv;
    private EditText mEtChat;
    private TextView mFousCountTv;
    private ImageButton mIBtnChatSend;
    private ImageButton mIbtnHorFocus;
    private ImageButton mIbtnHorGift;
    private ImageButton mIbtnHorManager;
    private ImageButton mIgbVerGift;
    private ImageButton mIgbVerManagement;
    private ImageView mIvAnchorSex;
    private TextView mNickNameTv;
    private RelativeLayout mRlAnthroityLayer;
    private TextView mRoomInfoTv;
    private TextView mRoomRankTv;
    private ImageView mSexImg;
    private TextView mTvAnchorHouseId;
    private TextView mTvAnchorNick;
    private TextView mTvAnchorVideos;
    private TextView mTvGiftTotal;
    private WithFousButton mWithFousButton;

    /**
     * 登录成功与充值完成回调
     */
    @Override
    public void handleUIEvent(Message msg) {
        // Message codes are matched by number: 1016 is login success and 1084 is recharge success.
        // Any other code is ignored.
        switch (msg.what) {
            case 1016:// 登录成功，退出匿名账号后重新初始化
                // Leave the room and disconnect the anonymous XMPP session, then clear isLoginXmpp
                // so that the session counts as gone before initData runs again.
                if (mXmppService != null && mConfig != null) {
                    LogUtils.d("XMPP", "登录成功后需要退出匿名账号");
                    mXmppService.leaveRoomAndDisconnect(mConfig.getRoomId());
                    isLoginXmpp = false;
                }
                // initData runs 300 ms later on a new Handler. The Handler is bound to the looper
                // of the thread that calls handleUIEvent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 300);
                break;
            case 1084:// 充值成功，刷新礼物界面
                MobclickAgent.onEvent(getBaseContext(), "244", "CZCG");
                // The gift dialog exists only once it has been opened. Otherwise there is no
                // balance display to refresh.
                if (mGiftDialog != null) {
                    mGiftDialog.refreshYbXd();
                }
                break;
            default:
                break;
        }

    }

    private void initDanmuConfig() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8); // 滚动弹幕最大显示8行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // A value of true turns overlap prevention on for scrolling and top-fixed danmaku.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // The scroll speed of 1.2 set below applies only until the first sendDanmaku call, which
        // sets 2.2 on this same shared context.
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(0)
                .setDuplicateMergingEnabled(false)
                        // 调整滚动速度
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair).setMaximumVisibleSizeInScreen(20)
                .preventOverlapping(overlappingEnablePair)
        ;

    }

    private void removeDanmaku() {
        // The view is detached on the UI thread because the view hierarchy may only be changed
        // there. Clearing mDanmakuView afterwards makes both send methods return without drawing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null) {
                    ViewGroup vg = (ViewGroup) mDanmakuView.getParent();
                    if (null != vg) {
                        vg.removeView(mDanmakuView);
                    }
                    mDanmakuView = null;
                }
            }
        });

    }

    /**
     * 创建解析器对象，解析输入流
     *
     * @param stream
     * @return
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        // A null stream gives a parser that yields an empty Danmakus, so the view can still start
        // with no history.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        // If the data is malformed, the exception is only printed. The parser is still built from
        // whatever data source the loader holds.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 将弹幕内容显示在界面上
     *
     * @param picynu 发送者昵称
     * @param oa_msg 弹幕内容
     * @param isGift true 送礼物了 false 普通留言
     */
    private void sendDanmaku(String picynu, String oa_msg, boolean isGift) {
        // Once the activity is destroyed or the context is not yet created, messages are dropped
        // silently.
        if (mDestory || mDanmakuContext == null)
            return;
        BaseDanmaku danmu = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmu == null || mDanmakuView == null) {
            return;
        }

        // Gift messages show the sender's nickname joined directly to the content with no
        // separator. Plain messages show the content only.
        if (isGift) {
            danmu.text = picynu + oa_msg;
        } else {
            danmu.text = oa_msg;
        }
        danmu.padding = 5;
        danmu.priority = 1; // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
        // This changes the speed of every danmaku on the shared context, not only this one.
        mDanmakuContext.setScrollSpeedFactor(2.2f);
        // The item is scheduled 800 ms after the view's current time, so it enters shortly after
        // it is added rather than immediately.
        danmu.time = mDanmakuView.getCurrentTime() + 800;
        LogUtils.i("test", "textsize1 = " + (getResources().getDisplayMetrics().density - 0.6f) * 25);
        // Size scales with screen density. For example, density 3.0 gives (3.0 - 0.6) * 25 = 60.
        danmu.textSize = (getResources().getDisplayMetrics().density - 0.6f) * 25;
        danmu.textShadowColor = Color.BLACK;
        CSProto.UserMiniInfo user = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
        // With no logged-in user, or a uid of 0 or less, every message is white. With a logged-in
        // user, a message with an empty nickname is dropped, and the user's own messages get their
        // own colour.
        if (user == null || user.getYsxUid() <= 0) {
            danmu.textColor = Color.WHITE;
        } else {
            if (TextUtils.isEmpty(picynu)) {
                return;
            }
            if (picynu.equals(user.getNickname())) {
                danmu.textColor = 0xff5515;
            } else {
                danmu.textColor = Color.WHITE;
            }
        }
        danmu.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        mDanmakuView.addDanmaku(danmu);

    }

    private void sendDanmuWithGift(SendDanmakuInfo info) {
        if (mDestory || mDanmakuContext == null || mDanmakuView == null) {
            return;
        }
        // Without an image URL, no gift danmaku is shown at all.
        if (TextUtils.isEmpty(info.imgUrl)) {
            return;
        }

        BaseDanmaku danmu = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // loadImageSync blocks until the image is loaded, so this call waits on the network or
        // cache.
        Bitmap bitmap = getWBitmap(info.imgUrl);
        CircleDrawable drawable = new CircleDrawable(mContext, bitmap, false);
        LogUtils.i("test", "BITMAP_WIDTH = " + BITMAP_WIDTH + ", BITMAP_HEIGHT = " + BITMAP_HEIGHT);
        int size = (int) (25 * (mParser.getDisplayer().getDensity() - 0.6f));
        // The icon is always drawn at BITMAP_WIDTH by BITMAP_HEIGHT, which is 18 by 18 px,
        // whatever the size of the loaded bitmap.
        drawable.setBounds(0, 0, BITMAP_WIDTH, BITMAP_HEIGHT);
        SpannableStringBuilder spannable = createSpannable(drawable, info.name, info.text, info.doublehit);
        danmu.text = spannable;
        danmu.padding = 1;
        danmu.priority = 1; // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
        danmu.isLive = false;
        // Gift danmaku start 1200 ms ahead of the current time, compared with 800 ms for plain
        // ones.
        danmu.time = mDanmakuView.getCurrentTime() + 1200;
        // For example, density 3.0 gives (3.0 - 1.2) * 25 = 45, smaller than a plain danmaku at
        // the same density.
        danmu.textSize = (mParser.getDisplayer().getDensity() - 1.2f) * 25;
        danmu.textColor = Color.rgb(255, 82, 21);
        danmu.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        mDanmakuView.addDanmaku(danmu);

    }

    private Bitmap getDefaultBitmap(int drawableId) {
        Bitmap mDefauleBitmap = null;
        Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        if (defaultBitmap != null) {
            int width = defaultBitmap.getWidth();
            int height = defaultBitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            Matrix matrix = new Matrix();
            // Width and height are scaled separately to 18 by 18, so the aspect ratio is not kept.
            // For example, a 36 x 72 bitmap scales by 0.5 and 0.25. The method returns null if the
            // resource does not decode.
            matrix.postScale((float) BITMAP_WIDTH / width, (float) BITMAP_HEIGHT / height);
            mDefauleBitmap = Bitmap.createBitmap(defaultBitmap, 0, 0, width, height, matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());
        }
        return mDefauleBitmap;
    }

    private Bitmap getWBitmap(String imgUrl) {
        Bitmap mDefauleBitmap = null;
        Bitmap defaultBitmap = ImageUtils.getImageLoader().loadImageSync(imgUrl);
        if (defaultBitmap != null) {
            int width = defaultBitmap.getWidth();
            int height = defaultBitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            Matrix matrix = new Matrix();
            // A scale of 1 gives a same-size bitmap. The method returns null when the image cannot
            // be loaded.
            matrix.postScale(1, 1);
            mDefauleBitmap = Bitmap.createBitmap(defaultBitmap, 0, 0, width, height,
                    matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());
        }
        return mDefauleBitmap;
    }

    /**
     * 将礼物图片显示在弹幕上
     *
     * @param drawable
     * @return
     */
    private SpannableStringBuilder createSpannable(Drawable drawable, String name, String text, int doublehit) {
        // The layout is name, text, a space, the placeholder word "bitmap" covered by the image
        // span, then optionally a space and "N连击".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String nameTemp = name;
        spannableStringBuilder.append(nameTemp);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.argb(0xff, 0xff, 0x52, 0x15));
        spannableStringBuilder.setSpan(nameSpan, 0, nameTemp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String textTemp = text;
        spannableStringBuilder.append(textTemp);
        ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(textSpan, nameTemp.length() + 1, nameTemp.length() + textTemp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ");
        String text2 = "bitmap";
        spannableStringBuilder.append(text2);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        // The image span covers the placeholder word. For example, with a 3-character name and
        // 4-character text, the space is at index 7 and "bitmap" runs from 8 to 14, which is the
        // span's range.
        spannableStringBuilder.setSpan(span, nameTemp.length() + textTemp.length() + 1, nameTemp.length() + textTemp.length() + text2.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The combo suffix appears only from 2 hits upward.
        if (doublehit > 1) {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(doublehit + "连击");
            spannableStringBuilder.setSpan(nameSpan, nameTemp.length() + textTemp.length() + text2.length() + 2,
                    nameTemp.length() + textTemp.length() + text2.length() + (doublehit + "").length() + 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    private LiveInfo mLiveInfo;

    /**
     * 刷新直播间界面
     */
    private void refreshData(final LiveInfo detail) {
        mLiveInfo = detail;
        // The stream URL is taken only from the first LiveInfo. Later refreshes keep it.
        if (TextUtils.isEmpty(mLiveUrl)) {
            mLiveUrl = addDnsIp(mLiveInfo.getVideo_url());
        }

        mNickNameTv.setText(detail.getNick());

        //主播厅ID
        String mAnchorHouseIdStr = getString(R.string.anchor_house_id);
        String anchorHouseId = detail.getAnchor_house_id() + "";
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(mAnchorHouseIdStr).append(anchorHouseId);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_1a1a1a));
        // Only the house id after the label is coloured. The label keeps the default text colour.
        spanString.setSpan(span, mAnchorHouseIdStr.length(), spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAnchorHouseId.setText(spanString);

        //粉丝数
        mFousCountTv.setText(StringUtils.getShortString(mContext,
                StringUtils.toDouble(detail.getF_count())));

        //游戏名称
        String catNameStr = detail.getCat_name();
        mCatNameTv.setText("正在直播:" + (TextUtils.isEmpty(catNameStr) ? "" : catNameStr));
        mContentTv.setText(detail.getManifesto());
        LiveUser user_info = mLiveInfo.getUser_info();
        if (user_info != null) {
            int anchor_uid = mLiveInfo.getAnchor_id();
            CSProto.UserMiniInfo userInfo = AppEngine.getInstance().getLoginInfoManager().getUserMiniInfo();
            AppEngine.getInstance().getLoginInfoManager().setUserYouBi((int) StringUtils.toDouble(user_info.getYb()));
            int login_uid = userInfo == null ? 0 : userInfo.getYsxUid();
            AppEngine.getInstance().getLoginInfoManager().setUserYouBi((int) StringUtils.toDouble(user_info.getYb()));
            // When the viewer is the anchor, both gift buttons are disabled. Nothing in this
            // method enables them again.
            if (anchor_uid > 0 && anchor_uid == login_uid) {
                mIgbVerGift.setEnabled(false);
                mIbtnHorGift.setEnabled(false);
            }
        }
        mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext,
                StringUtils.toLong(mLiveInfo.getV_count()))));

        mTvAnchorNick.setText(detail.getNick());
        mIvAnchorSex.setImageLevel(detail.getSex());
        mIvAnchorSex.setVisibility(View.GONE);
        mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value, StringUtils.getShortString(mContext, detail.getPopularity())));

        mRoomRankTv.setText(getResources().getString(R.string.rank_or_room_value, detail.getRank()));

        /**
         * 主播收到的礼物
         */
        ArrayList<com.ixsatro.gameshow.model.Gift> gifts = detail.getGift_give_list();
        setAnchorGiftTotal(gifts);

        ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(),
                mAnchorHeadImg, mImageOptions);

        ImageUtils.getImageLoader().displayImage(
                detail.getHead_image_url(), headerImg, mImageOptions);
        // A tap on the avatar dispatches event 1088 with the anchor id in arg1.
        headerImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = AppEngine.getInstance().getEventDispatcher()
                        .obtainMessage(1088);
                msg.arg1 = detail.getAnchor_id();
                AppEngine.getInstance().getEventDispatcher()
                        .dispatchMessage(msg);
            }
        });
        Utils.avoidDuplicateSubmit(headerImg);
        mSexImg.setImageLevel(detail.getSex());
        mSexImg.setVisibility(View.GONE);
        int mFouseStatue = detail.getFocus_user_state();
        mWithFousButton.changeState(mFouseStatue);

        // Focus states 1 and 4 mark the landscape focus button as selected. Every other state
        // clears it.
        if (mFouseStatue == 1 || mFouseStatue == 4) {
            mIbtnHorFocus.setSelected(true);
        } else {
            mIbtnHorFocus.setSelected(false);
        }
        LogUtils.i("LiveInfo","mLiveUrl = "+mLiveUrl);

    }

    private boolean mIsRoomAdmin;

    private String mLoginUserAffiliation;

    /**
     * 管理员/被禁言/普通用户权限判断，刷新聊天输入和房管入口
     */
    private void refreshAdminUI(Affiliation affiliation) {
        MixTextBuilder mMixTextBuilder = new MixTextBuilder();
        // admin, sa and owner all count as room managers, and get the management entries and an
        // enabled chat input.
        if (affiliation == Affiliation.admin || affiliation == Affiliation.sa
                || affiliation == Affiliation.owner) {//管理员身份
            boolean mIsShowFloatLayer = GPreferencesUtils.isFirstShowFloatLayer(mContext);
            // The permissions hint layer is shown only the first time, and the flag is saved at
            // once.
            if (!mIsShowFloatLayer) {
                mRlAnthroityLayer.setVisibility(View.VISIBLE);
                GPreferencesUtils.setFirstShowFloatLayer(mContext, true);
            }
            mMixTextBuilder.addImg(getResources().getDrawable(R.drawable.chat_input_tips));
            mMixTextBuilder.addText(" 想跟主播聊点啥...");
            mBtnHotWord.setEnabled(true);
            mEtChat.setEnabled(true);
            mIBtnChatSend.setEnabled(true);
            mEtChat.setHintTextColor(getResources().getColor(R.color.color_666666));
            mEtChat.setHint(mMixTextBuilder.build());
            mIgbVerManagement.setVisibility(View.VISIBLE);
            mIbtnHorManager.setVisibility(View.VISIBLE);
            mIsRoomAdmin = true;

        } else if (affiliation == Affiliation.temp ||
                (affiliation == Affiliation.outcast)) {//被禁言状态
            mIsRoomAdmin = false;
            mMixTextBuilder.addImg(getResources().getDrawable(R.drawable.chat_mute_tips));
            mMixTextBuilder.addText(" 您已被禁言~");
            mBtnHotWord.setEnabled(false);
            mEtChat.setEnabled(false);
            mEtChat.setHintTextColor(getResources().getColor(R.color.color_cccccc));
            mEtChat.setHint(mMixTextBuilder.build());
            mIBtnChatSend.setEnabled(false);
            mIgbVerManagement.setVisibility(View.GONE);
            mIbtnHorManager.setVisibility(View.GONE);
        } else {//普通用户，包括vip
            mIsRoomAdmin = false;
            mMixTextBuilder.addImg(getResources().getDrawable(R.drawable.chat_input_tips));
            mMixTextBuilder.addText(" 想跟主播聊点啥...");
            mBtnHotWord.setEnabled(true);
            mEtChat.setEnabled(true);
            mIBtnChatSend.setEnabled(true);
            mEtChat.setHintTextColor(getResources().getColor(R.color.color_666666));
            mEtChat.setHint(mMixTextBuilder.build());
            mIgbVerManagement.setVisibility(View.GONE);
            mIbtnHorManager.setVisibility(View.GONE);
        }
        mLoginUserAffiliation = affiliation.toString();
    }

    /**
     * Only the management entries are toggled here. The chat input state is left as it was.
     */
    private void refreshAdminUI(boolean isAdminOrTemp) {
        mIsRoomAdmin = isAdminOrTemp;
        if (isAdminOrTemp) {
            mIgbVerManagement.setVisibility(View.VISIBLE);
            mIbtnHorManager.setVisibility(View.VISIBLE);
        } else {
            mIgbVerManagement.setVisibility(View.GONE);
            mIbtnHorManager.setVisibility(View.GONE);
        }

    }


    private void setAnchorGiftTotal(ArrayList<com.ixsatro.gameshow.model.Gift> gifts) {
        // A null list and an empty list both leave the text blank.
        if (gifts != null) {
            mTvGiftTotal.setText("");
            for (int i = 0; i < gifts.size(); i++) {
                com.ixsatro.gameshow.model.Gift gift = gifts.get(i);
                // Entries with a null name are skipped. Each kept entry shows its quantity,
                // shortened by getShortString, followed by the name, with a space before every
                // entry except index 0.
                if (gift.getName() != null) {
                    if (i != 0) {
                        mTvGiftTotal.append(" ");
                    }
                    mTvGiftTotal.append(StringUtils.getShortString(mContext, Double.valueOf(gift.getQuantity())));
                    mTvGiftTotal.append(gift.getName());
                }
            }
        } else {
            mTvGiftTotal.setText("");
        }
    }

    /**
     * Holds the fields of one gift danmaku before sendDanmuWithGift builds it.
     */
    private static class SendDanmakuInfo {
        String imgUrl;
        String name;
        String text;
        int doublehit;
        boolean isGift;
    }

    private ImageView headerImg;

    private DisplayImageOptions mImageOptions;

    private GiftDialog mGiftDialog;

    private boolean mDestory;

    //XMPP
    private DsXmppService mXmppService;
    private boolean isLoginXmpp;
    private Config mConfig;
    //登录的用户信息
    private CSProto.UserMiniInfo loginUser;

    /**
     * With keyHeight at 0, any nonzero change in bottom counts as the keyboard opening or closing.
     */
    private int keyHeight = 0;

    @Override
    public void showMunePop(DsExtendMsg extendMsg, View v,int position) {

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (isLandscapeScreen()) {
            // Only in landscape, and only when both bottoms are nonzero, so the first layout pass,
            // where oldBottom is 0, is ignored.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                Toast.makeText(getApplicationContext(), "监听到软键盘弹起...", Toast.LENGTH_SHORT).show();
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                Toast.makeText(getApplicationContext(), "监听到软件盘关闭...", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
