/*
 * Shows the topics under one community tag. It reads the tag id, tag name, game id and game name
 * from the launching intent, then, once the display has finished, builds a header and a
 * MessagePage list. The list page calls doRefresh and doLoadMore, which send tag-filtered topic
 * list requests; a refresh also asks for the tag's detail info. Replies arrive in
 * handleHttpResponse keyed by msg.arg1 and fill the adapter, the paging cursors and the header.
 * The adapter's "more" popup offers like, reply and delete, and tapping a tag inside a row
 * switches the screen to that tag in place.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.widget.MoreActionView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览帖子的话题的fragement
 * 
 */
public class BrowseTagFragment extends NewBaseActivity implements MessagePage.MessagePageDataSource {
    /**
     * Intent extra keys read by getArugment; the tag id and game id fall back to 0 when the extra
     * is absent.
     */
    public final static String KEY_GAMEID = "gameid";
    public final static String KEY_GAME_NAME = "game_name";
    public final static String KEY_TAGID = "tag_id";
    public final static String KEY_TAGNAME = "tag_name";
    
    private CommunityTopicListAdapter mAdapter;
    private ImageView mIvBack;
    private TextView mTvTagName;
    private MessagePage mMessagePage;
    private ImageView mPublish;
    
    /**
     * Paging cursors taken from the last successful list reply; only a load whose slide number is
     * 1 sends them back, other loads send null for both.
     */
    private CSProto.PagingParam mTopPageParm;
    private CSProto.PagingParam mBottomPageParm;
    private String mTagName;   
    /**
     * Current tag; it starts from the intent and is replaced when a tag is tapped in a row, so
     * later loads and the publish button use the new tag.
     */
    private int mTagId;
    private int mGameId;
    private String mGameName;
    private ImageView mTagPic;
    private TextView mHeaderTagName;
    private TextView mTagInfo;
    private TextView mTagDesc;
    private View mTagLine;
    
