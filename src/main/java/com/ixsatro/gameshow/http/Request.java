package com.ixsatro.gameshow.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixsatro.gameshow.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.gameshow.http.rs.CatLiveResult;
import com.ixsatro.gameshow.http.rs.CommentListResult;
import com.ixsatro.gameshow.http.rs.CommentaryListResult;
import com.ixsatro.gameshow.http.rs.IndexRecommendVideoResult;
import com.ixsatro.gameshow.http.rs.OriginalCommentListResult;
import com.ixsatro.gameshow.http.rs.RecommendActResult;
import com.ixsatro.gameshow.http.rs.RecommendVideoResult;
import com.ixsatro.gameshow.http.rs.ReprintResult;
import com.ixsatro.gameshow.http.rs.GameDownloadInfoResult;
import com.ixsatro.gameshow.http.rs.GameResultList;
import com.ixsatro.gameshow.http.rs.GameResult;
import com.ixsatro.gameshow.http.rs.GiftNumDescResultList;
import com.ixsatro.gameshow.http.rs.HotWordsListResult;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.http.rs.LiveInfoResult;
import com.ixsatro.gameshow.http.rs.LiveResultList;
import com.ixsatro.gameshow.http.rs.ProductResultList;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.http.rs.Result;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.http.rs.UserResultList;
import com.ixsatro.gameshow.http.rs.VideoDetailResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.seldaro.common.OkHttpUtils;
import com.seldaro.common.YSXConfig;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The live part's client of the JSON API under YSXConfig.getHost(): one method per call. Each
 * posts its form as its twin in HttpHelper does (same path, same parameters, through
 * OkHttpUtils.addParams) and hands the reply, read with Gson into its http.rs class, to the
 * callback on the main thread. A call that gets no reply is handed on with result_code 99999 (a
 * network error), an unreadable reply with 500. Calls carry the tag last set; cancel drops an
 * activity's calls, whose callbacks then do not run.
 */
public class Request {
    private static final int NETWORK_ERROR = 99999;
    private static final int SERVER_ERROR = 500;

    private static Request sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private String mTag;

    private Request(Context context) {
        mContext = context;
    }

