package com.ixsatro.gameshow.ui;

import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.ChatListAdapter;
import com.ixsatro.gameshow.adapter.HorGiftAdapter;
import com.ixsatro.gameshow.adapter.LiveChatAdapter;
import com.ixsatro.gameshow.adapter.LiveHorFunctionAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.http.rs.LiveInfoResult;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.HouseInfo;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.recycler.adapter.LiveAnchorVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.widget.LiveHouseAuthorityDialog;
import java.util.ArrayList;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import net.erenxing.pullrefresh.RefreshableListView;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Handler.Callback,
        LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack,
        View.OnLayoutChangeListener, LiveChatAdapter.ChatItemNameClick, ServiceConnection, UIEventListener  {

    private ChatListAdapter mAdapter;


    private class EnterHouseResultCallback implements ResultCallback<LiveInfoResult> {
        @Override
        public void onCallback(LiveInfoResult result) {
            if (result.isSuccess()) {
                LiveInfo liveInfo = result.getLiveInfo();
                //填充数据
                refreshData(liveInfo);
                Message msg = new Message();
                msg.what = 1010;
                msg.arg1 = liveInfo.getIs_live();
                msg.arg2 = liveInfo.getIs_push();
                // After a successful entry the live and push state goes out as message 1010, and
                // message 1000 starts the popularity polling at once.
                mUIHandler.sendMessageDelayed(msg, 200);
                mUIHandler.sendEmptyMessage(1000);
                createChatRoom(liveInfo);
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                // On failure a system line with an empty name and type 1 is added to the chat
                // history instead of opening the chat room.
                ChatItem item = new ChatItem();
                item.name = "";
                item.content = "系统提示：进入聊天室失败,当前网络不可用！";
                item.type = 1;
                mAdapter.addChatHistory(item);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                ChatItem item = new ChatItem();
                item.name = "";
                item.content = "系统提示：进入聊天室失败！";
                item.type = 1;
                mAdapter.addChatHistory(item);
            }
        }
    }

    private class HouseInfoCallBack implements ResultCallback<HouseInfoResult> {
        @Override
        public void onCallback(HouseInfoResult result) {
            // Returns before touching any views once mDestory is set.
            if (mDestory) {
                return;
            }
            if (result.isSuccess()) {
                HouseInfo result_data = result.getResult_data();
                int popularity = result_data.getPopularity();
                // The heat animation runs only in portrait and only when popularity rose;
                // mCurrentPopularity moves up only here.
                if (!isLandscapeScreen() && popularity > mCurrentPopularity) {
                    int needPopularity = popularity - mCurrentPopularity;
                    // The animation step is capped at 50, so a rise from 120 to 200 animates 50
                    // rather than 80.
                    if (needPopularity > 50) {
                        needPopularity = 50;
                    }
                    mCurrentPopularity = popularity;
                    // Pending 4002 messages are dropped before a new 4003 animation is queued.
                    mUIHandler.removeMessages(4002);
                    addHotAnim(4003, needPopularity);
                }
                mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value,
                        StringUtils.getShortString(mContext, result_data.getPopularity())));
                ArrayList<com.ixsatro.gameshow.model.Gift> gifts = result_data.getGift_give_list();
                setAnchorGiftTotal(gifts);
                // Message 1010 carries is_live in arg1 and is_push in arg2 and is sent after 200
                // ms, the same as after entering the house.
                Message msg = new Message();
                msg.what = 1010;
                msg.arg1 = result_data.getIs_live();
                msg.arg2 = result_data.getIs_push();
                mUIHandler.sendMessageDelayed(msg, 200);

            } else if (result.isNetworkErr()) {
            }
            // Pending 1000 messages are cleared first so only one poll stays queued, whatever the
            // result was.
            mUIHandler.removeMessages(1000);
            if (!mGetAnchorUserListStoped) {
                long currentTimeMillis = System.currentTimeMillis();
                long time = currentTimeMillis - mCurrentTime;
                // Polls about once a minute on message 1000: if 45000 ms passed since
                // mCurrentTime, the next poll is queued 15000 ms later, and past 60000 ms it is
                // sent at once.
                if (time > 60000L) {
                    mUIHandler.sendEmptyMessage(1000);
                } else {
                    mUIHandler.sendEmptyMessageDelayed(1000,
                            60000L - time);
                }
            }
        }
    }

    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Brings back always-scroll transcript mode on the chat list when the authority popup
            // closes.
            mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Resets the hot word button's right drawable when its popup closes.
            setBtnHotWordRightDraw(false , mBtnHotWord);
        }
    }

    private RefreshableListView mRlvAnchorHonour;


    private boolean mDestory;
    private boolean mGetAnchorUserListStoped;
    private long mCurrentTime;
    // 直播信息
    private LiveInfo mLiveInfo;
    // 导航的节点
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    // 房间
    private FrameLayout mLiveRoomLayout;
    private TextView mTvEmpty;
    private TextView mRoomInfoTv;
    /* 聊天 */
    private LinearLayout mLlChatInput;
    private ListView mLvChat;
    private Handler mUIHandler;
    private int DANMU_PADDING_INNER = 7;
    private Button mBtnHotWord;

    private class BackgroundCacheStuffer extends SpannedCacheStuffer {

        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            paint.setColor(Color.TRANSPARENT);
            // The box is inset by DANMU_PADDING_INNER on the left and ends 1 px short of the width
            // on the right: with left 0 and width 100 it spans 7 to 99. The fill colour is
            // transparent.
            canvas.drawRoundRect(new RectF(left + DANMU_PADDING_INNER, top,
                    left + danmaku.paintWidth - DANMU_PADDING_INNER + 6,
                    top + danmaku.paintHeight), 1, 1, paint);

        }

        /**
         * Has an empty body, so no outline is drawn around danmaku text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }
    }


    private YRecyclerView mYRvAnchorVideo;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;

    private View mDivideView;

    private int mNavigationViewId;

    //主播当前人气值
    public int mCurrentPopularity;


    /**
     * The three entries of ids select the room, video and honour tabs in that order;
     * mNavigationViewId keeps the one last clicked.
     */
    class NavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int viewId = v.getId();
            mNavigationViewId = viewId;
            if (viewId == ids[0]) {
                mLiveRoomLayout.setVisibility(View.VISIBLE);
                mRlvAnchorHonour.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.GONE);
                mDivideView.setVisibility(View.VISIBLE);
                mLlChatInput.setVisibility(View.VISIBLE);
            } else if (viewId == ids[1]) {
                // Leaving the room tab drops any pending 4004 message.
                mUIHandler.removeMessages(4004);
                mLiveRoomLayout.setVisibility(View.GONE);
                mRlvAnchorHonour.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.VISIBLE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                // The empty text shows only when mLiveInfo exists, its v_count is above zero and
                // no videos are loaded yet; the header is then opened.
                if (mLiveInfo != null && StringUtils.toLong(mLiveInfo.getV_count()) > 0 && mAnchorVideoAdapter.getItemCount() == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mYRvAnchorVideo.openHeader();
                } else {
                    mTvEmpty.setVisibility(View.GONE);
                }
            } else if (viewId == ids[2]) {
                mUIHandler.removeMessages(4004);
                mRlvAnchorHonour.setVisibility(View.VISIBLE);
                mLiveRoomLayout.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.GONE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                mRlvAnchorHonour.openHeader();
            }

        }
    }




}