    // headerView
    private LayoutInflater mInflater;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_broswe_tag_layout);

        setConvertView(R.id.browse_tag_parent);
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_top_out);
    }

    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        // The intent values are read before init is posted, since init uses mTagName and mGameId
        // straight away for the title and the tag cache lookup.
        getArugment();
        // init and applySkin run from a posted message rather than inside this callback; every
        // view field is null until that message has run.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                init();
                applySkin();
            }
        });
        
        // set left slash to exit
        setSlashFunction(0, R.id.browse_tag_parent);
    }
    
    /**
     * get Argument from intent
     */
    private void getArugment() {
        if (getIntent() != null) {
            mTagId = getIntent().getIntExtra(KEY_TAGID, 0);
            mTagName = getIntent().getStringExtra(KEY_TAGNAME);
            mGameId = getIntent().getIntExtra(KEY_GAMEID, 0);
            mGameName = getIntent().getStringExtra(KEY_GAME_NAME);
        }
    }
    
    private View initHeader() {
        // Inflated with no parent so it can be added as a list header; its views keep their layout
        // defaults until refreshHeader fills them from a tag info reply.
        View view = mInflater.inflate(R.layout.tag_detail_header_layout, null, false);
        
        mTagPic = (ImageView) view.findViewById(R.id.tagPic);
        mHeaderTagName = (TextView) view.findViewById(R.id.headerTagName);
        mTagInfo = (TextView) view.findViewById(R.id.tagInfo);
        mTagDesc = (TextView) view.findViewById(R.id.tagDesc);
        mTagLine = view.findViewById(R.id.tagLine);
        
        return view;
    }
    
    /**
     * 
     * 初始化整个界面.
     *
     */
    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvTagName = (TextView)findViewById(R.id.browse_tag_name);
        mMessagePage = (MessagePage) findViewById(R.id.message);
        // The header takes list positions ahead of the adapter rows, which is why the item click
        // handler subtracts getHeaderViewsCount.
        mMessagePage.addHeaderView(initHeader());
        mPublish = (ImageView) findViewById(R.id.publish);
        mPublish.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Publishing to this tag needs a login; without one the login flow starts instead
                // and nothing is published.
                if (LoginManager.getInstance().isLogin()) {
                    IntentForwardUtils.gotoPublishAcitivty(getContext(), mGameId, mGameName, mTagId, mTagName);
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
            }
        });
        
        // set adapter
        mAdapter = new CommunityTopicListAdapter(getContext(), true);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {

            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows: with one header, position 0 is the header
                // and is skipped, while position 3 maps to adapter item 2.
                if (position - mMessagePage.getHeaderViewsCount() >= 0) {
                    CSProto.FeedItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
                    // Only rows whose topic id is positive open the detail screen.
                    if (item.getTopic().getTid() > 0) {
                        IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
                    }
                }
            }
        });
        
        mAdapter.setOnMoreClickLintener(new CommunityTopicListAdapter.OnMoreClickListener() {
            
            @Override
            public void onMoreViewClick(View anthorView, final CSProto.TopicItem feed) {
                
                // 创建数据模型
                List<MoreActionView.MoreActionItem> list = new ArrayList<MoreActionView.MoreActionItem>();
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_zan, feed.getStatusSet().getLiked()?getString(R.string.showmore_already_zan):getString(R.string.showmore_zan)));
                list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_reply, getString(R.string.showmore_reply)));                
                // The delete entry is added only when the topic's author id equals the signed-in
                // user's id, which makes it the third entry, index 2.
                if (feed.getUserInfo().getUserId() == AppEngine.getInstance().getSettings().getUserId()) {
                    list.add(new MoreActionView.MoreActionItem(R.drawable.useraction_delete, getString(R.string.msg_center_del)));
                }
                MoreActionView moreActionView = new MoreActionView(getContext(), anthorView, list);
                moreActionView.setOnActionListener(new MoreActionView.OnActionClickLister() {
                    
                    @Override
                    public void onItemClick(int postion) {
                        // Indexes follow the order entries were added: 0 is like, 1 is reply, 2 is
                        // delete, which exists only for the user's own topics.
                        if (postion == 0) {
                            support(feed);
                        }else if (postion == 1) {
                            reply(feed);
                        } else if (postion == 2) {
                            delete(feed);
                        } 
                    }
                });
            }

            @Override
            public void onTabClick(CSProto.TagItem tagItem, String gameName) {
                // Switching tags updates the title, mTagId and mTagName, and clears the list before the
                // refresh. loadData then requests with the new id, so no rows from the old tag
                // remain.
                mTvTagName.setText(String.format(getString(R.string.browse_tag_flag), tagItem.getName()));
                mTagId = tagItem.getId();
                mTagName = tagItem.getName();
                mAdapter.clear();
                mMessagePage.setRefreshing();                
            }
        });
        
        // set uiStyle
        mTvTagName.setText(String.format(getString(R.string.browse_tag_flag), mTagName));
        
        // get RecommandtagList
        List<CSProto.TagItem> taglist = TagMananger.getInstance().getTagItemsByGameId(mGameId);
        if (taglist == null || taglist.size() == 0) {
            // Recommended tags are requested only when none are cached for this game; the 1403
            // reply stores them through TagMananger.
            HttpHelper.getGameRecommendTags(mHandler, mGameId);
        } 
        
        mPublish.setVisibility(View.VISIBLE);
        
        // listener
        mIvBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mMessagePage.performRefresh();
    }
    
    /**
     * Linear scan returning true if any tag in the list has the same id as mTagId; an empty list
     * gives false.
     */
    private boolean isRecommendTagId(List<CSProto.TagItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == mTagId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * delete this community topic
     */
    private void delete(final CSProto.TopicItem feed){
        
        // show delete dialog
            DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete),
                    getString(R.string.sure_to_delete), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            // The server's answer comes back as a 1808 message, where
                            // handleDeleteTopic removes the row by the id the reply carries.
                            HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1,
                                    feed.getTid(), feed.getGameInfo().getGameId(), CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                                dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();                            
                        }
                    });        
    }
    
    /**
     * reply this article
     */
    private void reply(CSProto.TopicItem feed) {
        
        if (LoginManager.getInstance().isLogin()) {
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feed.getTid(), feed.getBrief(), true);
        } else {
            LoginManager.getInstance().doLogin(getContext());
        }
    }
    
    /**
     * support this community topic
     *
     */
    private void support(CSProto.TopicItem feed) {
        // A topic already marked liked is ignored; otherwise the network must be up and the user
        // logged in before anything is sent.
        if (!feed.getStatusSet().getLiked()) {
            if (Utils.isNetworkConnected(getContext())) {
                if (LoginManager.getInstance().isLogin()) {
                    HttpHelper.sendCommunityLike(AppEngine.getInstance().getCommonHandler(),
                            feed.getTid());
                    // The row is marked liked locally right after sending, without waiting for the
                    // server reply.
                    mAdapter.updateLikeStatus(feed.getTid());
                } else {
                    LoginManager.getInstance().doLogin(getContext());
                }
                
            } else {
                Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void handleHttpResponse(Message msg) {
        // When checkNetworkMsg passes, msg.arg1 is the command id and msg.obj the decoded reply;
        // otherwise msg.obj, when set, holds the failed command id as an Integer.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1007) {
                CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopiList(sc);
            } else if (msg.arg1 == 1007) {
                CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopiList(sc);
            } else if (msg.arg1 == 1808) {
                CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
                handleDeleteTopic(sc);
            } else if (msg.arg1 == 1006) {
                CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
                // A ret number of 1 counts as success here and in every other reply check in this
                // screen.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_suc), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.article_support_fail), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 1403) {
                CSProto.AdditiveGetAdviceTagsSC sc = (CSProto.AdditiveGetAdviceTagsSC) msg.obj;               
                // Recommended tags are cached only when the reply succeeded and carries a nonempty
                // list.
                if (sc != null 
                        && sc.getRet().getNumber() == 1
                        && sc.getItemsList() != null
                        && sc.getItemsList().size() != 0) {
                    TagMananger.getInstance().setRecommendTags(sc.getItemsList());
                    if (isRecommendTagId(sc.getItemsList())) {
                        mPublish.setVisibility(View.VISIBLE);
                    }
                }  
            } else if (msg.arg1 == 1015) {
                CSProto.CommunityGetTagInfoSC sc = (CSProto.CommunityGetTagInfoSC) msg.obj;
                // Only a successful tag info reply updates the header; any failure leaves the
                // header as it was.
                if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                    refreshHeader(sc);
                }
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1007) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                    // A failed list request is reported and passed to completeRefresh with the
                    // same arguments as the error branch of handleCommunityTopiList.
                    mMessagePage.completeRefresh(true, false);
                } else if (cmd == 1808) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro),
                            Toast.LENGTH_SHORT).show();
                }  else if (cmd == 300) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                } else if (cmd == 1006) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * refresh the tag header
     * @param sc
     */
    private void refreshHeader(CSProto.CommunityGetTagInfoSC sc) {
        CSProto.TagInfo taginfo = sc.getTagInfo();
        if (taginfo != null) {
            // With no picture URL the bundled tag picture is shown instead.
            if (!TextUtils.isEmpty(taginfo.getPicUrl())) {
                ImageLoader.getInstance().displayImage(taginfo.getPicUrl(), mTagPic, ImageLoaderUtils.sNormalOption);
            } else {
                mTagPic.setImageResource(R.drawable.tag_detail_pic);
            }
            
            mHeaderTagName.setText(String.format(getString(R.string.browse_tag_flag), taginfo.getName()));
            
            // tag_number_info is formatted with the view count first and the topic count second,
            // then parsed as HTML, so the string resource may carry markup.
            CharSequence numberinfo= Html.fromHtml(getContext().getResources().getString(R.string.tag_number_info, taginfo.getViewNum(), taginfo.getTopicNum()));
            mTagInfo.setText(numberinfo);
            
            // The description and its divider line are hidden or shown together, depending on
            // whether a description exists.
            if (TextUtils.isEmpty(taginfo.getDesc())) {
                mTagDesc.setVisibility(View.GONE);
                mTagLine.setVisibility(View.GONE);
            } else {
                mTagDesc.setText(taginfo.getDesc());
                mTagDesc.setVisibility(View.VISIBLE);
                mTagLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleDeleteTopic(CSProto.DeleteObjectSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            int tid = sc.getId();
            // The row is removed by the id the server returns in the reply, not by a locally kept
            // id.
            mAdapter.deleteTopicItem(tid);
        } else {
            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_LONG).show();
        }
    }
    
    private void handleCommunityTopiList(CSProto.CommunityGetTopicListSC sc) {
        // On failure the adapter and cursors are left unchanged and the page is told the refresh
        // failed.
        if (sc != null && sc.getRet().getNumber() == 1) {
            CSProto.eSlide slide = sc.getSlide();
            List<CSProto.TopicItem> topicItemList = sc.getItemsList();
            // The adapter gets a flag that is true only when the reply's slide number is 2, so it
            // can tell which kind of load produced these rows.
            mAdapter.addDataList(topicItemList,slide.getNumber()==2, null);
            // Both cursors are overwritten by every successful reply, so the next load more
            // continues from this page.
            mTopPageParm = sc.getTop();
            mBottomPageParm = sc.getBottom();
            
            // The first argument is true only when the reply holds at least one topic; an empty
            // page passes false.
            mMessagePage.completeRefresh(topicItemList.size()>0? true:false, true);
        } else {
            Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.sys_error), Toast.LENGTH_LONG).show();
            mMessagePage.completeRefresh(true,false);
        }
    }
    
    @Override
    public boolean doLoadMore() {
        loadData(CSProto.eSlide.SLIDE_UP);
        return true;
    }
    
    @Override
    public boolean doRefresh() {
        loadData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }
    
    /**
     * Every request filters by exactly one tag, the current mTagId.
     */
    private void loadData(CSProto.eSlide slide) {
        List<Integer> tagList = new ArrayList<Integer>();
        tagList.add(mTagId);
        // Slide number 1 continues from the stored cursors; any other slide also fetches the tag
        // info for the header and requests the list again with null cursors.
        if (slide.getNumber() == 1) {
            HttpHelper.getTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_TAG, tagList, mTopPageParm, mBottomPageParm);            
        } else {
            HttpHelper.getTagDetailInfo(mHandler, mTagId);
            HttpHelper.getTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_TAG, tagList, null, null);  
        }
    }
}