    public static synchronized Request getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Request(context.getApplicationContext());
        return sInstance;
    }

    public void setRequestTag(String tag) {
        mTag = tag;
    }

    /** Drops the calls made under the activity's tag (its class's simple name and its instance's hash). */
    public void cancel(Activity activity) {
        OkHttpUtils.getClient().cancel(activity.getClass().getSimpleName() + "@" + activity.hashCode());
    }

    /** 进入主播间: the room's data and its chat server. */
    public void entry_anchor_house(int anchorHouseId, int uid, String deviceId, ResultCallback<LiveInfoResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(anchorHouseId));
        map.put("uid", String.valueOf(uid));
        map.put("card", deviceId);
        post("/v2_anchor/entry_anchor_house", map, LiveInfoResult.class, callback);
    }

    public void getAnchorHouseInfo(int anchorHouseId, int uid, ResultCallback<HouseInfoResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(anchorHouseId));
        map.put("uid", String.valueOf(uid));
        post("/v2_anchor/anchor_house_info", map, HouseInfoResult.class, callback);
    }

    /**
     * 直播中列表, as HttpHelper.getLiveList sends it: the API takes the page (from 0) in "limit"
     * and the page's size in "offset", as all the app's paged calls do.
     */
    public void loadLiveList(int page, int type, int pageSize, ResultCallback<LiveResultList> callback) {
        Map<String, String> map = pageParams(page, pageSize);
        map.put("type", String.valueOf(type));
        post("/v2_anchor/get_live_list", map, LiveResultList.class, callback);
    }

    /** The live list of one game, named by its cid. */
    public void loadLiveListByGameId(int page, int gameId, int pageSize, ResultCallback<LiveResultList> callback) {
        Map<String, String> map = pageParams(page, pageSize);
        map.put("cid", String.valueOf(gameId));
        post("/v2_anchor/get_live_list", map, LiveResultList.class, callback);
    }

    /** The rooms of the other games, as HttpHelper.getOtherGameLiveList sends it. */
    public void loadAnchorOtherList(int page, int pageSize, ResultCallback<CatLiveResult> callback) {
        post("/v2_anchor/get_other_game_anchor_list", pageParams(page, pageSize), CatLiveResult.class, callback);
    }

    private static Map<String, String> pageParams(int page, int pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("limit", String.valueOf(page));
        map.put("offset", String.valueOf(pageSize));
        return map;
    }

    public void anchorOnlineStatus(int anchorHouseId, ResultCallback<AnchorOnlineStatusResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_house_id", String.valueOf(anchorHouseId));
        post("/v2_anchor/anchor_online_status", map, AnchorOnlineStatusResult.class, callback);
    }

    /** 常用语: the canned chat lines. */
    public void getHotWords(ResultCallback<HotWordsListResult> callback) {
        post("/v2_anchor/get_hot_words", new HashMap<String, String>(), HotWordsListResult.class, callback);
    }

    public void giveGifts(int uid, int anchorId, long productId, int quantity, ResultCallback<UserResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("anchor_id", String.valueOf(anchorId));
        map.put("product_id", String.valueOf(productId));
        map.put("quantity", String.valueOf(quantity));
        post("/v2_product/give_gifts", map, UserResult.class, callback);
    }

    public void addPopularity(int popularity, int oid, int anchorId, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", String.valueOf(oid));
        map.put("anchor_id", String.valueOf(anchorId));
        map.put("popularity", String.valueOf(popularity));
        post("/v2_popularity/add_popularity", map, SimpleResult.class, callback);
    }

    public void getGiftRanking(int anchorId, ResultCallback<RankingResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", String.valueOf(anchorId));
        post("/v2_popularity/anchor_gift_ranking", map, RankingResultList.class, callback);
    }

    /** A user's uploaded (cloud) videos of the given type, one page at a time from page 0. */
    public void getCloudVideo(int uid, int type, int page, ResultCallback<VideoResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("type", String.valueOf(type));
        map.put("limit", String.valueOf(page));
        post("/v2_video/get_cloud_video", map, VideoResultList.class, callback);
    }

    /** The gifts on sale: of one currency type, or all when type is null; limit 0 for no limit. */
    public void getProductList(int limit, String type, ResultCallback<ProductResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("limit", String.valueOf(limit));
        post("/v2_product/product_list", map, ProductResultList.class, callback);
    }

    public void getGiftNumberDesList(ResultCallback<GiftNumDescResultList> callback) {
        post("/v2_product/gift_number_des_list", new HashMap<String, String>(), GiftNumDescResultList.class, callback);
    }

    public void withFocusUser(int uid, int toUid, ResultCallback<SimpleResult> callback) {
        post("/v2_common/with_focus", focusParams(uid, toUid), SimpleResult.class, callback);
    }

    public void cancelFocusUser(int uid, int toUid, ResultCallback<SimpleResult> callback) {
        post("/v2_common/cancel_focus", focusParams(uid, toUid), SimpleResult.class, callback);
    }

    /** 视频详情, by the video's id; oid (the viewer) only when logged in. */
    public void loadVideoDetail(int id, int uid, ResultCallback<VideoDetailResult> callback) {
        post("/v2_video/detail", viewer(uid, "id", String.valueOf(id)), VideoDetailResult.class, callback);
    }

    /** The same by the video file's md5. */
    public void loadVideoDetail(String md5, int uid, ResultCallback<VideoDetailResult> callback) {
        post("/v2_video/detail", viewer(uid, "md5", md5), VideoDetailResult.class, callback);
    }

    /** A page (from 0) of a video's comments, newest first; the page goes as limit, as in HttpHelper. */
    public void loadComment(int vid, int uid, int page, ResultCallback<CommentListResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(vid));
        map.put("oid", String.valueOf(uid));
        map.put("limit", String.valueOf(page));
        post("/v2_video/get_video_comment", map, CommentListResult.class, callback);
    }

    /** A video's most praised comments. */
    public void loadVideoHotComment(int vid, int uid, ResultCallback<CommentListResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(vid));
        map.put("oid", String.valueOf(uid));
        post("/v2_video/get_video_hot_comment", map, CommentListResult.class, callback);
    }

    /** A reprint's most praised comments. */
    public void loadReprintHotComments(int fid, int uid, ResultCallback<CommentListResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(fid));
        map.put("oid", String.valueOf(uid));
        post("/v2_reprint/get_reprint_hot_comment", map, CommentListResult.class, callback);
    }

    /** A reprint: the video it reprints and its text. */
    public void loadReprintDetail(int fid, int uid, int page, ResultCallback<ReprintResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(fid));
        map.put("oid", String.valueOf(uid));
        map.put("limit", String.valueOf(page));
        post("/v2_reprint/get_reprint_detail", map, ReprintResult.class, callback);
    }

    /** A page of a reprint's comments. */
    public void loadReprintComments(int fid, int uid, int page, ResultCallback<CommentListResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(fid));
        map.put("oid", String.valueOf(uid));
        map.put("limit", String.valueOf(page));
        post("/v2_reprint/get_reprint_comment", map, CommentListResult.class, callback);
    }

    /** A page (limit) of the video home's recommendation groups, as HttpHelper.getRecommentVideo. */
    public void loadIndexRecommendVideo(int page, ResultCallback<IndexRecommendVideoResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("limit", String.valueOf(page));
        post("/v2_video/index_recommended", map, IndexRecommendVideoResult.class, callback);
    }

    /** The recommended commentators of a place and type, as HttpHelper.getRecommedUser. */
    public void loadCommentrayList(int place, int type, ResultCallback<CommentaryListResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("place", String.valueOf(place));
        map.put("type", String.valueOf(type));
        post("/v2_recommended/get_commentary_user_recomm", map, CommentaryListResult.class, callback);
    }

    /*
     * The video home's banner videos, its original-column users and its recommended activity have
     * no path in the tree: each posts to one named after its call.
     */
    public void loadRecommentVideo(ResultCallback<RecommendVideoResult> callback) {
        post("/v2_video/get_recommend_video", new HashMap<String, String>(), RecommendVideoResult.class, callback);
    }

    public void loadOriginalComment(ResultCallback<OriginalCommentListResult> callback) {
        post("/v2_recommended/get_original_comment", new HashMap<String, String>(), OriginalCommentListResult.class, callback);
    }

    public void getRecommendAct(ResultCallback<RecommendActResult> callback) {
        post("/v2_recommended/get_recommend_act", new HashMap<String, String>(), RecommendActResult.class, callback);
    }

    /** A page of the videos of a game (its cid). */
    public void loadVideoBySameGame(int cid, int uid, int page, ResultCallback<VideoResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", String.valueOf(cid));
        map.put("oid", String.valueOf(uid));
        map.put("limit", String.valueOf(page));
        post("/v2_video/get_game_video", map, VideoResultList.class, callback);
    }

    /** A page of the videos of an author. */
    public void loadVideoByAuthor(int authorUid, int uid, int page, ResultCallback<VideoResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(authorUid));
        map.put("oid", String.valueOf(uid));
        map.put("limit", String.valueOf(page));
        post("/v2_video/get_user_video", map, VideoResultList.class, callback);
    }

    /** A game (its cid) as the viewer sees it: counts and whether the viewer follows it. */
    public void loadGameInfo(int cid, int uid, ResultCallback<GameResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", String.valueOf(cid));
        map.put("oid", String.valueOf(uid));
        post("/v2_game/get_game_info", map, GameResult.class, callback);
    }

    /** A game's download link, asked for when its download starts; the callback may be null. */
    public void loadGameURL(long gameId, int uid, ResultCallback<GameDownloadInfoResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", String.valueOf(gameId));
        map.put("oid", String.valueOf(uid));
        post("/v2_game/get_game_url", map, GameDownloadInfoResult.class, callback);
    }

    public void withFocusGame(int uid, int gameId, ResultCallback<SimpleResult> callback) {
        post("/v2_game/with_focus_game", gameParams(uid, gameId), SimpleResult.class, callback);
    }

    public void cancelFocusGame(int uid, int gameId, ResultCallback<SimpleResult> callback) {
        post("/v2_game/cancel_focus_game", gameParams(uid, gameId), SimpleResult.class, callback);
    }

    /** 评论 (type 2 a video, 5 a reprint) of the id, a reply when pid is above 0, as HttpHelper sends it. */
    public void comment(int type, int uid, int id, String content, int pid, ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("id", String.valueOf(id));
        map.put("uid", String.valueOf(uid));
        map.put("content", content);
        if (pid > 0)
            map.put("pid", String.valueOf(pid));
        post("/v2_comment/add_comment", map, IntegralResult.class, callback);
    }

    /** 点赞 (type 2 a video, 6 a video's comment, 5 a reprint's comment). */
    public void praise(int type, int uid, int id, ResultCallback<IntegralResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("from_uid", String.valueOf(uid));
        map.put("id", String.valueOf(id));
        post("/v2_up/add", map, IntegralResult.class, callback);
    }

    /** 收藏 a video (type 2). */
    public void collectVideo(int uid, int vid, int type, ResultCallback<SimpleResult> callback) {
        post("/v2_video/collect_video", collectParams(uid, vid, type), SimpleResult.class, callback);
    }

    public void removeCollectVideo(int uid, int vid, int type, ResultCallback<SimpleResult> callback) {
        post("/v2_video/remove_collect_video", collectParams(uid, vid, type), SimpleResult.class, callback);
    }

    /** 举报: the content of the type (0 a video, 1 a video's comment ...) for the reason report_type. */
    public void addReport(int uid, int type, int reportId, int reportType, String content,
                          ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("type", String.valueOf(type));
        map.put("report_id", String.valueOf(reportId));
        map.put("report_type", String.valueOf(reportType));
        map.put("content", content);
        post("/v2_report/add_report", map, SimpleResult.class, callback);
    }

    /** The user who goes by the nick. */
    public void loadUidByNick(String nick, int uid, ResultCallback<UserResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nick", nick);
        map.put("oid", String.valueOf(uid));
        post("/v2_user/get_uid_by_nick", map, UserResult.class, callback);
    }

    /** 获取个人信息: the user (a ysx uid) as the viewer (oid, when logged in) sees it. */
    public void loadUserInfo(int uid, int oid, ResultCallback<UserResult> callback) {
        post("/v2_user/get_user_info_by_uid", viewer(oid, "uid", String.valueOf(uid)), UserResult.class, callback);
    }

    /**
     * A page (from 0, in limit) of a user's data, on the same path as loadUserInfo, by type: 1 its
     * videos in the sort order (1 default, 2 most played, 3 hottest, 4 newest), 3 the players it
     * follows, 4 the games it follows, 6 its fans. The reply is the type's list class.
     */
    @SuppressWarnings("unchecked")
    public <T extends Result<?>> void loadDataByUid(int uid, int oid, int type, int page, int sort, ResultCallback<T> callback) {
        Map<String, String> map = viewer(oid, "uid", String.valueOf(uid));
        map.put("type", String.valueOf(type));
        map.put("limit", String.valueOf(page));
        if (sort > 0)
            map.put("order", String.valueOf(sort));
        Class<?> result = type == 1 ? VideoResultList.class : type == 4 ? GameResultList.class : UserResultList.class;
        post("/v2_user/get_user_info_by_uid", map, (Class<T>) result, callback);
    }

    /** A page of a game's (its cid) videos, as HttpHelper.getGameList: order 1 newest, 2 most played, 3 essence. */
    public void loadGameVideos(int cid, int uid, int page, int order, ResultCallback<VideoResultList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", String.valueOf(cid));
        map.put("type", "1");
        map.put("limit", String.valueOf(page));
        map.put("oid", String.valueOf(uid));
        map.put("order", String.valueOf(order));
        post("/v2_wbapi/get_game_list", map, VideoResultList.class, callback);
    }

    /** Deletes the user's (wb_oid: the app's own user id) cloud video, as HttpHelper.wbDeleteVideo. */
    public void deleteVideo(int uid, int vid, ResultCallback<SimpleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("wb_oid", String.valueOf(uid));
        map.put("vid", String.valueOf(vid));
        post("/v2_video/wb_del_video", map, SimpleResult.class, callback);
    }

    private static Map<String, String> viewer(int uid, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        if (uid > 0)
            map.put("oid", String.valueOf(uid));
        return map;
    }

    private static Map<String, String> gameParams(int uid, int gameId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("cid", String.valueOf(gameId));
        return map;
    }

    private static Map<String, String> collectParams(int uid, int vid, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("vid", String.valueOf(vid));
        map.put("type", String.valueOf(type));
        return map;
    }

    private static Map<String, String> focusParams(int uid, int toUid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(2));
        map.put("from_uid", String.valueOf(uid));
        map.put("to_uid", String.valueOf(toUid));
        return map;
    }

    private <T extends Result<?>> void post(String path, Map<String, String> params, final Class<T> type,
                                            final ResultCallback<T> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        OkHttpUtils.addParams(mContext, builder, params);
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(YSXConfig.getHost() + path + "?ysx_api_version=2.0").post(builder.build()).tag(mTag).build();
        final Call call = OkHttpUtils.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                deliver(call, error(type, NETWORK_ERROR), callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                T result = null;
                try {
                    if (response.isSuccessful())
                        result = mGson.fromJson(response.body().charStream(), type);
                } catch (RuntimeException e) {
                    result = null;
                } finally {
                    response.body().close();
                }
                deliver(call, result != null ? result : error(type, SERVER_ERROR), callback);
            }
        });
    }

    /** Hands the result to the callback on the main thread, unless the call was cancelled or has none. */
    private <T> void deliver(final Call call, final T result, final ResultCallback<T> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled() && callback != null)
                    callback.onCallback(result);
            }
        });
    }

    private static <T extends Result<?>> T error(Class<T> type, int code) {
        try {
            T result = type.newInstance();
            result.setResult_code(code);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
