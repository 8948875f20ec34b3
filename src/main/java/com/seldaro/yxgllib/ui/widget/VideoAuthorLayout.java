/*
 * Shows a video or live author's avatar, name, sex icon, time or follower count, and a follow
 * button, and keeps that button in step with follow changes that arrive as UI event 1050. Data
 * comes in through setData (video detail) or setLiveInfoData (live info). Only setData stores the
 * ids that the follow requests, the author-row click and the event matching rely on. The view
 * listens for event 1050 only while it is attached to a window. Tapping the author row forwards
 * the stored ids to the AnchorCallBack set by the host.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.model.VideoDetail;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.ixsatro.gameshow.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoAuthorLayout extends LinearLayout implements View.OnClickListener, UIEventListener {
    private RelativeLayout mRlAuthor;
    private HeadView mHvAuthor;
    private TextView mTvAuthorName;
    private ImageView mIvAuthorSex;
    private ImageView mIvAuthorLevel;
    private TextView mTvPublishTime;
    private TextView mTvFunsNum;
    private ImageView mIvComment;
    private TextView mTvFollow;
    private Context mContext;
    /**
     * These ids come only from setData; until it runs, the strings are null and the ints are 0.
     */
    private String mAnchorId;
    private String mYsxUserId;
    private int mWanUserId;
    private int mUserFlag;
    private AnchorCallBack mCallBack;
    /**
     * This is the local follow state. The button toggles it, setData sets it from the focus state,
     * and event 1050 updates it.
     */
    private boolean mIsFollowed;

    public VideoAuthorLayout(Context context) {
        super(context);
        initView();
    }

    public VideoAuthorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, and onDetachedFromWindow removes it, so a
        // detached view stops receiving events.
        registerEvent();
    }

    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1050, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterEvent();
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1050, this);
    }

    public VideoAuthorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    public VideoAuthorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_author, this);
        mRlAuthor = (RelativeLayout) findViewById(R.id.rl_author_layout);
        mHvAuthor = (HeadView) findViewById(R.id.hv_author_avatar);
        mTvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        mIvAuthorSex = (ImageView) findViewById(R.id.iv_author_sex);
        mIvAuthorLevel = (ImageView) findViewById(R.id.iv_author_level);
        mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        // The articleId view is used as the follower count. It is coloured here, but only
        // setLiveInfoData shows it.
        mTvFunsNum = (TextView) findViewById(R.id.articleId);
        mTvFunsNum.setTextColor(getResources().getColor(R.color.sort_indictor_select));
        mIvComment = (ImageView) findViewById(R.id.iv_comment);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mTvFollow.setText(R.string.follow);
        mRlAuthor.setOnClickListener(this);
        mIvComment.setVisibility(GONE);
        mTvFollow.setVisibility(VISIBLE);
        mTvFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before login, and both are checked before anything
                // changes. Offline shows a toast; a logged-out user is sent to login.
                if (Utils.isNetworkConnected(getContext())) {
                    if (LoginManager.getInstance().isLogin()) {
                        List<Integer> userIds = new ArrayList<>();
                        // The follow and unfollow calls send mWanUserId in a one-element list, and
                        // the focus calls send mYsxUserId, so setData must have stored both.
                        userIds.add(mWanUserId);

                        // The label, toast and flag change before the requests are sent, so the UI
                        // updates at once whatever the server answers.
                        if (mIsFollowed) {
                            mTvFollow.setText(R.string.follow);
                            Toast.makeText(getContext(), R.string.article_follow_cancle,Toast.LENGTH_SHORT).show();

                            mIsFollowed = false;

                            HttpHelper.unfollowUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_USER, userIds);

                            HttpHelper.cancelFocusUser(AppEngine.getInstance().getCommonHandler(), getContext(), mYsxUserId);

                        } else {
                            mTvFollow.setText(R.string.followed);
                            mTvFollow.setSelected(true);
                            // Following marks the button selected and disables it, so further taps
                            // are not delivered to it. Nothing in this class enables it again.
                            mTvFollow.setEnabled(false);
                            Toast.makeText(getContext(), R.string.followed,Toast.LENGTH_SHORT).show();
                            mIsFollowed = true;

                            HttpHelper.followUserOrGame(AppEngine.getInstance().getCommonHandler(), CSProto.eBodyDimen.BODY_DIMEN_USER, userIds);
                            HttpHelper.withFocusUser(AppEngine.getInstance().getCommonHandler(), getContext(), mYsxUserId);
                        }
                    } else
                        LoginManager.getInstance().doLogin(getContext());

                }else {
                    Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setCallBack(AnchorCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setBgColor(int color) {
        mRlAuthor.setBackgroundColor(color);
    }

    public void setData(Context context, VideoDetail details) {
        mHvAuthor.setHead(details.getHead_image_url());
        mTvAuthorName.setText(details.getNick());
        String sex = details.getSex();
        // A sex value of "0" gives the woman icon. An empty value or any other number, such as
        // "1", gives the man icon.
        if (!TextUtils.isEmpty(sex) && Integer.valueOf(sex) == 0)
            mIvAuthorSex.setImageResource(R.drawable.icon_sex_woman);
        else
            mIvAuthorSex.setImageResource(R.drawable.icon_sex_man);

        // add_time is parsed as an int and turned into display text by CommonUtils.getFormatTime.
        String time = CommonUtils.getFormatTime(context, Integer.valueOf(details.getAdd_time()));
        mTvPublishTime.setText(time);

        String focusStatus = details.getFocus_user_state();
        if (!TextUtils.isEmpty(focusStatus)) {
            // Focus states 1 and 4 both count as followed and lock the button. Any other value,
            // such as 2, or an empty value shows follow and clears mIsFollowed.
            if (Integer.valueOf(focusStatus)== 1 || Integer.valueOf(focusStatus)== 4) {
                mTvFollow.setText(R.string.followed);
                mIsFollowed = true;
                mTvFollow.setSelected(true);
                mTvFollow.setEnabled(false);
            } else {
                mTvFollow.setText(R.string.follow);
                mIsFollowed = false;
            }
        } else {
            mTvFollow.setText(R.string.follow);
            mIsFollowed = false;
        }

        // The ids are stored only here, so after setLiveInfoData alone they keep their previous or
        // default values.
        mAnchorId = details.getAnchor_id();
        mYsxUserId = details.getUid();
        mWanUserId = details.getWb_uid();
        mUserFlag = details.getUser_flag();
    }

    public void setLiveInfoData(LiveInfo liveInfo) {
        mHvAuthor.setHead(liveInfo.getHead_image_url());
        mTvAuthorName.setText(liveInfo.getNick());
        String sex = String.valueOf(liveInfo.getSex());
        if (!TextUtils.isEmpty(sex) && Integer.valueOf(sex) == 0)
            mIvAuthorSex.setImageResource(R.drawable.icon_sex_woman);
        else
            mIvAuthorSex.setImageResource(R.drawable.icon_sex_man);

        // In live mode the time field becomes a label for the follower count shown beside it.
        mTvPublishTime.setText("关注人数：");
        mTvFunsNum.setVisibility(VISIBLE);
        mTvFunsNum.setText(liveInfo.getF_count());
        // Unlike setData, only the label changes here. mIsFollowed and the button's selected and
        // enabled states are left as they were.
        String focusStatus = String.valueOf(liveInfo.getFocus_user_state());
        if (!TextUtils.isEmpty(focusStatus)) {
            if (Integer.valueOf(focusStatus) == 1 || Integer.valueOf(focusStatus) == 4) {
                mTvFollow.setText(R.string.followed);
            } else {
                mTvFollow.setText(R.string.follow);
            }
        } else {
            mTvFollow.setText(R.string.follow);
        }

    }

    @Override
    public void onClick(View v) {
        // Row clicks do nothing until setCallBack has supplied a callback.
        if (v == mRlAuthor && mCallBack != null) {
            mCallBack.gotoAnchorInfoDetail(mAnchorId, mYsxUserId, mWanUserId, mUserFlag);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what){
            case 1050:
                // Event 1050 carries the follow state as a Boolean in obj and a user id in arg1.
                // Events for other users fail the id check and are ignored. Only the label and
                // flag change, not the enabled state.
                boolean isFollow = (boolean) msg.obj;
                int wanbaUserId = msg.arg1;
                if (mWanUserId == wanbaUserId && mTvFollow != null){
                    mIsFollowed = isFollow;
                    if (mIsFollowed){
                        mTvFollow.setText(R.string.followed);
                    } else {
                        mTvFollow.setText(R.string.follow);
                    }
                }
                break;

        }
    }

    /**
     * The host implements this to open the author's page, using the ids stored by setData.
     */
    public interface AnchorCallBack {
        void gotoAnchorInfoDetail(String anchorId, String ysxUserId, int wbUserId, int userFlag);
    }
}
