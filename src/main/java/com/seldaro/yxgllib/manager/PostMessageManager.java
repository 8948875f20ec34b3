/*
 * Sends the user's topics, follow-up posts, comments, questions, answers and answer comments to
 * the server, and turns the replies into toasts, draft clean-up and events on the app's event
 * dispatcher. Most public methods may first dispatch a locally built item (negative id, the
 * current user's info, local image paths) so a list can show it before the server answers. Each
 * then either calls HttpHelper at once or uploads the local images through UploadImageManager and
 * calls HttpHelper only when the upload reports success. Every HttpHelper call passes mHandler,
 * which reads arg1 for the command of a reply, or obj for the command of a failed request, and
 * routes it to a result method. A few fields carry state from a request to its reply (sort order,
 * last-page flag, where a topic or question came from), so a second request sent before the first
 * reply arrives replaces them.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.seldaro.common.MD5;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.DraftData;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgl.data.SortTypeDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance; its state fields belong to whichever request was sent last, not to a
 * particular screen.
 */
public class PostMessageManager
{
    /**
     * Created lazily by getInstance; every caller then shares this instance, its fields and its
     * mHandler.
     */
    private static PostMessageManager mInstance = null;
    /**
     * Last-page flag from the latest publishCommunityPost in positive sort order. It is read when
     * a 1003 reply succeeds, to decide whether event 1037 goes out. It is written only in positive
     * order, and it is read only in that order too.
     */
    private boolean mIsGentieLastPage;
    /**
     * Sort order of the topic from the latest publishCommunityPost, looked up through
     * SortTypeDataManager. Until the first such call it is null, so a 1003 reply takes the
     * non-positive branch and always sends event 1037.
     */
    private CSProto.eSequenceType mSequenceType;
    /**
     * Set by publishTie and read by handlePublishMsg on success to pick event 1058 when true or
     * 1033 when false.
     */
    private boolean mIsFromZq = false;
    /**
     * Set by publishAsk and read by handlePostAsk on success to pick event 1059 when true or 1044
     * when false.
     */
    private boolean mAskIsFromZq = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private PostMessageManager()
    {
    }

