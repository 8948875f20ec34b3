/*
 * Shows one question with its answers, lets a logged-in user post an answer with text, emoji and
 * at most one picked image, and gives host or steward users tools to add jing, delete and silence.
 * onActivityDisplayFinished reads the intent, registers six UI event codes and runs init, which
 * builds the views and requests the question detail. handleHttpResponse routes every server reply
 * by its command code in msg.arg1. The first good detail reply sets mGameId and then asks for the
 * first page of answers, whose paging cursors feed later load-more requests. Answer posting goes
 * through PostMessageManager, and the list changes only when handleUIEvent receives the registered
 * events. Unsent text and images are saved as a type-2 draft when the user leaves, and refreshUi
 * restores that draft.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.DraftData;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.ChangeDataItemManager;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.model.AnswerItem;
import com.seldaro.yxgllib.ui.LargePhotoActivity;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.AskDetailReplyListAdpter;
import com.seldaro.yxgllib.ui.widget.BBSReplyListImages;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.EmojView;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 问答详情
 */
public class AskDetailActivity extends NewBaseActivity implements View.OnClickListener,
        MessagePage.MessagePageDataSource, UIEventListener {

    /**
     * Intent extra key for the question id. getArgument reads it with a default of 0, and mQid
     * then keys every detail, answer-list, delete and add-jing request and the draft match.
     */
    public static final String QUSTION_ID = "qid";
    // 需要弹出键盘的标识
    public static final String IS_NEED_SHOW_KEY_BOARD = "need_show_keyboard";
    // 请求图库
    public static final int REQUEST_ALBUMS_IMAGE = 3;

    private static final int LIST_ONE_PAGE_NUM = 15;

    private TextView mTopBarTitle;
    private MessagePage mMessagePage;
    private HeadView mHeadView;
    private EditText edtContent;
    private RelativeLayout mRlpostSend;
    private RelativeLayout mRlEmoji;
    private TextView mSendBtn;
    private TextView mAuthor;
    private ImageView mSex;
    private ImageView mLevel;
    private TextView mTime;
    private TextView mArticleId;
    private TextView mFromZq;
    private TextView mTitle;
    private BBSReplyListImages mImages;
    private TextView mJing;
    private TextView mHot;
    private TextView mAccept;
    private TextView mReward;
    private TextView mXuanshang;// 悬赏数
    private TextView mCommentNum;
    private TextView mType;// 悬赏帖
    private ImageView mCommentPic;// 评论
    private View mLine;
    private TextView tvContent;
    private ImageView mManagerAction;
    private ImageView mAddImage;
    private ImageView mDelImage;// 删除图片
    private ImageView mAddEmoji;// 添加表情
    private EmojView mEmojiView;// 表情
    private ImageView mBack;
    private ImageView mNetWorkErro;// 网络错误
    private ImageView mNoData;// 无评论
    private RelativeLayout mRelWard;// 悬赏布局
    private TextView mExpert;// 专家
    private View mBottomLine;
    /**
     * Set from the elited flag of each good detail reply and set true after a good add-jing reply.
     * showMoreDialog checks it to refuse a second add-jing and to refuse deleting the question.
     */
    private boolean mIsJing = false; // 是否已经是精贴
    /**
     * Local path of the image attached to the reply. Every write clears the list and then inserts
     * at index 0, so it holds at most one path. It is handed to saveDraft and answerAsk, and a
     * non-empty list alone is enough to trigger draft saving.
     */
    private List<String> picList = new ArrayList<String>();

    private AskDetailReplyListAdpter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Question id from the intent. It stays 0 when the extra is missing.
     */
    private int mQid;// 提问Id
    /**
     * Caller's role in this question's game, resolved in refreshUi. It is null until the first
     * good detail reply, and isHostOrSteward(null) is false, so the answer more-menu then offers
     * only the common-user actions.
     */
    private CSProto.eGamePosition mPosition;
    /**
     * Id of the adopted answer. It is taken from the detail reply and overwritten by a good adopt
     * reply (1204) or event 1070. It is passed to the adapter and to every gotoAnswerDetail call.
     */
    private int mSolvedId;
    /**
     * Game of the question. It is 0 until the first good detail reply, and adopt, like, delete,
     * add-jing, silence and answer requests all send it.
     */
    private int mGameId;
    /**
     * Author of the question, set in refreshUi. showMoreDialog compares it with the current user
     * so a manager cannot silence themselves.
     */
    private int mAskUserId;// 提问者Id
    private String mAskTitle;// title
    /**
     * Local answer count. It starts from the detail reply's answer number and is pre-incremented
     * on each event 1045, so the header updates without refetching.
     */
    private int commentNum;// 评论数
    /**
     * Paging cursor from the latest good answer-list reply. Only SLIDE_UP loads send it;
     * SLIDE_DOWN loads send null.
     */
    private CSProto.PagingParam mTop;// 最新评论的ID
    /**
     * Second paging cursor. It is stored and sent together with mTop.
     */
    private CSProto.PagingParam mBottom;// 最后评论的ID

    /**
     * Equals !hasMore of the latest good answer-list reply and is forwarded to answerAsk on
     * submit.
     */
    private boolean mIsLastPage = false;
    /**
     * Becomes true when a detail reply arrives and false when the detail request fails on the
     * network. After an answer-list reply, the empty-list icon is shown only while this is true.
     */
    private boolean mIsNetOk = true;
    /**
     * While true, a good detail reply also starts the first SLIDE_DOWN answer load. doRefresh
     * clears it because it starts that load itself; without this, a pull-down would request the
     * list twice.
     */
    private boolean mIsFristGetDetailOk = true;// 是否首次获取详情

    /* 精，删除，禁言 */
    private static final int MANAGER_ACTION_ADD_JING = 0;
    private static final int MANAGER_ACTION_DELETE_TIE = 1;
    private static final int MANAGER_ACTION_SILENCE = 2;

    /**
     * Read from the intent. When true, init opens the input box and keyboard right after the
     * detail request, if a network is present.
     */
    private boolean mIsNeedShowKeyBoard;// 需要弹出输入框

    /**
     * Sets only the layout, window background and skin. Reading arguments and building views wait
     * for onActivityDisplayFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_detail_layout);
        setConvertView(R.id.ask_detail_parent);
        getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
        applySkin();
    }

    /**
     * Order matters: getArgument must fill mQid before init sends the detail request, and
     * listeners are registered before init so no reply event is missed.
     */
    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        getArgument();
        registerEvent();
        init();
    }

    /**
     * Removes exactly the six listeners added in registerEvent, so the event controller no longer
     * calls a destroyed activity, then empties the adapter's list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
        if (mAdapter != null) {
            mAdapter.clearList();
        }
    }

    /**
     * Each code here has a case in handleUIEvent. Adding a code means adding it here, in
     * unRegisterEvent and in that switch.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1045, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1051, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1065, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1069, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1070, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1071, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1045, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1051, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1065, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1069, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1070, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1071, this);
    }

    /**
     * getIntExtra falls back to 0 and getBooleanExtra to false when an extra is absent.
     */
    private void getArgument() {
        if (getIntent() != null) {
            mQid = getIntent().getIntExtra(QUSTION_ID, 0);
            mIsNeedShowKeyBoard = getIntent().getBooleanExtra(IS_NEED_SHOW_KEY_BOARD, false);
        }
    }

    /**
     * mInflater must be set before any initHeader call. All listeners are wired before
     * getAskDetail, so an early reply finds a complete UI.
     */
    private void init() {

        mInflater = LayoutInflater.from(getContext());
        initHeader();

        mTopBarTitle = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.ivBack);
        mEmojiView = (EmojView) findViewById(R.id.emojiView);
        mNetWorkErro = (ImageView) findViewById(R.id.icon_network_erro);
        // A negative network type counts as no network and only shows a toast. Otherwise the error
        // icon hides and performRefresh runs, which is expected to end in doRefresh.
        mNetWorkErro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkInfoManager.getUserNetWorkType(getContext()) < 0) {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                } else {
                    mNetWorkErro.setVisibility(View.GONE);
                    mMessagePage.performRefresh();
                }
            }
        });
        mManagerAction = (ImageView) findViewById(R.id.managerAction);
        // The adapter shares mHandler with this activity.
        mAdapter = new AskDetailReplyListAdpter(getContext(), mHandler);

        mMessagePage = (MessagePage) findViewById(R.id.messagePage);
        mMessagePage.setDataSource(this);
        // Empty-list feedback comes from the mNoData header icon instead of MessagePage's own
        // empty view.
        mMessagePage.setUseEmptyView(false);
        mMessagePage.setAdapter(mAdapter);
        // initHeader runs again here, so the header fields end up pointing at this second header,
        // the one actually added to the list.
        mMessagePage.addHeaderView(initHeader());
        mAddImage = (ImageView) findViewById(R.id.ivPic);
        mDelImage = (ImageView) findViewById(R.id.ivImageDel);
        mRlEmoji = (RelativeLayout) findViewById(R.id.emojiArea);
        mAddEmoji = (ImageView) findViewById(R.id.ivEmoji);
        mRlEmoji.setVisibility(View.VISIBLE);

        // A non-null tag on mAddImage marks an attached image; setCommentThunilImage sets it to
        // the path.
        if (mAddImage.getTag() != null) {
            mDelImage.setVisibility(View.VISIBLE);
        }

        edtContent = (EditText) findViewById(R.id.etInput);
        tvContent = (TextView) findViewById(R.id.tvInput);
        mSendBtn = (TextView) findViewById(R.id.send);

        mRlpostSend = (RelativeLayout) findViewById(R.id.rlPostSend);
        mBottomLine = findViewById(R.id.bottomline);
        mBack.setOnClickListener(this);
        mManagerAction.setOnClickListener(this);
        mAddImage.setOnClickListener(this);
        mAddEmoji.setOnClickListener(this);
        mDelImage.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        edtContent.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        // Pull-to-refresh stays off until a detail reply arrives. A good reply switches it to
        // BOTH, and a failure enables it only if answers are already listed.
        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                // 只需考虑正常回复
                if ( position - mMessagePage.getHeaderViewsCount() >= 0 ) {
                    AnswerItem answerItem = mAdapter.getItem(position
                            - mMessagePage.getHeaderViewsCount());
                    if (answerItem != null) {
                        // A "check more" row carries no answer of its own. The row just before it
                        // supplies the parent id. Example: with one header, a tap at position 5 is
                        // adapter row 4, and row 3's parent id is opened.
                        if (answerItem.getType() == "answer_type_checkmore") {
                            CSProto.DataItem dataItem = mAdapter.getItem(
                                    position - mMessagePage.getHeaderViewsCount() - 1
                            ).getDataItem();
                            if (dataItem != null) {
                                IntentForwardUtils
                                        .gotoAnswerDetail(getContext(), mQid,
                                                mSolvedId, mGameId, mAskUserId,
                                                dataItem.getParentId(), false);
                            }
                        } else {
                            if (answerItem.getDataItem() != null) {
                                // Layer-3 items are opened through their parent id, and every
                                // other item is opened by its own id.
                                if (answerItem.getDataItem().getLayer() == CSProto.eDataLayer.DATA_LAYER_3) {
                                    IntentForwardUtils
                                            .gotoAnswerDetail(getContext(), mQid,
                                                    mSolvedId, mGameId, mAskUserId,
                                                    answerItem.getDataItem().getParentId(),
                                                    false);
                                } else {
                                    IntentForwardUtils
                                            .gotoAnswerDetail(getContext(), mQid,
                                                    mSolvedId, mGameId, mAskUserId,
                                                    answerItem.getDataItem().getId(),
                                                    false);
                                }

                            }
                        }
                    }
                }

            }
        });

        // Adapter callbacks for an answer's more, accept and like buttons.
        mAdapter.setOnMoreActionClicListener(new AskDetailReplyListAdpter.OnMoreActionClickListener() {
            @Override
            public void onMoreActionClik(CSProto.DataItem item) {
                showMoreAction(item);
            }

            @Override
            public void onAcceptClick(CSProto.DataItem item) {
                if (item != null) {
                    // Sends the answer id and its author's id. The result returns as command 1204
                    // in handleHttpResponse.
                    HttpHelper.adoptAnswer(mHandler, mQid,
                            item.getId(), item.getUserInfo().getUserId(), mGameId);
                }
            }

            @Override
            public void onLikeClic(CSProto.DataItem item) {
                // Liking requires login. An item already marked liked only shows a toast;
                // otherwise supportAnswer is sent and the reply comes back as 1205.
                if (LoginManager.getInstance().isLogin()) {
                    if (item != null) {
                        if (item.getStatusSet().getLiked()) {
                            Toast.makeText(getContext(), getString(R.string.already_liked), Toast.LENGTH_SHORT).show();
                        } else {
                            HttpHelper.supportAnswer(mHandler, mQid, item.getId(), item.getUserInfo().getUserId(), mGameId);
                        }
                    }
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }

            }
        });

        mEmojiView.setOnEmoItemClickLinstener(new EmojView.OnEmoItemClickLinstener() {
            @Override
            public void onEmoItemClick(EmoManager.EmoItem emoItem) {
                if (emoItem != null) {
                    // Inserts the emoji's text form at the cursor position, not at the end of the
                    // text.
                    edtContent.getText().insert(
                            edtContent.getSelectionStart(),
                            emoItem.emoText);
                }
            }

            @Override
            public void onDeleteEmojiClick() {
                // Deletes backwards from the cursor. A whole bracketed emoji token is removed at
                // once, and any other single character is removed alone. Nothing happens when the
                // trimmed text is empty or the cursor is at the start.
                if (!TextUtils.isEmpty(edtContent.getText()
                        .toString().trim())) {
                    int index = edtContent
                            .getSelectionStart();
                    // 光标在开头时没有可删除的内容
                    if (index <= 0) {
                        return;
                    }
                    Editable editable = edtContent.getText();
                    if (editable.toString()
                            .substring(index - 1, index)
                            .equals("]")) {
                        // Widens the window to the left until it holds both '[' and ']', then
                        // deletes it. Example: "hi[smile]" with the cursor at 9 grows to i=7 and
                        // deletes "[smile]" from 2 to 9. If no '[' is found, nothing is deleted.
                        for (int i = 1; i <= index; i++) {
                            if (editable
                                    .toString()
                                    .substring(index - i,
                                            index)
                                    .contains("[")
                                    && editable
                                    .toString()
                                    .substring(index - i,
                                            index)
                                    .contains("]")) {
                                editable.delete(
                                        index - i, index);
                                return;
                            }
                        }
                    } else {
                        // The character before the cursor is not ']', so only that one character
                        // goes.
                        editable.delete(
                                index - 1, index);
                    }
                }

            }
        });
        // The reply arrives as command 1207. Because mIsFristGetDetailOk is true, a good reply
        // also loads the first answer page.
        getAskDetail();
        mIsFristGetDetailOk = true;

        // 如果需要则显示键盘
        if (mIsNeedShowKeyBoard) {
            // Here the keyboard opens only when the network type is above 0, a stricter test than
            // the >= 0 used on submit.
            if ( NetworkInfoManager.getUserNetWorkType(getContext()) > 0 ) {
                clickInputBtn();
            }
        }
    }

    /**
     * Picks a label array and a parallel action-code array for the menu. Codes are read by
     * showActionList: 5 silence, 2 delete, 3 report, 1 reply. A host or steward on another user's
     * answer gets {5,2,1}, or {5,1} once it is adopted. On their own answer they get {2,1}, or {1}
     * once adopted. Everyone else gets {3,1}.
     */
    private void showMoreAction(CSProto.DataItem dataItem) {
        if (isHostOrSteward(mPosition)
                && AppEngine.getInstance().getSettings().getUserId() != dataItem.getUserInfo().getUserId()) {
            if (dataItem.getStatusSet().getAdopted()) {
                String[] selefmoreActionOne = getResources().getStringArray(R.array.host_user_action_no_del);
                showActionList(selefmoreActionOne, new int[]{5, 1}, dataItem);
            } else {
                String[] selefmoreActionOne = getResources().getStringArray(R.array.host_user_action);
                showActionList(selefmoreActionOne, new int[]{5, 2, 1}, dataItem);
            }
        } else if (isHostOrSteward(mPosition)
                && AppEngine.getInstance().getSettings().getUserId() == dataItem.getUserInfo().getUserId()) {
            if (dataItem.getStatusSet().getAdopted()) {
                String[] selefmoreActionOne = getResources().getStringArray(R.array.host_notself_action_no_del);
                int actions[] = {1};
                showActionList(selefmoreActionOne, actions, dataItem);
            } else {
                String[] selefmoreActionOne = getResources().getStringArray(R.array.host_notself_action);
                showActionList(selefmoreActionOne, new int[]{2, 1}, dataItem);
            }
        } else {
            String[] selefmoreActionTwo = getResources().getStringArray(R.array.common_user_action);
            showActionList(selefmoreActionTwo, new int[]{3, 1}, dataItem);
        }
    }

    private void showActionList(final String[] selefmoreAction, final int actions[], final CSProto.DataItem dataItem) {
        // Labels and codes are matched by index. If the resource array length differs from the
        // code array, no dialog is shown at all.
        if (selefmoreAction.length == actions.length) {
            BottomListDialog bottomListDialog = new BottomListDialog(getContext());
            bottomListDialog.setData(selefmoreAction);
            bottomListDialog.show();
            bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {

                @Override
                public void onContentItemClick(int position) {
                    // The tapped position indexes the code array. Example: with {5,2,1}, position
                    // 1 gives 2 and opens the delete confirmation for this answer.
                    int action = actions[position];
                    if (action == 5) {
                        // 禁言
                        showSilenceTime(dataItem.getUserInfo().getUserId());
                    } else if (action == 2) {
                        // 刪除這條
                        showActionDelete(dataItem);
                    } else if (action == 3) {
                        // 舉報
                        showActionReport(dataItem);
                    } else if (action == 1) {
                        // 回復
                        if (LoginManager.getInstance().isLogin()) {
                            IntentForwardUtils.gotoAnswerDetail(
                                    getContext(), mQid,
                                    mSolvedId, mGameId, mAskUserId,
                                    dataItem.getId(), true
                            );
                        } else {
                            LoginManager.getInstance().doLogin(getContext());
                        }

                    }

                }
            });
        }
    }

    /**
     * Reporting requires login; otherwise the login flow starts instead.
     */
    private void showActionReport(CSProto.DataItem dataItem) {
        if (LoginManager.getInstance().isLogin()) {
            IntentForwardUtils.gotoReportActivity(getContext(), dataItem.getId(), 5, false);
        } else {
            LoginManager.getInstance().doLogin(getContext());
        }
    }

    /**
     * After confirmation, deletes the answer at DATA_LAYER_2. A good 1808 reply whose layer is not
     * 1 removes that answer id from the adapter.
     */
    private void showActionDelete(final CSProto.DataItem dataItem) {
        DialogUtils
                .show2BtnDialog(
                        getContext(),
                        getString(R.string.sure_for_delete),
                        getString(R.string.sure_to_delete),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {// 点击确定回调

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showProgressDialog();
                                HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_2,
                                        dataItem.getId(), mGameId, CSProto.eBodyType.BODY_TYPE_QUORA);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {// 点击取消的回调

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
    }

    /**
     * 获取提问
     */
    private void getAskDetail() {
        // The reply is routed to handleHttpResponse with arg1 1207.
        HttpHelper.getAskDetail(mHandler, mQid);
    }

    /**
     * Inflates the question header without a parent and stores its child views in fields. Every
     * call overwrites those fields, so they refer to the latest inflated header.
     */
    private View initHeader() {
        View header = mInflater.inflate(R.layout.ask_detail_header_layout, null, false);
        mNoData = (ImageView) header.findViewById(R.id.icon_comment);
        mHeadView = (HeadView) header.findViewById(R.id.hvAvatar);
        mAuthor = (TextView) header.findViewById(R.id.author);
        mSex = (ImageView) header.findViewById(R.id.sex);
        mLevel = (ImageView) header.findViewById(R.id.level);
        mTime = (TextView) header.findViewById(R.id.time);
        mArticleId = (TextView) header.findViewById(R.id.articleId);
        mFromZq = (TextView) header.findViewById(R.id.fromZq);
        mTitle = (TextView) header.findViewById(R.id.title);
        mImages = (BBSReplyListImages) header.findViewById(R.id.postPics);
        mAccept = (TextView) header.findViewById(R.id.accept);
        mReward = (TextView) header.findViewById(R.id.offerReward);
        mRelWard = (RelativeLayout) header.findViewById(R.id.rel_reward);
        mXuanshang = (TextView) header.findViewById(R.id.xuanshang);
        mCommentNum = (TextView) header.findViewById(R.id.commentNum);
        mType = (TextView) header.findViewById(R.id.type);
        mCommentPic = (ImageView) header.findViewById(R.id.commentPic);
        mLine = header.findViewById(R.id.line);
        return header;
    }


    /**
     * Shows up to three thumbnails but adds every URL to urlList. All three click handlers share
     * that same list, so the large-photo viewer later gets every picture. Example: with five
     * pictures, three views are filled and the viewer gets five URLs.
     */
    private void loadImages(List<CSProto.PicItem> picItems) {
        ImageView iv1 = (ImageView) mImages.findViewById(R.id.ivPostFirst);
        ImageView iv2 = (ImageView) mImages.findViewById(R.id.ivPostSecond);
        ImageView iv3 = (ImageView) mImages.findViewById(R.id.ivPostThred);

        iv1.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.VISIBLE);
        iv3.setVisibility(View.VISIBLE);

        ArrayList<String> urlList = new ArrayList<>();

        if ( picItems == null || picItems.size() == 0 ) {
            return;
        }
        urlList.clear();
        for ( int i = 0; i < picItems.size(); i++ ) {
            final String picUrl = picItems.get(i).getUrl();
            urlList.add(picUrl);
            if ( i == 0 ) {
                setImageView(iv1, picUrl, urlList);
            } else if ( i == 1 ) {
                setImageView(iv2, picUrl, urlList);
            } else if ( i == 2 ) {
                setImageView(iv3, picUrl, urlList);
            }
        }
    }

    private void setImageView(ImageView iv, final String picUrl, final ArrayList<String> orignalList) {
        // An empty URL hides its view. Otherwise the thumbnail URL is loaded and a click opens the
        // full list at this picture.
        if ( TextUtils.isEmpty(picUrl) ) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(
                    picUrl), iv, ImageLoaderUtils.sNormalOption);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showBigPic(picUrl, orignalList);
                }
            });
        }
    }

    /**
     * The start position is the first index of the URL in the list, so duplicate URLs open at the
     * earliest copy, and indexOf returns -1 if the URL is absent.
     */
    private void showBigPic(String url, ArrayList<String> picList) {
        Intent intent;
        intent = new Intent(getContext(), LargePhotoActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("PicListId", picList);
        b.putInt(LargePhotoActivity.PIC_POSITION, picList.indexOf(url));
        intent.putExtras(b);
        getContext().startActivity(intent);
    }

    /**
     * 点击输入框
     */
    protected void clickInputBtn() {
        // Without login, only the read-only text view stays visible and login starts. With login,
        // the editable field replaces it, takes focus and the soft keyboard is toggled.
        if (LoginManager.getInstance().isLogin()) {
            tvContent.setVisibility(View.GONE);
            edtContent.setVisibility(View.VISIBLE);
            edtContent.requestFocus();
            InputMethodManager manager = (InputMethodManager) edtContent.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            edtContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            LoginManager.getInstance().doLogin(getContext());
        }
    }

    /**
     * Manager menu for the question: position 0 adds jing, 1 deletes the question, 2 silences its
     * author, and any other position dismisses. Each of the first three also logs analytics event
     * "227" with its own label.
     */
    private void showMoreDialog() {
        final BottomListDialog bottomListDialog = new BottomListDialog(getContext());
        bottomListDialog.setData(getResources().getStringArray(R.array.community_tie_manager_action));
        bottomListDialog.show();
        bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {

            @Override
            public void onContentItemClick(int position) {
                if (position == 0) {
                    // 加精
                    MobclickAgent.onEvent(getContext(), "227", "JJ");
                    // A question already marked jing only gets a toast.
                    if (mIsJing) {
                        Toast.makeText(getContext(), R.string.ask_already_jing, Toast.LENGTH_SHORT).show();
                    } else {
                        showJingNumList();
                    }

                } else if (position == 1) {
                    //刪除帖子
                    MobclickAgent.onEvent(getContext(), "227", "SC");
                    // A jing question cannot be deleted from here.
                    if (mIsJing) {
                        Toast.makeText(getContext(), R.string.ask_already_jing_cant_delete,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        showDelete();
                    }
                } else if (position == 2) {
                    //禁言
                    MobclickAgent.onEvent(getContext(), "227", "JY");
                    // Silencing is refused when the question's author is the current user.
                    if (AppEngine.getInstance().getSettings().getUserId() == mAskUserId) {
                        Toast.makeText(getContext(), getString(R.string.cant_silence_self), Toast.LENGTH_SHORT).show();
                    } else {
                        showSilenceTime(mAskUserId);
                    }
                } else {
                    bottomListDialog.dismiss();
                }

            }
        });
    }

    /**
     * Values are hours, and each label is derived from them. Below 24 the label shows hours;
     * otherwise it shows whole days using integer division. Example: 12 gives "12小时", 72 gives
     * "3天", and 36 gives "1天". The server's list is preferred. The resource fallback must hold
     * integer strings, or parseInt throws.
     */
    private void showSilenceTime(final int userId) {
        if (StewardAddJingOrSilenceNumManager.getInstance().getSilenceDayList() != null
                && StewardAddJingOrSilenceNumManager.getInstance().getSilenceDayList().size() > 0) {
            List<CSProto.NumItem> silenceDaylist = StewardAddJingOrSilenceNumManager.getInstance().getSilenceDayList();
            String[] choosedayNumList = new String[silenceDaylist.size()];
            String[] chooseDayList = new String[silenceDaylist.size()];
            for (int i = 0; i < silenceDaylist.size(); i++) {
                choosedayNumList[i] = String.valueOf(silenceDaylist.get(i).getNum());
                if (silenceDaylist.get(i).getNum() < 24) {
                    chooseDayList[i] = String.valueOf(silenceDaylist.get(i).getNum()) + "小时";
                } else {
                    chooseDayList[i] = String.valueOf(silenceDaylist.get(i).getNum() / 24) + "天";
                }
            }
            showChooseSilendayList(chooseDayList, userId, choosedayNumList);
        } else {
            String[] locationList = getResources().getStringArray(R.array.community_silence_user);
            String[] chooseDayList = new String[locationList.length];
            for (int i = 0; i < locationList.length; i++) {
                if (Integer.parseInt(locationList[i]) < 24) {
                    chooseDayList[i] = locationList[i] + "小时";
                } else {
                    chooseDayList[i] = String.valueOf(Integer.parseInt(locationList[i]) / 24) + "天";
                }
            }
            // The raw hour strings travel in a parallel array so the chosen index maps back to its
            // number of hours.
            showChooseSilendayList(chooseDayList, userId, locationList);
        }

    }

    private void showChooseSilendayList(String[] chooseDay, final int userId, final String[] locationList) {
        BottomListDialog bottomListDialog = new BottomListDialog(getContext());
        bottomListDialog.setData(chooseDay);
        bottomListDialog.show();
        bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {

            @Override
            public void onContentItemClick(int position) {
                // The chosen index is parsed back to an int hour count before confirmation.
                makeSureToSilenceUser(userId, Integer.parseInt(locationList[position]));
            }
        });
    }

    /**
     * On confirm, shows progress and sends the silence request; the result comes back as command
     * 1810.
     */
    private void makeSureToSilenceUser(final int userId, final int time) {
        DialogUtils
                .show2BtnDialog(
                        getContext(),
                        getString(R.string.silence_user_sure),
                        getString(R.string.sure_to_delete),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {// 点击确定回调

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showProgressDialog();
                                HttpHelper.makeUsersNoTalk(mHandler, userId, time, mGameId);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {// 点击取消的回调

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
    }

    /**
     * 刪除提问
     */
    private void showDelete() {
        DialogUtils
                .show2BtnDialog(
                        getContext(),
                        getString(R.string.sure_for_delete),
                        getString(R.string.sure_to_delete),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {// 点击确定回调

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showProgressDialog();
                                HttpHelper.deleteContent(
                                        mHandler, CSProto.eDataLayer.DATA_LAYER_1, mQid,
                                        mGameId, CSProto.eBodyType.BODY_TYPE_QUORA
                                );

                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {// 点击取消的回调

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

    }

    // 加精可选的玩吧蛋数目，优先从协议取
    private void showJingNumList() {
        // Labels come from the wanbadan_num format, and the numbers go into a parallel int array.
        // Resource fallback entries must parse as int.
        if (StewardAddJingOrSilenceNumManager.getInstance().getJingNumList() != null
                && StewardAddJingOrSilenceNumManager.getInstance().getJingNumList().size() > 0) {
            List<CSProto.NumItem> jingNumlist = StewardAddJingOrSilenceNumManager.getInstance().getJingNumList();
            String[] chooseJingList = new String[jingNumlist.size()];
            int[] wanbaNumList = new int[jingNumlist.size()];
            for (int i = 0; i < jingNumlist.size(); i++) {
                chooseJingList[i] = String.format(getContext().getResources().getString(R.string.wanbadan_num), jingNumlist.get(i).getNum());
                wanbaNumList[i] = jingNumlist.get(i).getNum();
            }
            showChooseJingNumList(chooseJingList, wanbaNumList);
        } else {
            String[] jingNumlist = getResources().getStringArray(R.array.community_add_jing_wanbaegg);
            String[] chooseJingList = new String[jingNumlist.length];
            int[] wanbaNumList = new int[jingNumlist.length];
            for (int i = 0; i < jingNumlist.length; i++) {
                chooseJingList[i] = String.format(getContext().getResources().getString(R.string.wanbadan_num), jingNumlist[i]);
                wanbaNumList[i] = Integer.parseInt(jingNumlist[i]);
            }
            showChooseJingNumList(chooseJingList, wanbaNumList);
        }
    }

    private void showChooseJingNumList(final String[] wanbaEggList, final int[] wanbaNumlist) {
        final BottomListDialog bottomListDialog = new BottomListDialog(getContext());
        bottomListDialog.setData(wanbaEggList);
        bottomListDialog.show();
        bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
            @Override
            public void onContentItemClick(int position) {
                // A position inside the list sends addElite with the matching number, and the
                // result returns as 1809. Any other position only dismisses the dialog.
                if (position < wanbaEggList.length) {
                    int wabbaEggNum = wanbaNumlist[position];
                    HttpHelper.addElite(mHandler, CSProto.eBodyType.BODY_TYPE_QUORA,
                            mQid, wabbaEggNum, mGameId);
                } else {
                    bottomListDialog.dismiss();
                }
            }
        });
    }

    /**
     * 选择图片
     */
    private void addImage() {
        // The picked image returns to onActivityResult under REQUEST_ALBUMS_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with this request code is handled. A null intent is ignored, and
        // a null URI shows a debug toast.
        if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();

            if (uri != null) {
                // Clearing first keeps a single attached image; a new pick replaces the old one.
                picList.clear();
                String imgPath = CommonUtils.getPath(uri, this);
                picList.add(0, imgPath);
                setCommentThunilImage(imgPath);
            } else {
                Utils.toastDebugMsg(getString(R.string.insert_pic_error));
            }
        }
    }

    /**
     * Shows the local image in the add button and stores the path as its tag. Code elsewhere tests
     * that tag to know an image is attached.
     */
    private void setCommentThunilImage(String imgPath) {
        ImageLoader.getInstance().displayImage(
                CommonUtils.getImageLoaderPath(imgPath),
                mAddImage, ImageLoaderUtils.sNormalOption);
        mAddImage.setTag(imgPath);
        mDelImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleHttpResponse(Message msg) {

        // The progress dialog closes for every reply, success or failure, before the routing
        // below.
        removeProgressDialog();
        // When the check passes, msg.arg1 is the command and msg.obj its reply; a ret number of 1
        // means success in each branch. When it fails, msg.obj holds the failed command as an
        // Integer.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1207) {
                final CSProto.QuoraGetQuestionDetailSC sc = (CSProto.QuoraGetQuestionDetailSC) msg.obj;
                // Any detail reply, even an error, reveals the input bar and turns on
                // pull-to-refresh in both directions.
                mRlpostSend.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.VISIBLE);
                mNetWorkErro.setVisibility(View.GONE);
                mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                mIsNetOk = true;

                if (sc != null && sc.getRet().getNumber() == 1) {
                    // mGameId is set before loadData, because the answer-list request sends it.
                    mGameId = sc.getItem().getGameInfo().getGameId();
                    if (mIsFristGetDetailOk) {
                        // 首次请求时加载答案
                        loadData(CSProto.eSlide.SLIDE_DOWN);
                    }
                    mIsJing = sc.getItem().getStatusSet().getElited();
                    refreshUi(sc);
                } else if (sc != null && sc.getRet().getNumber() == 18) {
                    // 帖子已被刪除
                    Toast.makeText(getContext(), getString(R.string.ask_is_deleted), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getContext(),
                            WBApplication.getSelf().getString(R.string.sys_error),
                            Toast.LENGTH_SHORT).show();
                    mMessagePage.completeRefresh(true, false);
                }
            } else if (msg.arg1 == 1208) {
                // The adapter gets converted items plus whether this was a SLIDE_DOWN load. The
                // cursors are updated after each good reply, and completeRefresh receives hasMore
                // and the same direction flag.
                final CSProto.QuoraGetAnswerListSC sc = (CSProto.QuoraGetAnswerListSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    mIsLastPage = !sc.getHasMore();
                    mAdapter.setDataList(ChangeDataItemManager.getInstance().getAnswerItemList(sc.getItemsList())
                            , sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, mAskUserId, mSolvedId
                    );
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                    mMessagePage.completeRefresh(sc.getHasMore(), sc.getSlide() == CSProto.eSlide.SLIDE_DOWN ? true : false);
                } else {
                    // A failed reply still ends the refresh spinner so the list stays usable.
                    mMessagePage.completeRefresh(true, false);
                    Toast.makeText(getContext(), getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
                }

                if (mIsNetOk) {
                    // The empty-list icon is shown only when the last detail request did not fail
                    // on the network and the adapter is empty.
                    mNoData.setVisibility((mAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
                } else {
                    mNoData.setVisibility(View.GONE);
                }

            } else if (msg.arg1 == 1204) {
                final CSProto.QuoraAdoptSC sc = (CSProto.QuoraAdoptSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    Toast.makeText(getContext(),
                            getString(R.string.bbs_reply_caina_suc),
                            Toast.LENGTH_SHORT).show();
                    // The adopted answer id replaces mSolvedId, the adapter marks it, and the
                    // header's accepted badge appears.
                    mSolvedId = sc.getAid();
                    mAdapter.updateAdoptStatus(sc.getAid());
                    mAccept.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(),
                            getString(R.string.caina_fail),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 1205) {
                final CSProto.QuoraVoteSC sc = (CSProto.QuoraVoteSC) msg.obj;

                if (sc != null && sc.getRet().getNumber() == 1) {
                    Toast.makeText(getContext(),
                            getString(R.string.article_support_suc),
                            Toast.LENGTH_SHORT).show();
                    // Only the liked answer's status is updated in the adapter; no list reload
                    // follows.
                    mAdapter.updateLikeStatus(sc.getAid());
                } else {
                    Toast.makeText(getContext(),
                            getString(R.string.article_support_fail),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 1809) {
                final CSProto.EliteObjectSC sc = (CSProto.EliteObjectSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    Toast.makeText(getContext(), R.string.add_jing_suc,
                            Toast.LENGTH_SHORT).show();
                    // The title is rebuilt locally from mAskTitle with the ask_only_jing template,
                    // and event 1056 is dispatched. Ret 12, 19 and 16 map to already-jing, limit
                    // and permission toasts.
                    mIsJing = true;
                    Spanned info = Html.fromHtml(getContext().getResources().getString(
                            R.string.ask_only_jing, TextUtils.htmlEncode(String.valueOf(mAskTitle))));
                    mTitle.setText(info);
                    Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1056);
                    AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                } else if (sc != null && sc.getRet().getNumber() == 12) {
                    Toast.makeText(getContext(), R.string.ask_already_jing,
                            Toast.LENGTH_SHORT).show();
                } else if (sc != null && sc.getRet().getNumber() == 19) {
                    Toast.makeText(getContext(), R.string.action_upto_limit,
                            Toast.LENGTH_SHORT).show();
                } else if (sc != null && sc.getRet().getNumber() == 16) {
                    Toast.makeText(getContext(), R.string.power_not_enough,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.add_jing_failed,
                            Toast.LENGTH_SHORT).show();
                }

            } else if (msg.arg1 == 1810) {
                final CSProto.SilenceUserSC sc = (CSProto.SilenceUserSC) msg.obj;
                // Same ret mapping as add-jing: 1 success, 12 already silenced, 19 limit, 16
                // permission.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    Toast.makeText(getContext(), R.string.silence_user_suc,
                            Toast.LENGTH_SHORT).show();
                } else if (sc != null && sc.getRet().getNumber() == 12) {
                    Toast.makeText(getContext(), R.string.user_already_silence,
                            Toast.LENGTH_SHORT).show();
                } else if (sc != null && sc.getRet().getNumber() == 19) {
                    Toast.makeText(getContext(), R.string.action_upto_limit,
                            Toast.LENGTH_SHORT).show();
                } else if (sc != null && sc.getRet().getNumber() == 16) {
                    Toast.makeText(getContext(), R.string.power_not_enough,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.silence_user_failed,
                            Toast.LENGTH_SHORT).show();
                }

            } else if (msg.arg1 == 1808) {
                final CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // Layer 1 means the question itself went: the screen finishes and event 1054
                    // carries the deleted id. Any other layer removes one answer from the adapter.
                    if (sc.getLayer() == CSProto.eDataLayer.DATA_LAYER_1) {
                        Toast.makeText(getContext(), R.string.dalete_post_suc,
                                Toast.LENGTH_SHORT).show();
                        finish();
                        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1054);
                        message.arg1 = sc.getId();
                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                    } else {
                        Toast.makeText(getContext(),
                                R.string.answer_delete_suc, Toast.LENGTH_SHORT)
                                .show();
                        mAdapter.deleteAnswerItem(sc.getId());
                    }
                } else if (sc != null && sc.getRet().getNumber() == 19) {
                    Toast.makeText(getContext(), R.string.action_upto_limit,
                            Toast.LENGTH_SHORT).show();
                } else if (sc != null && sc.getRet().getNumber() == 16) {
                    Toast.makeText(getContext(), R.string.power_not_enough,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.sys_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                WLog.d("good：", String.valueOf(cmd));
                // After a failed detail request, the error icon is shown and refresh is disabled
                // only when no answers are listed. With answers present, the list stays usable.
                if (cmd == 1207) {
                    mNoData.setVisibility(View.GONE);
                    if ( mAdapter.getCount() <= 0 ) {
                        mNetWorkErro.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.INVISIBLE);
                    } else {
                        mNetWorkErro.setVisibility(View.GONE);
                        mLine.setVisibility(View.VISIBLE);
                    }
                    mIsNetOk = false;
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                    mMessagePage.completeRefresh(true, false);
                    if ( mAdapter.getCount() <= 0 ) {
                        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mMessagePage.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else if (cmd == 1208) {
                    // A failed list request ends the refresh spinner; the other commands only show
                    // a network toast.
                    mMessagePage.completeRefresh(true, false);
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1204) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1205) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1809) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1810) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1808) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A null position returns false, which is the case before the first detail reply.
     */
    private boolean isHostOrSteward(CSProto.eGamePosition position) {
        return position == CSProto.eGamePosition.GAME_POSITION_HOST || position == CSProto.eGamePosition.GAME_POSITION_STEWARD;
    }

    /**
     * Returns true as soon as the author's groups contain the V-user group, and false for an empty
     * list.
     */
    private boolean isAuthedUser(CSProto.StForumUser user) {
        List<CSProto.eAdvancedGroup> groupList = user.getGroupsList();
        for (CSProto.eAdvancedGroup group : groupList) {
            if (group == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                return true;
            }
        }
        return false;
    }

    private void refreshUi(final CSProto.QuoraGetQuestionDetailSC sc) {
        // The role lookup is per game. If the manager has no entry for this game, the caller is
        // treated as a common user.
        if (StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(sc.getItem().getGameInfo().getGameId()) != null) {
            mPosition = StewardAddJingOrSilenceNumManager.getInstance().getGamePositionList(sc.getItem().getGameInfo().getGameId()).getPosition();
        } else {
            mPosition = CSProto.eGamePosition.GAME_POSITION_COMMON;
        }
        // The manager button appears only for a host or steward, and only when the question's
        // author is not a V-user.
        if (isHostOrSteward(mPosition)
                && !isAuthedUser(sc.getItem().getUserInfo())) {
            mManagerAction.setVisibility(View.VISIBLE);
        } else {
            mManagerAction.setVisibility(View.GONE);
        }
        mAskUserId = sc.getItem().getUserInfo().getUserId();
        mSolvedId = sc.getItem().getSolvedId();
        mHeadView.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(sc.getItem().getUserInfo()), getContext());
        String topTitle;

        // An empty user name falls back to the username_tips format with the user id. The same
        // text goes into the top bar title.
        if (TextUtils.isEmpty(sc.getItem().getUserInfo().getUserName())) {
            mAuthor.setText(String.format(getContext().getResources().getString(R.string.username_tips), sc.getItem().getUserInfo().getUserId()));
            topTitle = String.format(getContext().getResources().getString(R.string.username_tips), sc.getItem().getUserInfo().getUserId());
        } else {
            mAuthor.setText(String.valueOf(sc.getItem().getUserInfo().getUserName()));
            topTitle = String.valueOf(sc.getItem().getUserInfo().getUserName());
        }
        mTopBarTitle.setText(String.format(getString(R.string.user_ask), topTitle));
        // Only the male and female values get an icon; any other value hides it.
        if (sc.getItem().getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
            mSex.setImageResource(R.drawable.icon_sex_man);
        } else if (sc.getItem().getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
            mSex.setImageResource(R.drawable.icon_sex_woman);
        } else {
            mSex.setVisibility(View.GONE);
        }
        CommonUtils.setUsersLevelPic(getContext(),
                sc.getItem().getUserInfo().getHeadLevel(), mLevel);
        mTime.setText(CommonUtils.getFormatTime(getContext(), sc.getItem().getAskTime()));
        mFromZq.setText(String.format(getContext().getString(R.string.from_zq), sc.getItem().getGameInfo().getGameName()));
        mFromZq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoZqActivity(getContext(),
                        sc.getItem().getGameInfo().getGameId(),
                        sc.getItem().getGameInfo().getYsxGameId(),
                        sc.getItem().getGameInfo().getGameName());
            }
        });
        // The raw content is kept so a later add-jing reply can re-render the title without
        // refetching.
        mAskTitle = sc.getItem().getContent();
        //判断加精和热帖情况
        if (sc.getItem().getStatusSet().getElited() && !sc.getItem().getStatusSet().getHot()) {
            Spanned info = Html.fromHtml(getContext().getResources().getString(
                    R.string.ask_only_jing, TextUtils.htmlEncode(String.valueOf(sc.getItem().getContent()))));
            mTitle.setText(info);
        } else if (sc.getItem().getStatusSet().getHot() && !sc.getItem().getStatusSet().getElited()) {
            Spanned info = Html.fromHtml(getContext().getResources().getString(
                    R.string.ask_only_hot, TextUtils.htmlEncode(String.valueOf(sc.getItem().getContent()))));
            mTitle.setText(info);
        } else if (sc.getItem().getStatusSet().getHot() && sc.getItem().getStatusSet().getElited()) {
            Spanned info = Html.fromHtml(getContext().getResources().getString(
                    R.string.ask_jing_hot, TextUtils.htmlEncode(String.valueOf(sc.getItem().getContent()))));
            mTitle.setText(info);
        } else {
            mTitle.setText(String.valueOf(sc.getItem().getContent()));
        }
        // The question id is shown only in dev builds.
        if (GlobalConfig.isDev()) {
            mArticleId.setVisibility(View.VISIBLE);
            mArticleId.setText(String.format(getContext()
                    .getString(R.string.article_id, sc.getItem()
                            .getQid())));
        } else {
            mArticleId.setVisibility(View.GONE);
        }
        if (sc.getItem().getPicItemsList() != null && sc.getItem().getPicItemsList().size() != 0) {
            mImages.setVisibility(View.VISIBLE);
            loadImages(sc.getItem().getPicItemsList());
        } else {
            mImages.setVisibility(View.GONE);
        }

        // A solved id of 0 means no answer is adopted yet, so the accepted badge stays hidden.
        if (sc.getItem().getSolvedId() != 0) {
            mAccept.setVisibility(View.VISIBLE);
        } else {
            mAccept.setVisibility(View.GONE);
        }
        mType.setVisibility(View.VISIBLE);
        // A reward number of 0 or less hides both the reward value and its layout.
        if (sc.getItem().getRewardNum() > 0) {
            mReward.setVisibility(View.VISIBLE);
            mRelWard.setVisibility(View.VISIBLE);
        } else {
            mReward.setVisibility(View.GONE);
            mRelWard.setVisibility(View.GONE);
        }
        mLine.setVisibility(View.VISIBLE);
        mReward.setText(String.valueOf(sc.getItem().getRewardNum()));
        mCommentPic.setVisibility(View.VISIBLE);
        commentNum = sc.getItem().getAnswerNum();
        mCommentNum.setText(String.valueOf(sc.getItem().getAnswerNum()));
        // 获取草稿
        DraftData draftData = DraftDataMananger.getInstance().getDraftDataByType(2);
        if (draftData != null && draftData.mObjectId == mQid) {
            tvContent.setVisibility(View.GONE);
            edtContent.setVisibility(View.VISIBLE);
            edtContent.setText(draftData.mDraftContent);
            // Only the first stored image path is restored, in line with the one-image limit of
            // picList.
            if (draftData.mLocalImagePath != null
                    && draftData.mLocalImagePath.size() != 0) {
                picList.clear();
                String imgPath = draftData.mLocalImagePath.get(0);
                picList.add(0, imgPath);
                setCommentThunilImage(imgPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open emoji panel. The next one saves a draft if
        // there is text or an image, then leaves.
        if (mEmojiView.isOpened()) {
            mEmojiView.closeEmoView();
        } else {
            // 保存草稿
            if (!TextUtils.isEmpty(edtContent.getText().toString().trim())
                    || (picList != null && picList.size() != 0)) {
                saveDraft();
            }
            super.onBackPressed();
        }

    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Type 2 and mQid make this an answer draft for this question, with the trimmed text and
        // picList. The save runs on the pool thread, and the toast is shown at once without
        // waiting for it.
        final DraftData draftData = new DraftData(
                2, "", edtContent.getText().toString().trim(), picList, mGameId, mQid
        );
        AppThreadPoolService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                DraftDataMananger.getInstance().saveDraftBeforeDel(draftData);
            }
        });
        Toast.makeText(getContext(),
                getString(R.string.publish_draft_save_suc), Toast.LENGTH_LONG)
                .show();

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The top-bar back button saves a draft under the same text-or-image rule as
        // onBackPressed, but it exits even while the emoji panel is open.
        if (id == R.id.ivBack) {
            // 保存草稿
            if (!TextUtils.isEmpty(edtContent.getText().toString().trim())
                    || (picList != null && picList.size() !=0)) {
                saveDraft();
            }
            finish();
        } else if (id == R.id.managerAction ) {
            showMoreDialog();
        } else if (id == R.id.ivPic) {
            // Picking an image closes the emoji panel and clears the emoji button's selected state
            // first.
            mEmojiView.closeEmoView();
            mAddEmoji.setSelected(false);
            addImage();
        } else if (id == R.id.ivImageDel) {
            // Removes the attachment completely: clears the tag, empties picList, restores the
            // placeholder and hides the delete button.
            mAddImage.setTag(null);
            picList.clear();
            mAddImage.setImageResource(R.drawable.publish_select_picture_ask_detail);
            mDelImage.setVisibility(View.GONE);
        } else if (id == R.id.tvInput) {
            clickInputBtn();
            mAddEmoji.setSelected(false);
        } else if (id == R.id.etInput) {
            // Tapping the edit field swaps an open emoji panel for the soft keyboard.
            if (mEmojiView.isOpened()) {
                mEmojiView.closeEmoView();
            }
            Utils.showSoftKeyBoard(edtContent);
        } else if (id == R.id.send) {
            doSubmit();
        } else if (id == R.id.ivEmoji) {
            // Emoji input requires login. The keyboard is hidden before the panel opens so the two
            // do not overlap.
            if (LoginManager.getInstance().isLogin()) {
                tvContent.setVisibility(View.GONE);
                edtContent.setVisibility(View.VISIBLE);
                Utils.hideSoftKeyBoard(edtContent);
                mEmojiView.openEmoView();
                mAddEmoji.setSelected(true);
            } else {
                LoginManager.getInstance().doLogin(getContext());
            }

        }
    }

    private void doSubmit() {
        String content = edtContent.getText().toString().trim();
        // Counts bracketed tokens with no whitespace inside as emoji; more than 10 blocks sending.
        // Example: "[a][b]x" counts 2, while "[a b]" counts 0.
        String patternStr = "\\[(\\S+?)\\]";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        int matcherNum = 0;
        while (matcher.find()) {
            matcherNum++;
        }
        if (matcherNum > 10) {
            Toast.makeText(getContext(), R.string.most_emoji_num, Toast.LENGTH_SHORT).show();
        } else {
            // With any network, empty text is refused even if an image is attached, and the send
            // button is guarded against a repeat tap.
            if (NetworkInfoManager.getUserNetWorkType(getContext()) >= 0) {
                if ( TextUtils.isEmpty(content) ) {
                    Toast.makeText(getContext(),
                            R.string.answer_cant_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.avoidDuplicateSubmit(mSendBtn);
            }
            if ( NetworkInfoManager.getUserNetWorkType(getContext()) < 0 ) {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                // No reply to this send is handled in handleHttpResponse. The list changes only in
                // handleUIEvent: a placeholder item on 1065, replaced on 1045, cleared on 1051.
                showProgressDialog(R.string.submiting_tip);
                PostMessageManager.getInstance().answerAsk(mQid,
                        mGameId, picList, content, mIsLastPage);
            }
        }
    }

    /**
     * 获取字符串长度
     *
     * @return 中文占一个字符,英文数字占半个字符
     */
    private int getEditLength(String str) {
        // Re-reads the GB2312 bytes as ISO-8859-1, so each byte becomes one char. A GB2312 Chinese
        // character then counts as two and ASCII as one, and the total is halved rounding up.
        // Example: "ab中" is 4 bytes and gives 2, and "a中" is 3 bytes and also gives 2. If the
        // encoding is unsupported, the original string is measured.
        try {
            str = new String(str.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int editLength;
        if (str.length() % 2 != 0) {
            editLength = str.length() / 2 + 1;
        } else {
            editLength = str.length() / 2;
        }
        return editLength;
    }

    @Override
    public boolean doLoadMore() {
        // Loads older answers with the stored cursors; always reports the load as started.
        loadData(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        WLog.d("good：", "refresh");
        // Clearing the flag stops the detail reply from issuing a second SLIDE_DOWN load, since
        // this method already sends one.
        mIsFristGetDetailOk = false;
        // 更新頭部信息
        getAskDetail();
        loadData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    private void loadData(CSProto.eSlide slide) {
        // A SLIDE_DOWN load sends no cursors, so it always starts from the newest page. SLIDE_UP
        // sends both cursors from the latest list reply.
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getAnswerList(mHandler, mQid, slide, null, null, mGameId);
        } else {
            HttpHelper.getAnswerList(mHandler, mQid, slide, mTop, mBottom, mGameId);
        }

    }

    @Override
    public void handleUIEvent(Message msg) {
        // msg.obj is a DataItem for 1045 and 1065, and an Integer answer id for 1069, 1070 and
        // 1071.
        switch (msg.what) {
            case 1045:
                // The posted answer is confirmed. This resets the input, attachment and emoji
                // panel, swaps the placeholder item for the real one and bumps the count. It also
                // deletes the type-2 draft only if it belongs to this question.
                removeProgressDialog();
                CSProto.DataItem dataItem = (CSProto.DataItem) msg.obj;
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.bbs_reply_suc,
                        Toast.LENGTH_LONG).show();
                if (mAddImage.getTag() != null) {
                    mAddImage.setTag(null);
                    mDelImage.setVisibility(View.GONE);
                }
                edtContent.setText("");
                if (mEmojiView.isOpened()) {
                    mEmojiView.closeEmoView();
                }
                mAddImage.setImageResource(R.drawable.publish_select_picture_ask_detail);
                mAdapter.replaceFakeMsg(dataItem);
                // Increments the answer count and shows it.
                mCommentNum.setText(String.valueOf(++commentNum));
                picList.clear();
                mNoData.setVisibility((mAdapter.getCount() <= 0) ? View.VISIBLE : View.GONE);
                DraftData draftDataAsk = DraftDataMananger.getInstance().getDraftDataByType(2);
                if (draftDataAsk != null && draftDataAsk.mObjectId == mQid) {
                    DraftDataMananger.getInstance().deleteDraftByType(2);
                }
                break;
            case 1051:
                // Posting ended without an answer, so the placeholder item is removed.
                removeProgressDialog();
                // 清除 fakeMsg
                mAdapter.clearFakeMsg();
                break;
            case 1065:
                removeProgressDialog();
                // Shows the pending answer at once as a placeholder and hides the empty-list icon.
                CSProto.DataItem item = (CSProto.DataItem) msg.obj;
                // 顯示 fakeMsg
                mNoData.setVisibility(View.GONE);
                mAdapter.addFakeMsg(item);
                break;
            case 1069:
                // The answer id removed elsewhere is also dropped from this list.
                int answerId = (Integer) msg.obj;
                mAdapter.deleteAnswerItem(answerId);
                break;
            case 1070:
                // Keeps mSolvedId in step with an adoption made elsewhere, so later navigation
                // passes the new id.
                int solvedId = (Integer) msg.obj;
                mAdapter.updateAdoptStatus(solvedId);
                mSolvedId = solvedId;
                break;
            case 1071:
                // Marks the answer liked elsewhere as liked in this list.
                int aId = (Integer) msg.obj;
                mAdapter.updateLikeStatus(aId);
                break;
            default:
                break;
        }
    }
}
