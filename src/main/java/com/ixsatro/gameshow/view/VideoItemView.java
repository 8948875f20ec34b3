/*
 * Renders one video entry of a list or feed: an author header, the video thumbnail, a title line,
 * an optional reprint comment block and a row of tag chips. The host builds it with a Request,
 * sets the flags (playmate, dynamic, owner id, delete button, follow display) and then calls
 * bindValue, which reads those flags. Reprint records are first turned into a Video whose positive
 * rid selects the reprint layout. The header's follow button and bottom dialog both need a
 * logged-in user from checkUserLogin. They send follow, unfollow or delete requests through the
 * shared Request, update the bound Video on success, and report a delete to the CallBack.
 */
package com.ixsatro.gameshow.view;

import CSProtocol.CSProto;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.seldaro.yxgl.engine.AppEngine;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.ResultList;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.Integral;
import com.ixsatro.gameshow.model.ReprintDetail;
import com.ixsatro.gameshow.model.TagInfo;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.ui.BaseActivity;
import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.ixsatro.gameshow.widget.WithFousButton;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

public class VideoItemView extends LinearLayout implements View.OnClickListener {

    private VideoView video_view;
    private TextView mCummentNum;
    private TextView mTextViewReviewCount;
    private TextView mTime;
    private UserItemView user_view;
    /**
     * Bottom sheet created anew each time the header's dialog button is clicked; the delete
     * confirmation cancels it after a successful delete.
     */
    protected BottomDialog dialog;
    private Video mVideo;
    private Context mContext;
    private OnCommentClickListener mCommentListener;
    private RelativeLayout mUserInfo;
    private boolean mIsShow;// 删除视频按钮的显示，true显示，false隐藏
    private boolean mIsPlaymate;
    private boolean mIsDynamic;
    private ImageView mUserHead;
    private TextView mUserName;
    private ImageView mSex;
    private CallBack mCallBack;
    private boolean mIsHide;
    private LinearLayout forword_content;
    private CommentTextView forwordContentTv;
    private Request mRequest;
    private LinearLayout video_info;

    private LinearLayout tag_info;

    private CommentTextView video_contentTv;
    private RelativeLayout playmate_relative;
    /**
     * Passed to the header's focus state and to the bottom dialog, so it must be set before
     * bindValue or before the dialog is opened.
     */
    private int mOwnerId;

    private View list_diviver;
    /**
     * Shared by every instance and every tag chip; bindValue resets its margins on each call, so
     * one LayoutParams object serves all tags.
     */
    private static final LinearLayout.LayoutParams TAGS_PARAMS = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public VideoItemView(Context context, Request request) {
        this(context, request, true);
    }

    /**
     * The show flag decides whether the author's real follow state reaches the header and dialog;
     * when false both get state 0.
     */
    public VideoItemView(Context context, Request request, boolean show) {
        super(context);
        mContext = getContext();
        // Stored before createView runs, because createView hands it to the two comment text
        // views.
        mRequest = request;
        createView();
        mShowFous = show;
    }

    public void setOwnerId(int id) {
        mOwnerId = id;
    }

    public void isShowDeleteButton(boolean isShow) {
        mIsShow = isShow;
    }

    public void isPlaymate(boolean isPlaymate) {
        mIsPlaymate = isPlaymate;
    }

    public void isDynamic(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        mCommentListener = listener;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setOnVideoClick(videoClickListener listener) {
        mListener = listener;
    }

    /**
     * Inflates item_playmate into this layout and caches its children; the review count is looked
     * up inside the user header, the rest in the whole item. The divider starts hidden until
     * setListDivierVisibility changes it.
     */
    private void createView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_playmate, this, true);
        user_view = (UserItemView) view.findViewById(R.id.user_item);
        mTextViewReviewCount = (TextView) user_view
                .findViewById(R.id.text_view_review_count);
        user_view.setFocusStateEnable(false);

        mUserInfo = (RelativeLayout) findViewById(R.id.userinfo);
        mUserHead = (ImageView) findViewById(R.id.hvAvatar);
        mUserName = (TextView) findViewById(R.id.author);
        mTime = (TextView) findViewById(R.id.time);
        mSex = (ImageView) findViewById(R.id.sex);
        mCummentNum = (TextView) findViewById(R.id.commentNum);

        forword_content = (LinearLayout) view.findViewById(R.id.forword_content);
        forwordContentTv = (CommentTextView) view.findViewById(R.id.transmitTv);