    /**
     * The first call must come from a thread that has a Looper, because the instance's field
     * initializer creates mHandler with new Handler(), which binds to the calling thread's looper;
     * every HttpHelper reply for this class is then handled on that thread.
     */
    public static PostMessageManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new PostMessageManager();
        }
        return mInstance;
    }

    // 回复提问
    public void askReply(final CSProto.StForumArticle.Builder tempForumArticle, final int picCount, final List<String> inviteUserIds,
            final int replyToArticleId, final List<String> picUrls)
    {
        // A null or empty list skips the upload and sends the article at once with no extra
        // picture items.
        if (picUrls == null || picUrls.size() == 0)
        {
            HttpHelper.postArticle(mHandler, CSProto.ePostType.E_PostType_Answer, tempForumArticle.build(), picCount, null,
                    replyToArticleId);
        }
        else
        {
            // The request is sent only from this callback, and only when isSuc is true.
            UploadImageManager.getInstance().asynUploadPic(picUrls, new UploadImageManager.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean isSuc, List<UploadImageManager.UploadImageData> urls)
                {
                    if (isSuc)
                    {
                        // The uploaded URLs are collected in the order UploadImageManager returned
                        // them; getSortImageUrls turns them, together with the local paths, into
                        // the PicItem list that is sent.
                        List<String> imageUrls = new ArrayList<String>();
                        for (UploadImageManager.UploadImageData data : urls)
                        {
                            imageUrls.add(data.imageUrl);
                        }
                        List<CSProto.PicItem> sortUrl = CommonUtils.getSortImageUrls(picUrls, imageUrls);
                        // This adds the items to the builder the caller passed in, so that builder
                        // keeps these pictures after the call.
                        tempForumArticle.addAllPicItems(sortUrl);
                        HttpHelper.postArticle(mHandler, CSProto.ePostType.E_PostType_Answer, tempForumArticle.build(), picCount,
                                null, replyToArticleId);
                    }
                }
            });
        }
    }

    // 发布回答
    public void answerAsk(final int qid, final int gameId, final List<String> picUrls, final String content, final boolean isLsatPage)
    {
        // The local answer goes out with event 1065 before any request, and only when the caller
        // says it is on the last page.
        if (isLsatPage)
        {
            createAnswerFakeData(picUrls, content);
        }

        if (picUrls == null || picUrls.size() == 0)
        {
            // No pictures: the answer is sent straight away with a null picture list and its reply
            // comes back to mHandler.
            HttpHelper.answerAsk(mHandler, qid, gameId, null, content);
        }
        else
        {
            UploadImageManager.getInstance().asynUploadPic(picUrls, new UploadImageManager.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean isSuc, List<UploadImageManager.UploadImageData> urls)
                {
                    if (isSuc)
                    {
                        List<String> imageUrls = new ArrayList<String>();
                        for (UploadImageManager.UploadImageData data : urls)
                        {
                            imageUrls.add(data.imageUrl);
                        }
                        List<CSProto.PicItem> sortUrl = CommonUtils.getSortImageUrls(picUrls, imageUrls);
                        // The same content string is sent on both paths; only the picture list
                        // differs.
                        HttpHelper.answerAsk(mHandler, qid, gameId, sortUrl, content);
                    }
                    else
                    {
                        // The upload calls back on a pool thread: the toast and the event go to
                        // the common handler's (main) thread.
                        AppEngine.getInstance().getCommonHandler().post(new Runnable() {
                            public void run() {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.answer_fail), Toast.LENGTH_SHORT).show();
                        // Event 1051 is the same one that handleAskReply and a failed 1202 request
                        // send, so one listener covers upload, network and server failures.
                        sendBBSReplyFailEvent();
                            }
                        });
                    }
                }
            });
        }
    }

    // 发表对回答评论
    public void relpyAnswer(final int qid, final int aid, final int gameId, final int reply_cid, final List<Integer> at_uids,
            final String at_username, final List<String> picUrls, final String content, boolean isLastPage)
    {
        // The local comment is dispatched with event 1066 only on the last page; in that case
        // at_uids must hold at least one entry.
        if (isLastPage)
        {
            createReplyFankeMsg(at_uids, at_username, content, picUrls);
        }
        if (picUrls == null || picUrls.size() == 0)
        {
            // The at_uids list and reply_cid are passed through unchanged to the request.
            HttpHelper.commentAnswer(mHandler, qid, aid, gameId, reply_cid, at_uids, null, content);
        }
        else
        {

            UploadImageManager.getInstance().asynUploadPic(picUrls, new UploadImageManager.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean isSuc, List<UploadImageManager.UploadImageData> urls)
                {
                    if (isSuc)
                    {
                        List<String> imageUrls = new ArrayList<String>();
                        for (UploadImageManager.UploadImageData data : urls)
                        {
                            imageUrls.add(data.imageUrl);
                        }
                        List<CSProto.PicItem> sortUrl = CommonUtils.getSortImageUrls(picUrls, imageUrls);
                        HttpHelper.commentAnswer(mHandler, qid, aid, gameId, reply_cid, at_uids, sortUrl, content);
                    }
                    else
                    {
                        AppEngine.getInstance().getCommonHandler().post(new Runnable() {
                            public void run() {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.answer_fail), Toast.LENGTH_SHORT).show();
                        // Event 1068 is also what handleAnswerComment sends on any server failure
                        // and what mHandler sends when request 1203 fails.
                        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a comment item from what the user typed and dispatches it with event 1066 before the
     * request is sent, so the list has an entry to show while waiting.
     */
    private void createReplyFankeMsg(List<Integer> at_uids, String at_username, String content, List<String> picUrls)
    {
        CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder();
        // The id is minus the current time in seconds: 5,000,999 ms gives 5000 and id -5000. It is
        // negative, so it never equals a non-negative id, but two items built in the same second
        // get the same id.
        builder.setCid(-(int) (System.currentTimeMillis() / 1000));
        builder.setContent(content);
        // User info is added only when login info exists; without it the comment has no user.
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null)
        {
            builder.setUserInfo(getForuUserInfo());
        }
        builder.setTime((int) (System.currentTimeMillis() / 1000));
        // Only the first element of at_uids is read, so the list must hold at least one entry. An
        // uid of 0 or an empty name means no @-user is added.
        if (at_uids.get(0) != 0 && !TextUtils.isEmpty(at_username))
        {
            CSProto.UserMiniInfo.Builder miniUserInfo = CSProto.UserMiniInfo.newBuilder();
            miniUserInfo.setUid(at_uids.get(0));
            miniUserInfo.setNickname(at_username);
            builder.addAtUsers(miniUserInfo.build());
        }
        // Answer comments get topic uid 0; createCommentGentieFakeMsg sets the uid the caller
        // passes instead.
        builder.setTopicUid(0);
        if (picUrls != null && picUrls.size() != 0)
        {
            // These are local file paths, since no upload has happened yet when this runs.
            builder.addAllPicItems(getPicItemList(picUrls));
        }
        CSProto.CommentItem item = builder.build();

        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1066);
        message.obj = item;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * Builds an answer item (layer DATA_LAYER_2, floor 0, no children, not host) from the typed
     * content and local images and dispatches it with event 1065.
     */
    private void createAnswerFakeData(List<String> picUrls, String content)
    {
        CSProto.DataItem.Builder builder = CSProto.DataItem.newBuilder();
        // Same negative seconds id as in createReplyFankeMsg.
        builder.setId(-(int) (System.currentTimeMillis() / 1000)); //id;
        builder.setContent(content); // 回答内容;
        builder.setLayer(CSProto.eDataLayer.DATA_LAYER_2); // 层定义;
        builder.setTime((int) (System.currentTimeMillis() / 1000));
        builder.setFloorNo(0);
        builder.setChildNum(0);
        builder.setBHost(false);
        if (picUrls != null && picUrls.size() != 0)
        {
            builder.addAllPicItems(getPicItemList(picUrls));
        }
        // getForuUserInfo is called with no login check here, so getUserInfos() must be non-null
        // whenever isLsatPage is true.
        builder.setUserInfo(getForuUserInfo());
        CSProto.DataItem dataItem = builder.build();
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1065);
        message.obj = dataItem;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * Copies the logged-in user's ids, flag, groups, portrait, nickname, sex and level into a
     * StForumUser. It calls getUserInfos() for each field and needs it to be non-null throughout.
     */
    private CSProto.StForumUser getForuUserInfo()
    {
        CSProto.StForumUser.Builder userBuilder = CSProto.StForumUser.newBuilder();
        userBuilder.setUserId(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUid());
        userBuilder.setYsxUid(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getYsxUid());
        userBuilder.setUserFlag(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getUserFlag());
        userBuilder.setUserHeadPic(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getPortraitUrl());
        userBuilder.addAllGroups(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getGroupsList());
        userBuilder.setUserName(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getNickName());
        userBuilder.setSex(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getSex());
        userBuilder.setHeadLevel(AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getLevel());
        return userBuilder.build();
    }

    // 发布提问
    public void publishAsk(final int blockId, final String content, final int picNum, final List<Integer> inviteUserIds,
            final int replyToArticleId, final int gameId, final int price, final List<String> picUrls, boolean isFromZhuanqu)
    {
        // Stored before the request so that handlePostAsk, when the reply comes, sends the event
        // matching where this question came from.
        mAskIsFromZq = isFromZhuanqu;
        if (picUrls == null || picUrls.size() == 0)
        {
            HttpHelper.publishAsk(mHandler, gameId, price, inviteUserIds, null, content);
        }
        else
        {
            UploadImageManager.getInstance().asynUploadPic(picUrls, new UploadImageManager.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean isSuc, List<UploadImageManager.UploadImageData> urls)
                {
                    if (isSuc)
                    {
                        List<String> imageUrls = new ArrayList<String>();
                        for (UploadImageManager.UploadImageData data : urls)
                        {
                            imageUrls.add(data.imageUrl);
                        }
                        List<CSProto.PicItem> sortUrl = CommonUtils.getSortImageUrls(picUrls, imageUrls);
                        HttpHelper.publishAsk(mHandler, gameId, price, inviteUserIds, sortUrl, content);
                    }
                    else
                    {
                        // On upload failure this path shows the ask_fail toast only and dispatches
                        // no event.
                        AppEngine.getInstance().getCommonHandler().post(new Runnable() {
                            public void run() {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.ask_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    // 发布帖子
    public void publishTie(final int gameId, final List<String> urls, final List<Integer> tags, final List<Integer> atUserList,
            final String title, final String content, boolean isFromZhuanqu)
    {
        // Stored before the request so handlePublishMsg can choose event 1058 or 1033 when the
        // reply arrives.
        mIsFromZq = isFromZhuanqu;
        if (urls == null || urls.size() == 0)
        {
            // A topic without pictures is escaped here; with pictures, escaping waits for the
            // upload callback so it can come before the image tags are inserted.
            String replacecontent = replaceHtmlReplace(content);
            HttpHelper.publishTie(mHandler, gameId, null, tags, atUserList, title, replacecontent);
        }
        else
        {
            UploadImageManager.getInstance().asynUploadPic(urls, new UploadImageManager.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean isSuc, List<UploadImageManager.UploadImageData> imageDatas)
                {
                    if (isSuc)
                    {
                        // The content is escaped before the image tags go in, and the order
                        // matters. The tag text "<img src=...>" has a space, so escaping
                        // afterwards would turn it into "&nbsp;" and break the tag. Escaping first
                        // also means each local path now appears in its escaped form.
                        String replacecontent = replaceHtmlReplace(content);
                        List<String> imageUrls = new ArrayList<String>();
                        for (UploadImageManager.UploadImageData data : imageDatas)
                        {
                            imageUrls.add(data.imageUrl);
                        }
                        // The pictures go out twice: as the PicItem list and, after
                        // replaceImageTag, as img tags inside the content at the spots where the
                        // local paths were.
                        List<CSProto.PicItem> sortUrl = CommonUtils.getSortImageUrls(urls, imageUrls);
                        replacecontent = replaceImageTag(replacecontent, urls, imageDatas);
                        HttpHelper.publishTie(mHandler, gameId, sortUrl, tags, atUserList, title, replacecontent);
                    }
                    else
                    {
                        AppEngine.getInstance().getCommonHandler().post(new Runnable() {
                            public void run() {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.bbs_create_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Swaps each local path found in the escaped content for an img tag of the uploaded picture's
     * thumbnail. Both lists must be non-null and of equal size, or the content comes back
     * unchanged. Uploaded pictures are matched by file MD5, not by position: the MD5 of each local
     * file is passed to UploadImageManager.getImageUrl and the result is compared with every
     * uploaded URL.
     */
    private String replaceImageTag(String content, List<String> localUrls, List<UploadImageManager.UploadImageData> imageUrls)
    {
        if (localUrls == null || imageUrls == null)
        {
            return content;
        }
        if (localUrls.size() != imageUrls.size())
        {
            return content;
        }
        for (String local : localUrls)
        {
            // The MD5 of the file contents is the key, so two local paths with identical contents
            // map to the same uploaded URL.
            String fileName = MD5.getFileMD5(new File(local));
            String relaceImageUrl = getReplaceUrl(fileName, imageUrls);
            // A path whose MD5 matches no uploaded URL gets the empty string back and is left in
            // the content as plain text.
            if (!TextUtils.isEmpty(relaceImageUrl))
            {
                // The local path is escaped the same way as the content so it matches the text
                // already in the content. For example, "/sd/my pic.jpg" is searched for as
                // "/sd/my&nbsp;pic.jpg".
                String replace = replaceHtmlReplace(local);
                String replaceText = getHtmlSrc(relaceImageUrl);
                // String.replace swaps every occurrence, so a path that appears twice becomes two
                // tags. For example, with local "/sd/a.jpg" matched to uploaded U,
                // "x&nbsp;/sd/a.jpg" becomes "x&nbsp;<img src="T"/>", where T is
                // getDetailThunailImageUrl(U).
                content = content.replace(replace, replaceText);
            }
        }
        return content;
    }

    /**
     * A linear search that returns the first uploaded entry whose URL equals, ignoring case, the
     * URL UploadImageManager gives for this MD5; it returns "" when none match.
     */
    private String getReplaceUrl(String fileName, List<UploadImageManager.UploadImageData> imageUrls)
    {
        for (int i = 0; i < imageUrls.size(); i++)
        {
            UploadImageManager.UploadImageData data = imageUrls.get(i);
            if (data.imageUrl.equalsIgnoreCase(UploadImageManager.getInstance().getImageUrl(fileName)))
            {
                return data.imageUrl;
            }
        }
        return "";
    }

    /**
     * Example: for an uploaded URL U this returns <img src="T"/> with T =
     * CommonUtils.getDetailThunailImageUrl(U); the URL is inserted as is, without escaping.
     */
    private String getHtmlSrc(String imageUrl)
    {
        String format = "<img src=\"%s\"/>";
        return String.format(format, CommonUtils.getDetailThunailImageUrl(imageUrl));
    }

    private String replaceHtmlReplace(String content)
    {
        // replaceAll takes regular expressions, but " " and "\n" have no special meaning there, so
        // they match literally. For example, "a b\nc" becomes "a&nbsp;b<br>c". A "\r" before the
        // newline is kept as is.
        return content.replaceAll(" ", "&nbsp;").replaceAll("\n", "<br>");
    }

    // 发表跟帖
    public void publishCommunityPost(final int tid, final List<String> imagepaths, final String content, final boolean isHost,
            final boolean isLastPage)
    {
        // The sort order is looked up on every call and kept in the field for the 1003 reply.
        mSequenceType = SortTypeDataManager.getInstance().getSortType(tid);

        // In positive order the local follow-up (event 1036) is dispatched only on the last page;
        // in any other order it always is. Example: positive order and not the last page gives no
        // event 1036 now and, on success, no event 1037.
        if (mSequenceType == CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE)
        {
            // This is set on every positive-order call, to whether a placeholder is inserted.
            mIsGentieLastPage = isLastPage;
            if (isLastPage)
            {
                createGentieFakeData(tid, imagepaths, content, isHost);
            }
        }
        else
        {
            createGentieFakeData(tid, imagepaths, content, isHost);
        }
        // The check uses <= 0, which for a list size is the same as being empty.
        if (imagepaths == null || imagepaths.size() <= 0)
        {
            HttpHelper.publishCommunityPost(mHandler, tid, null, content);
        }
        else
        {
            UploadImageManager.getInstance().asynUploadPic(imagepaths, new UploadImageManager.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean isSuc, List<UploadImageManager.UploadImageData> urls)
                {
                    if (isSuc)
                    {
                        List<String> imageUrls = new ArrayList<String>();
                        for (UploadImageManager.UploadImageData data : urls)
                        {
                            imageUrls.add(data.imageUrl);
                        }
                        List<CSProto.PicItem> sortUrl = CommonUtils.getSortImageUrls(imagepaths, imageUrls);
                        HttpHelper.publishCommunityPost(mHandler, tid, sortUrl, content);
                    }
                    else
                    {
                        AppEngine.getInstance().getCommonHandler().post(new Runnable() {

                            @Override
                            public void run()
                            {
                                Toast.makeText(AppEngine.getInstance().getContext(),
                                        AppEngine.getInstance().getContext().getString(R.string.publish_tie_fail),
                                        Toast.LENGTH_SHORT).show();
                                // Upload failure sends event 1038, the same event a failed 1003
                                // reply or a network failure of request 1003 sends.
                                sendGentieFailEvent();
                            }
                        });
                    }
                }
            });
        }
    }

    // 发表回复评论
    public void commentCommunityPost(final int tid, int pid, int reply_cid, final int at_uid, final String at_userName,
            final String content, int louzhuUserId, boolean isLastPage)
    {
        // The local comment (event 1040) is built only on the last page, but the request is always
        // sent; comments here carry no pictures.
        if (isLastPage)
        {
            createCommentGentieFakeMsg(tid, pid, reply_cid, at_uid, at_userName, content, louzhuUserId);
        }
        HttpHelper.commentCommunityPost(mHandler, tid, pid, reply_cid, at_uid, content);
    }

    /**
     * Builds a comment item like createReplyFankeMsg, but with a single at_uid and the topic owner
     * uid the caller gives, and dispatches it with event 1040.
     */
    private void createCommentGentieFakeMsg(final int tid, int pid, int replay_cid, final int at_uid, final String at_userName,
            final String content, int louzhuUserId)
    {
        CSProto.CommentItem.Builder builder = CSProto.CommentItem.newBuilder();
        builder.setCid(-(int) (System.currentTimeMillis() / 1000));
        builder.setContent(content);
        if (AppEngine.getInstance().getLoginInfoManager().getUserInfos() != null)
        {
            builder.setUserInfo(getForuUserInfo());
        }
        builder.setTime((int) (System.currentTimeMillis() / 1000));
        // An uid of 0 or an empty name leaves the comment without an @-user.
        if (at_uid != 0 && !TextUtils.isEmpty(at_userName))
        {
            CSProto.UserMiniInfo.Builder miniUserInfo = CSProto.UserMiniInfo.newBuilder();
            miniUserInfo.setUid(at_uid);
            miniUserInfo.setNickname(at_userName);
            builder.addAtUsers(miniUserInfo.build());
        }
        // The caller's louzhuUserId goes into the topic uid field.
        builder.setTopicUid(louzhuUserId);
        CSProto.CommentItem item = builder.build();

        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1040);
        message.obj = item;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    // what == 1 marks a network response; otherwise msg.obj carries the failed command
    private static boolean checkNetworkMsg(Message msg)
    {
        return msg.what == 1;
    }

    /**
     * Receives every HttpHelper reply for this class on the looper it was created on. Network
     * replies carry the command in arg1 and the decoded response in obj; failed requests carry the
     * Integer command in obj. Commands not listed below are ignored, and in every reply return
     * code 1 takes the success path.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            if (checkNetworkMsg(msg))
            {
                // Command 1001 is a topic publish reply; handlePublishMsg handles it.
                if (msg.arg1 == 1001)
                {
                    CSProto.CommunityPublishSC sc = (CSProto.CommunityPublishSC) msg.obj;
                    handlePublishMsg(sc);
                }
                else if (msg.arg1 == 1003)
                {
                    CSProto.CommunityPostSC sc = (CSProto.CommunityPostSC) msg.obj;
                    // On success: analytics event, success toast, draft type 3 removed when its
                    // object id equals the new post's parent id, then event 1037 with the returned
                    // item. Example: draft mObjectId 42 and parentId 42 deletes the draft;
                    // parentId 43 keeps it.
                    if (sc != null && sc.getRet().getNumber() == 1)
                    {
                        MobclickAgent.onEvent(AppEngine.getInstance().getContext(), "105", "GTCG");
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.community_post_suc, Toast.LENGTH_SHORT)
                                .show();
                        DraftData draftData = DraftDataMananger.getInstance().getDraftDataByType(3);
                        if (draftData != null)
                        {
                            if (draftData.mObjectId == sc.getData().getParentId())
                            {
                                DraftDataMananger.getInstance().deleteDraftByType(3);
                            }
                        }
                        // This applies the same positive-order and last-page rule used when the
                        // follow-up was sent, read from the fields of the latest
                        // publishCommunityPost.
                        if (mSequenceType == CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE)
                        {
                            if (mIsGentieLastPage)
                            {
                                sendGenTieSucEvent(sc.getData());
                            }
                        }
                        else
                        {
                            sendGenTieSucEvent(sc.getData());
                        }

                    }
                    else
                    {
                        // Codes 7, 8, 16 and 18 each get their own toast and any other code gets
                        // gentie_fail; every failure then sends event 1038.
                        if (sc.getRet().getNumber() == 7)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
                                    Toast.LENGTH_LONG).show();
                        }
                        else if (sc.getRet().getNumber() == 8)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.frencey_word, Toast.LENGTH_LONG).show();
                        }
                        else if (sc.getRet().getNumber() == 16)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_is_silenced, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else if (sc.getRet().getNumber() == 18)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.topic_tie_deleted, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.gentie_fail, Toast.LENGTH_LONG).show();
                        }
                        sendGentieFailEvent();
                    }
                }
                else if (msg.arg1 == 1004)
                {
                    CSProto.CommunityCommentSC sc = (CSProto.CommunityCommentSC) msg.obj;
                    // Comment replies follow the same pattern: success shows a toast and sends
                    // event 1041 with the returned data.
                    if (sc != null && sc.getRet().getNumber() == 1)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.comment_send_succ, Toast.LENGTH_SHORT)
                                .show();
                        sendCommentGenTieSucEvent(sc);
                    }
                    else
                    {
                        if (sc.getRet().getNumber() == 7)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word,
                                    Toast.LENGTH_LONG).show();
                        }
                        else if (sc.getRet().getNumber() == 8)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.frencey_word, Toast.LENGTH_LONG).show();
                        }
                        else if (sc.getRet().getNumber() == 16)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_is_silenced, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else if (sc.getRet().getNumber() == 18)
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.topic_tie_deleted, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else
                        {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.comment_fail, Toast.LENGTH_LONG).show();
                        }
                        // Every comment failure, whatever its code, sends event 1042 after the
                        // toast.
                        sendCommentTieEvent();
                    }
                }
                else if (msg.arg1 == 1201)
                {
                    // Commands 1201, 1202 and 1203 carry question, answer and answer-comment
                    // replies, each handled by its own method below.
                    CSProto.QuoraAskSC sc = (CSProto.QuoraAskSC) msg.obj;
                    handlePostAsk(sc);
                }
                else if (msg.arg1 == 1202)
                {
                    CSProto.QuoraAnswerSC sc = (CSProto.QuoraAnswerSC) msg.obj;
                    handleAskReply(sc);
                }
                else if (msg.arg1 == 1203)
                {
                    CSProto.QuoraCommentSC sc = (CSProto.QuoraCommentSC) msg.obj;
                    handleAnswerComment(sc);
                }
            }
            else
            {
                // A failure message with a null obj does nothing; otherwise obj must be an
                // Integer, or the cast throws.
                if (msg.obj != null)
                {
                    int cmd = (Integer) msg.obj;
                    // Each command shows publish_result_net_error except 1202 and 1203, which show
                    // answer_fail. Commands 1003, 1004, 1202 and 1203 also send their failure
                    // events (1038, 1042, 1051, 1068), so listeners hear of network failures and
                    // server failures alike.
                    if (cmd == 1001)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_result_net_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (cmd == 1003)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_result_net_error, Toast.LENGTH_SHORT)
                                .show();
                        sendGentieFailEvent();
                    }
                    else if (cmd == 1004)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_result_net_error, Toast.LENGTH_SHORT)
                                .show();
                        sendCommentTieEvent();
                    }
                    else if (cmd == 46)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_result_net_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (cmd == 1201)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.publish_result_net_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (cmd == 1202)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.answer_fail), Toast.LENGTH_SHORT).show();
                        sendBBSReplyFailEvent();
                    }
                    else if (cmd == 1203)
                    {
                        Toast.makeText(AppEngine.getInstance().getContext(),
                                AppEngine.getInstance().getContext().getString(R.string.answer_fail), Toast.LENGTH_SHORT).show();
                        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
                    }
                }
            }
        }
    };

    /**
     * Builds a follow-up post item from the typed content and local images and dispatches it with
     * event 1036 before the request is sent; its id uses the same negative seconds rule as the
     * other local items.
     */
    private void createGentieFakeData(int tid, List<String> urls, String content, boolean isHost)
    {
        CSProto.DataItem.Builder builder = CSProto.DataItem.newBuilder();
        builder.setId(-(int) (System.currentTimeMillis() / 1000)); //id;
        builder.setContent(content); // 跟帖内容;
        builder.setLayer(CSProto.eDataLayer.DATA_LAYER_2); // 层定义;
        builder.setTime((int) (System.currentTimeMillis() / 1000));
        builder.setFloorNo(0);
        builder.setChildNum(0);
        // Unlike createAnswerFakeData, the host flag comes from the caller.
        builder.setBHost(isHost);
        if (urls != null && urls.size() != 0)
        {
            builder.addAllPicItems(getPicItemList(urls));
        }
        builder.setUserInfo(getForuUserInfo());
        CSProto.DataItem dataItem = builder.build();

        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1036);
        message.obj = dataItem;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * Turns local paths into PicItems with width and height 0 and the path as URL, keeping their
     * order; a null list gives an empty list.
     */
    private List<CSProto.PicItem> getPicItemList(List<String> localPaths)
    {
        List<CSProto.PicItem> resultList = new ArrayList<CSProto.PicItem>();
        if (localPaths != null)
        {
            for (String path : localPaths)
            {
                CSProto.PicItem.Builder builder = CSProto.PicItem.newBuilder();
                builder.setWidth(0);
                builder.setHeight(0);
                builder.setUrl(path);
                resultList.add(builder.build());
            }
        }
        return resultList;
    }

    /**
     * Carries the item returned by the server, not the locally built one.
     */
    private void sendGenTieSucEvent(CSProto.DataItem data)
    {
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1037);
        message.obj = data;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * Sent on every follow-up failure: upload, network or server.
     */
    private void sendGentieFailEvent()
    {
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1038);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * Sent on every community comment failure, from network or server.
     */
    private void sendCommentTieEvent()
    {
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1042);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * Sent on every answer failure: upload, network or server.
     */
    private void sendBBSReplyFailEvent()
    {
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1051);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * On success dispatches event 1067 with the returned data. On failure, codes 7, 8, 16 and 18
     * get their own toast and any other code gets comment_fail, and every failure sends event
     * 1068.
     */
    private void handleAnswerComment(CSProto.QuoraCommentSC sc)
    {
        if (sc != null && sc.getRet().getNumber() == 1)
        {
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1067);
            message.obj = sc.getData();
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        }
        else
        {
            if (sc.getRet().getNumber() == 7)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word, Toast.LENGTH_LONG).show();
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            else if (sc.getRet().getNumber() == 8)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.frencey_word, Toast.LENGTH_LONG).show();
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            else if (sc.getRet().getNumber() == 16)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_is_silenced, Toast.LENGTH_LONG).show();
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            else if (sc.getRet().getNumber() == 18)
            {
                // Code 18 shows answer_tie_deleted here, where the community handlers show
                // topic_tie_deleted.
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.answer_tie_deleted, Toast.LENGTH_LONG).show();
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            else
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.comment_fail, Toast.LENGTH_LONG).show();
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1068);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
        }
    }

    /**
     * On success dispatches event 1045 with the returned data; each failure branch shows its toast
     * and then sends event 1051.
     */
    private void handleAskReply(CSProto.QuoraAnswerSC sc)
    {
        if (sc != null && sc.getRet().getNumber() == 1)
        {
            Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1045);
            message.obj = sc.getData();
            AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
        }
        else
        {
            if (sc.getRet().getNumber() == 7)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word, Toast.LENGTH_LONG).show();
                sendBBSReplyFailEvent();
            }
            else if (sc.getRet().getNumber() == 8)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.frencey_word, Toast.LENGTH_LONG).show();
                sendBBSReplyFailEvent();
            }
            else if (sc.getRet().getNumber() == 16)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_is_silenced, Toast.LENGTH_LONG).show();
                sendBBSReplyFailEvent();
            }
            else if (sc.getRet().getNumber() == 18)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.answer_tie_deleted, Toast.LENGTH_LONG).show();
                sendBBSReplyFailEvent();
            }
            else
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.comment_fail, Toast.LENGTH_LONG).show();
                sendBBSReplyFailEvent();
            }
        }
    }

    /**
     * On success: analytics event, the user's balance lowered by the reward, toast, event 1059 or
     * 1044, then deleDraft.
     */
    private void handlePostAsk(CSProto.QuoraAskSC sc)
    {
        if (sc != null && sc.getRet().getNumber() == 1)
        {
            MobclickAgent.onEvent(AppEngine.getInstance().getContext(), "192", "submit");
            int userWanbaEgg = AppEngine.getInstance().getLoginInfoManager().getUserInfos().getProfile().getWbd();
            // The new value is computed from the profile's current getWbd minus the reward in the
            // reply: a balance of 50 and a reward of 10 gives setWanbaEgge(40).
            AppEngine.getInstance().getLoginInfoManager().setWanbaEgge(userWanbaEgg - sc.getRewardNum());
            Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_ask_suc, Toast.LENGTH_LONG).show();
            if (mAskIsFromZq)
            {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1059);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            else
            {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1044);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            // The saved settings are cleared only after a successful ask.
            deleDraft();
        }
        else
        {
            // A failure shows a toast only; no event is dispatched and deleDraft is not called, so
            // the saved settings are kept.
            if (sc.getRet().getNumber() == 7)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word_draft_sved_suc,
                        Toast.LENGTH_LONG).show();
            }
            else if (sc.getRet().getNumber() == 8)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.frencey_word_draft_sved_suc, Toast.LENGTH_LONG)
                        .show();
            }
            else if (sc.getRet().getNumber() == 16)
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_is_silenced, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(AppEngine.getInstance().getContext(), R.string.ask_fail_draft_saved_suc, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads each saved value first because every del method takes the current value as its
     * argument; the content, three pictures and game id are cleared in turn.
     */
    private void deleDraft()
    {
        String savedBbsContent = AppEngine.getInstance().getSettings().getBbsAddContent();
        String savedBbsPic1 = AppEngine.getInstance().getSettings().getBbsAddPic1();
        String savedBbsPic2 = AppEngine.getInstance().getSettings().getBbsAddPic2();
        String savedBbsPic3 = AppEngine.getInstance().getSettings().getBbsAddPic3();
        int savesBbsSelectedGameId = AppEngine.getInstance().getSettings().getBbsAddSelectedGameId();

        // 从正常保存 删掉
        AppEngine.getInstance().getSettings().delBbsAddContent(savedBbsContent);
        AppEngine.getInstance().getSettings().delBbsAddPic1(savedBbsPic1);
        AppEngine.getInstance().getSettings().delBbsAddPic2(savedBbsPic2);
        AppEngine.getInstance().getSettings().delBbsAddPic3(savedBbsPic3);
        AppEngine.getInstance().getSettings().delBbsAddSelectedGameId(savesBbsSelectedGameId);

    }

    private void sendCommentGenTieSucEvent(CSProto.CommunityCommentSC sc)
    {
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1041);
        message.obj = sc.getData();
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * On success: analytics event, toast, event 1058 or 1033 chosen by mIsFromZq, then draft type
     * 1 deleted. Failures get a toast only: code 17 no_tag, 16 silenced, 7 sensitive words, and
     * any other code publish_result_sys_error.
     */
    private void handlePublishMsg(CSProto.CommunityPublishSC sc)
    {
        if (sc != null && sc.getRet().getNumber() == 1)
        {
            MobclickAgent.onEvent(AppEngine.getInstance().getContext(), "193", "issue");
            Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_tie_result_suc, Toast.LENGTH_SHORT).show();
            if (mIsFromZq)
            {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1058);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            else
            {
                Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1033);
                AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
            }
            DraftDataMananger.getInstance().deleteDraftByType(1);
        }
        else if (sc != null && sc.getRet().getNumber() == 17)
        {
            Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_tie_fail_no_tag, Toast.LENGTH_SHORT).show();
        }
        else if (sc.getRet().getNumber() == 16)
        {
            Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_is_silenced, Toast.LENGTH_LONG).show();
        }
        else if (sc.getRet().getNumber() == 7)
        {
            Toast.makeText(AppEngine.getInstance().getContext(), R.string.contain_sensitive_word, Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(AppEngine.getInstance().getContext(), R.string.publish_result_sys_error, Toast.LENGTH_SHORT).show();
        }

    }

}
