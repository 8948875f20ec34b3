package com.ixsatro.gameshow.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixsatro.gameshow.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.gameshow.http.rs.CatLiveResult;
import com.ixsatro.gameshow.http.rs.GiftNumDescResultList;
import com.ixsatro.gameshow.http.rs.HotWordsListResult;
import com.ixsatro.gameshow.http.rs.HouseInfoResult;
import com.ixsatro.gameshow.http.rs.LiveInfoResult;
import com.ixsatro.gameshow.http.rs.LiveResultList;
import com.ixsatro.gameshow.http.rs.ProductResultList;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.http.rs.Result;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.UserResult;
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

    /** Drops the calls made under the activity's tag (its class's simple name). */
    public void cancel(Activity activity) {
        OkHttpUtils.getClient().cancel(activity.getClass().getSimpleName());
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
        map.put("page", String.valueOf(page));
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

    /** Hands the result to the callback on the main thread, unless the call was cancelled. */
    private <T> void deliver(final Call call, final T result, final ResultCallback<T> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled())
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