        video_info = (LinearLayout) view.findViewById(R.id.video_info);
        video_contentTv = (CommentTextView) view.findViewById(R.id.contentTv);

        video_view = (VideoView) view.findViewById(R.id.video_view);

        tag_info = (LinearLayout) view.findViewById(R.id.tag_info);

        list_diviver = findViewById(R.id.list_divier);
        list_diviver.setVisibility(GONE);

        forwordContentTv.setOnClickListener(this);
        forwordContentTv.setRequest(mRequest);

        video_info.setOnClickListener(this);
        video_contentTv.setOnClickListener(this);
        video_contentTv.setRequest(mRequest);
    }

    public void setForwordContentClickable(boolean is) {
        // Passing null removes the listener, so taps on the reprint comment no longer reach
        // onClick.
        forwordContentTv.setOnClickListener(is ? this : null);
    }

    public void setVideoWidth(int width, int height) {
        // The cast to LinearLayout.LayoutParams requires the video view's parent in the inflated
        // layout to be a LinearLayout.
        LayoutParams lp = (LayoutParams) video_view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        video_view.setLayoutParams(lp);
    }

    public void setListDivierVisibility(int Visibility) {
        list_diviver.setVisibility(Visibility);
    }

    /**
     * Flattens a reprint record into a Video: vid, cover, duration, title, click count and
     * original nick come from the original video, while author, time, counts and content come from
     * the reprint itself.
     */
    public void bindValue(ReprintDetail reprintDetail) {
        Video reprintVideo = new Video();
        reprintVideo.setUid(reprintDetail.getUid());
        reprintVideo.setNick(reprintDetail.getNick());
        reprintVideo.setVideo_nick(reprintDetail.getOriginalNick());
        reprintVideo.setHead_image_url(reprintDetail.getHead_image_url());
        reprintVideo.setSex(reprintDetail.getSex());
        reprintVideo.setPraised(reprintDetail.getPraised());
        reprintVideo.setIs_live(reprintDetail.getIs_live());
        reprintVideo.setVid(reprintDetail.getOriginal_id());
        reprintVideo.setImage_url(reprintDetail.getOriginalImageUrl());
        reprintVideo.setDuration(reprintDetail.getOriginalDuration());
        reprintVideo.setAdd_time(reprintDetail.getAdd_time());
        reprintVideo.setTitle(reprintDetail.getOriginalTitle());
        // The reprint's own id becomes rid; a positive rid is what bindValue(Video) uses to switch
        // to the reprint layout, so an id of 0 renders as an ordinary video.
        int rid = reprintDetail.getId();
        reprintVideo.setRid(rid);
        reprintVideo.setContent(reprintDetail.getContent());
        reprintVideo.setUp_count(reprintDetail.getUp_count());
        reprintVideo.setR_count(reprintDetail.getR_count());
        reprintVideo.setComment_count(reprintDetail.getComment_count());
        reprintVideo.setClick_num(reprintDetail.getOriginalClick_num());
        reprintVideo.setFocus_user_state(reprintDetail.getFocus_user_state());
        reprintVideo.setAnchor_id(reprintDetail.getAnchor_id());

        bindValue(reprintVideo);
    }

    /**
     * Rebinds every child from the given video, so the same view can be reused across list rows;
     * the playmate, dynamic, owner id and follow flags are read here and must be set first.
     */
    public void bindValue(Video video) {
        mVideo = video;
        setTag(video);
        String title = mVideo.getTitle();
        // For a reprint the title line joins the original title with the original author's nick
        // through getAtAndNickByContent and the header's pull image is hidden; otherwise a null or
        // empty title shows as empty text.
        if (video.getRid() > 0) {
            String content = StringUtils.getAtAndNickByContent(title, mVideo.getVideo_nick());
            video_contentTv.setCommentText(content);
            user_view.setHidePullImageView(true);
        } else {
            user_view.setHidePullImageView(false);
            video_contentTv.setCommentText(TextUtils.isEmpty(title) ? "" : title);
        }
        // The reprint comment is always filled in, but its container is only visible when rid is
        // positive (see below).
        String forwordContent = StringUtils.getReprintComment(mContext, mVideo.getContent());
        forwordContentTv.setCommentText(forwordContent);

        user_view.isPlaymate(mIsPlaymate);
        user_view.isDynamic(mIsDynamic);
        user_view.setUserLevel(video.getUser_level());
        user_view.setNameColor(video.getName_color());
        user_view.bindValue(video.getUid(), mVideo.getAnchor_id(), video.getHead_image_url(),
                video.getNick(), video.getSex(), video.getAdd_time());
        ImageUtils.getImageLoader().displayImage(mVideo.getHead_image_url(), mUserHead,
                ImageUtils.getHeaderImgOptions((int) getResources().getDimension(R.dimen.setting_btn_width)));
        mUserName.setText(mVideo.getNick());
        mSex.setImageLevel(mVideo.getSex());

        // A non-positive add time hides the time label instead of formatting it.
        if (mVideo.getAdd_time() > 0) {
            mTime.setVisibility(View.VISIBLE);
            mTime.setText(StringUtils.getDateString(mVideo.getAdd_time()));
        } else {
            mTime.setVisibility(View.GONE);
        }

        mCummentNum.setText(String.valueOf(video.getComment_count()));
        mTextViewReviewCount.setText(String.valueOf(mVideo.getComment_count()));
        mTextViewReviewCount.setVisibility(VISIBLE);
        // Reprints show the comment block and put the video on a grey background; ordinary videos
        // hide the block with GONE so it takes no space.
        if (mVideo.getRid() > 0) {
            forword_content.setVisibility(VISIBLE);
            video_info.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
        } else {
            forword_content.setVisibility(GONE);
            video_info.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        video_view.bindValue(mVideo);

        // Listeners are replaced on every bind and read mVideo only when clicked, so they act on
        // the most recently bound video.
        user_view.setWithFousClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                withFocus(mVideo, (WithFousButton) v);
            }
        });

        user_view.setDialogClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new BottomDialog(mContext);
                dialog.show();
                // With mShowFous false the dialog gets focus state 0 whatever the video holds.
                int focusState = 0;
                if (mShowFous) {
                    focusState = mVideo.getFocus_user_state();
                }
                dialog.setFocusState(mVideo.getUid(), mOwnerId, focusState,
                        mVideo.getVid(), 0, mIsPlaymate, mIsShow);
                dialog.setIswithFous(mIsWithFous);
                dialog.setOnClickListener(mClickListener);
            }
        });
        if (mShowFous) {
            user_view.setFocusState(mOwnerId, video.getFocus_user_state());
        } else {
            user_view.setFocusState(0);
        }

        // Old tag views are removed first so a reused row does not keep the previous video's tags.
        tag_info.removeAllViews();
        TAGS_PARAMS.setMargins(5, 10, 5, 10);
        int maxpixels = AndroidUtils.dip2px(mContext, 80);
        ResultList<TagInfo> tags = mVideo.getTag();
        // Nothing is added for a null or empty tag list; two tags give three children, the tag
        // icon then two chips, each capped at maxpixels wide and ellipsized at the end.
        if (tags != null && tags.getCount() > 0) {
            ImageView imgv = new ImageView(mContext);
            imgv.setPadding(15, 0, 0, 0);
            imgv.setImageResource(R.drawable.tag_icon);
            tag_info.addView(imgv, TAGS_PARAMS);

            for (TagInfo info : tags.getResult()) {
                TextView tagtv = new TextView(mContext);
                tagtv.setPadding(15, 10, 15, 10);
                tagtv.setBackgroundResource(R.drawable.tag_click_bg);
                tagtv.setText(info.getTag_name());
                tagtv.setTextSize(13);
                tagtv.setTextColor(this.getResources().getColorStateList(R.color.selector_tag_text_color));
                tagtv.setGravity(Gravity.CENTER);
                tagtv.setLayoutParams(TAGS_PARAMS);
                tagtv.setMaxWidth(maxpixels);
                tagtv.setSingleLine(true);
                tagtv.setEllipsize(TextUtils.TruncateAt.END);
                tag_info.addView(tagtv);
                tagtv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    public void setHideState(boolean isHide) {
        mIsHide = isHide;
    }

    @Override
    public void onClick(View v) {
        // Taps on the video area or its title open the detail screen by vid.
        if (v == video_info || v == video_contentTv) {
            VideoInforActivity.active(mContext, mVideo.getVid());
        } else if (v == playmate_relative) {
            if (mVideo.getRid() <= 0) {
                VideoInforActivity.active(mContext, mVideo);
            }
        } else if (v == forwordContentTv) {
            if (mVideo.getRid() > 0) {
            }
        }
    }

    /**
     * 关注
     *
     * @param videos
     */

    private void withFocus(final Video videos, final WithFousButton withFousBt) {
        CSProto.UserDetail userInfo = checkUserLogin();
        // Nothing is sent without a logged-in user; checkUserLogin has already shown the toast.
        if (userInfo != null) {
            // The target state is taken from the button before the request, but the button and the
            // video only change after the server reports success.
            final int state = withFousBt.getNextState();
            final int vis = videos.getFocus_user_state();
            ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult t) {
                    if (t.isSuccess()) {
                        videos.setFocus_user_state(state);
                        withFousBt.changeState(state);
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), t.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            };
            // states 1 and 4 mean the user is already followed
            if (vis == 1 || vis == 4) {
                mRequest.cancelFocusUser(userInfo.getUid(), videos.getUid(), simpleCallback);
            } else
                mRequest.withFocusUser(userInfo.getUid(), videos.getUid(), simpleCallback);
        }

    }

    /**
     * Follow toggle used from the bottom dialog: with no button to ask, success writes fixed
     * states, 3 after unfollowing and 4 after following, so a video in state 1 is unfollowed and
     * ends in state 3.
     */
    private void withFocus(final Video videos) {
        CSProto.UserDetail userInfo = checkUserLogin();
        if (userInfo != null) {
            final int vis = videos.getFocus_user_state();
            ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult t) {
                    if (t.isSuccess()) {
                        if (vis == 1 || vis == 4) {
                            videos.setFocus_user_state(3);
                            ToastUtil.showToast(mContext.getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT);
                        } else {
                            videos.setFocus_user_state(4);
                            ToastUtil.showToast(mContext.getApplicationContext(), "关注成功", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), t.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            };
            if (vis == 1 || vis == 4) {
                mRequest.cancelFocusUser(userInfo.getUid(), videos.getUid(), simpleCallback);
            } else
                mRequest.withFocusUser(userInfo.getUid(), videos.getUid(), simpleCallback);
        }

    }

    /**
     * Stores the logged-in user in loginUser so the confirm listener can send the delete with that
     * uid; the confirmation is shown only when a user is logged in.
     */
    private void deleteVideo(View vew) {
        loginUser = checkUserLogin();
        if (loginUser != null) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setTitle("提示")
                    .setContent("确定删除云端视频？").setConfirmListener(mConfirmListener).create();
            Dialog mConfirmDialog = create.createDialog(mContext, vew, false);
            mConfirmDialog.show();
        }
    }

    private android.view.View.OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches bottom dialog clicks by view id: the follow item toggles the follow
            // state, the delete item closes the dialog first and then asks for confirmation.
            if (v.getId() == R.id.tv_with_fous) {
                withFocus(mVideo);

            } else if (v.getId() == R.id.tv_delete_video) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteVideo(v);

            }

        }
    };
    private CSProto.UserDetail loginUser;
    private videoClickListener mListener;
    private boolean mIsWithFous = false;
    private boolean mShowFous;

    /**
     * Runs when the delete is confirmed; the host context must be a BaseActivity for the wait
     * dialog, and loginUser must already be set by deleteVideo.
     */
    private android.view.View.OnClickListener mConfirmListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BaseActivity) getContext()).showWaitDialog();
            mRequest.deleteVideo(loginUser.getUid(), mVideo.getVid(), new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult t) {
                    ((BaseActivity) getContext()).hideWaitDialog();
                    if (t.isSuccess()) {
                        // On success the bottom dialog is cancelled and the host is told through
                        // CallBack so it can drop the row; a failure only shows the server
                        // message.
                        dialog.cancel();
                        ToastUtil.showToast(mContext.getApplicationContext(), "视频删除成功", Toast.LENGTH_SHORT);
                        if (mCallBack != null)
                            mCallBack.onRemoveVideo(mVideo);
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), t.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }

            });
        }
    };


    /**
     * Returns the logged-in user or null; on null it shows the not-logged-in toast, so callers
     * only need to stop.
     */
    protected CSProto.UserDetail checkUserLogin() {
        CSProto.UserDetail userInfo = AppEngine.getInstance()
                .getLoginInfoManager().getUserInfos();
        if (userInfo == null) {
            ToastUtil.showToast(mContext.getApplicationContext(), mContext
                    .getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }

        return userInfo;
    }

    /**
     * Host hooks; this view calls only onRemoveVideo, after a delete succeeds.
     */
    public interface CallBack {
        void onRemoveVideo(Video video);

        void onRefresh(Integral integral);
    }

    public interface OnCommentClickListener {

        void onComment();

    }

    public interface videoClickListener {

        void onVideoClick();

    }

    /**
     * Read when the bottom dialog opens, so a change applies from the next dialog shown.
     */
    public void setWithFous(boolean b) {
        mIsWithFous = b;
    }

}
