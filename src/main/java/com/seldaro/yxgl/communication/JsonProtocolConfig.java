/*
 * Holds the protocol constants for the JSON server API: `Cmd` has numeric command codes and
 * `RequestUrl` has the endpoint URLs that go with them. Each URL is the result of
 * `YSXConfig.getHost()` plus a path, read once when `RequestUrl` is initialized, so a later host
 * change is not seen by these strings. Every URL already carries the `ysx_api_version=2.0` query
 * parameter, so any further parameters have to be joined with `&`, not `?`. Both
 * `CMD_GET_PRODUCT_LIST_FOR_YB` and `CMD_GET_PRODUCT_LIST_FOR_WBD` go with the single
 * `URL_GET_PRODUCT_LIST`.
 */
package com.seldaro.yxgl.communication;

import com.seldaro.common.YSXConfig;

/**
 * JSON协议配置类
 */
public class JsonProtocolConfig {

    /**
     * 命令号
     */
    public final class Cmd {

        /**
         * These are compile-time constants, so they can be used as switch case labels. Callers
         * hold a copy of each value in their own compiled code, so code that uses a changed value
         * must be rebuilt.
         */
        public static final int CMD_HOT_RECOMMEND_VIDEO = 100000;// 首页热点推荐请求

        /**
         * Codes rise by one from 100000 with no gaps; this one comes right after the hot-video
         * recommendation code.
         */
        public static final int CMD_HOT_RECOMMEND_COMMENTARTY = 100001;// 首页评论员推荐请求

        public static final int CMD_VIDEO_DETAIL = 100002;// 视频详情

        /**
         * `CMD_GET_VIDEO_BY_GAME` and `CMD_GET_VIDEO_BY_AUTHOR` go with separate endpoints,
         * `URL_GET_VIDEO_BY_GAME` and `URL_GET_VIDEO_BY_AUTHOR`.
         */
        public static final int CMD_GET_VIDEO_BY_GAME = 100003;// 按游戏获取视频列表

        public static final int CMD_GET_VIDEO_BY_AUTHOR = 100004;// 按作者获取视频列表

        public static final int CMD_LOAD_COMMENT = 100005;// 获取评论列表

        /**
         * `CMD_ENTRY_ANCHOR_HOUSE` and `CMD_ANCHOR_HOUSE_INFO` go with `URL_ENTRY_ANCHOR_HOUSE`
         * and `URL_ANCHOR_HOUSE_INFO`, which are separate anchor endpoints.
         */
        public static final int CMD_ENTRY_ANCHOR_HOUSE = 100006;// 播放直播

        public static final int CMD_ANCHOR_HOUSE_INFO = 100007;// 获取主播房间信息

        public static final int CMD_GET_ANCHOR_BANNER = 100008;// 获取直播取banner列表

        public static final int CMD_GET_LIVE_LIST = 100009;// 获取直播中列表

        public static final int CMD_GET_PRETTY_GRIL_LIVE_LIST = 100010;// 获取美女直播详细列表

        /**
         * The comment command goes with `URL_COMMMENT`, whose name is spelled with three M's.
         */
        public static final int CMD_COMMENT = 100011;// 评论

        public static final int CMD_GET_GAME_LIST = 100012;// 获取游戏列表

        /**
         * This code and the next one send to the same product-list URL. The code number is the
         * only thing that tells the two requests apart.
         */
        public static final int CMD_GET_PRODUCT_LIST_FOR_YB = 100013;// 获取游币兑换列表

        public static final int CMD_GET_PRODUCT_LIST_FOR_WBD = 100014;// 获取玩币兑换列表

        public static final int CMD_GET_GIFT_NUMBER_DES_LIST = 100015;// 获取数量描述列表

        /**
         * Gift sending goes with `URL_GIVE_GIFTS`, which sits under the product path, not the
         * anchor path.
         */
        public static final int CMD_GIVE_GIFTS = 100016;// 赠送礼物

        /**
         * Goes with `URL_ADD_POPULARITY`; the gift ranking (`CMD_ANCHOR_GIFT_RANKING`) uses the
         * same popularity path prefix.
         */
        public static final int CMD_ADD_POPULARITY = 100017;// 增加人气

        public static final int CMD_GET_ANCHOR_INFO = 100018;// 获取主播信息

        public static final int CMD_GET_ALBUM_LIST = 100019;// 获取主播相册

        /**
         * The upload, edit and delete album commands (100020 to 100022) each have their own anchor
         * endpoint.
         */
        public static final int CMD_UPLOAD_ANCHOR_ALBUM = 100020;// 上传主播相册

        public static final int CMD_EDIT_ANCHOR_ALBUM = 100021;// 编辑主播相册

        public static final int CMD_DELETE_ANCHOR_ALBUM = 100022;// 删除主播相册

        public static final int CMD_ANCHOR_GIFT = 100023;// 主播礼物

        public static final int CMD_GET_USER_INFO = 100024;// 获取个人信息

        /**
         * Follow and unfollow are two separate commands with separate endpoints under the common
         * path.
         */
        public static final int CMD_WITH_FOCUS = 100025;// 关注解说

        public static final int CMD_CANCEL_FOCUS = 100026;// 关注取消

        public static final int CMD_GET_PRICE_OPTION = 100027;// 价格选项

        public static final int CMD_PRAISE = 100028;// 点赞

        /**
         * The reward list and add-reward commands use separate endpoints under the reward path.
         */
        public static final int CMD_VIDEO_REWARD_LIST = 100029;// 打赏列表

        public static final int CMD_ADD_VIDEO_REWARD = 100030;// 添加打赏

        public static final int CMD_ADD_REPORT = 100031;// 添加举报

        public static final int CMD_ANCHOR_GIFT_RANKING = 100032;// 主播礼物排行

        /**
         * This code and `CMD_VIDEO_ADD_ESSENCE` both go with endpoints under the video path.
         */
        public static final int CMD_WB_DELETE_VIDEO = 100033;// 删除视频

        public static final int CMD_VIDEO_ADD_ESSENCE = 100034;// 设置精华

        /**
         * The home live lists are split in two: `CMD_HOME_LIVE_GAME_LIST` and
         * `CMD_HOME_LIVE_OTHER_GAME_LIST`, each with its own anchor endpoint.
         */
        public static final int CMD_HOME_LIVE_GAME_LIST = 100035;// 首页直播游戏列表

        public static final int CMD_HOME_LIVE_OTHER_GAME_LIST = 100036;// 首页直播其他游戏列表

        public static final int CMD_GET_FOLLOW_ZHUBO_LIST = 100037;// 获取主播粉丝

        /**
         * Goes with `URL_GET_USER_YOUBI`, whose path is `increase_wb_yb`, not a plain read.
         */
        public static final int CMD_GET_USER_YOUBI = 100038;// 获取游币

        /**
         * The weekly and total guardian-star lists use two separate statistics endpoints.
         */
        public static final int CMD_GET_GUARDIANSTAR_WEEK_LIST = 100039;// 周守护之星列表

        public static final int CMD_GET_GUARDIANSTAR_TOTAL_LIST = 100040;// 总守护之星列表

        /**
         * This is the highest code; the ranking goes with `user_tyrants_ranking` under the
         * statistics path.
         */
        public static final int CMD_GET_RANK_LIST = 100041;// 获取排行榜

    }

    // 协议的URL
    public static final class RequestUrl {
        
        /** 首页热点推荐 */
        public static final String URL_HOT_RECOMMENT_VDIEO = YSXConfig
                .getHost() + "/v2_video/index_recommended?ysx_api_version=2.0";

        /** 首页评论员推荐 */
        public static final String URL_HOT_RECOMMEND_COMMENTARTY = YSXConfig
                .getHost()
                + "/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0";

        /** 视频详情 */
        public static final String URL_VIDEO_DETAIL = YSXConfig.getHost()
                + "/v2_video/detail?ysx_api_version=2.0";

        /** 按游戏获取视频列表 */
        public static final String URL_GET_VIDEO_BY_GAME = YSXConfig.getHost()
                + "/v2_video/get_game_video?ysx_api_version=2.0";

        /** 按作者获取视频列表 */
        public static final String URL_GET_VIDEO_BY_AUTHOR = YSXConfig
                .getHost() + "/v2_video/get_user_video?ysx_api_version=2.0";

        /** 获取评论列表 */
        public static final String URL_LOAD_COMMENT = YSXConfig.getHost()
                + "/v2_video/get_video_comment?ysx_api_version=2.0";

        /** 播放直播 */
        public static final String URL_ENTRY_ANCHOR_HOUSE = YSXConfig
                .getHost()
                + "/v2_anchor/entry_anchor_house?ysx_api_version=2.0";

        /** 获取主播房间信息 */
        public static final String URL_ANCHOR_HOUSE_INFO = YSXConfig.getHost()
                + "/v2_anchor/anchor_house_info?ysx_api_version=2.0";

        /** 获取直播取banner列表 */
        public static final String URL_GET_ANCHOR_BANNER = YSXConfig.getHost()
                + "/v2_anchor/get_anchor_banner?ysx_api_version=2.0";

        /** 获取直播中列表 */
        public static final String URL_GET_LIVE_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_live_list?ysx_api_version=2.0";

        /** 评论 */
        public static final String URL_COMMMENT = YSXConfig.getHost()
                + "/v2_comment/add_comment?ysx_api_version=2.0";

        /** 获取游戏列表 */
        public static final String URL_GET_GAME_LIST = YSXConfig.getHost()
                + "/v2_wbapi/get_game_list?ysx_api_version=2.0";

        /** 获取商品兑换列表 */
        public static final String URL_GET_PRODUCT_LIST = YSXConfig.getHost()
                + "/v2_product/product_list?ysx_api_version=2.0";

        /** 获取数量描述列表 */
        public static final String URL_GET_GIFT_NUMBER_DES_LIST = YSXConfig
                .getHost()
                + "/v2_product/gift_number_des_list?ysx_api_version=2.0";

        /** 赠送礼物 */
        public static final String URL_GIVE_GIFTS = YSXConfig.getHost()
                + "/v2_product/give_gifts?ysx_api_version=2.0";

        /** 增加人气 */
        public static final String URL_ADD_POPULARITY = YSXConfig.getHost()
                + "/v2_popularity/add_popularity?ysx_api_version=2.0";

        /** 获取主播信息 */
        public static final String URL_GET_ANCHOR_INFO = YSXConfig.getHost()
                + "/v2_anchor/get_anchor_info?ysx_api_version=2.0";

        /** 获取主播相册 */
        public static final String URL_GET_ALBUM_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_album_list?ysx_api_version=2.0";

        /** 上传主播相册 */
        public static final String URL_UPLOAD_ANCHOR_ALBUM = YSXConfig
                .getHost() + "/v2_anchor/upload_anchor_album?ysx_api_version=2.0";

        /** 编辑主播相册 */
        public static final String URL_EDIT_ANCHOR_ALBUM = YSXConfig.getHost()
                + "/v2_anchor/edit_anchor_album?ysx_api_version=2.0";

        /** 删除主播相册 */
        public static final String URL_DELETE_ANCHOR_ALBUM = YSXConfig
                .getHost()
                + "/v2_anchor/delete_anchor_album?ysx_api_version=2.0";

        /** 主播礼物 */
        public static final String URL_ANCHOR_GIFT = YSXConfig.getHost()
                + "/v2_anchor/anchor_gifts?ysx_api_version=2.0";

        /** 获取个人信息 */
        public static final String URL_GET_USER_INFO = YSXConfig.getHost()
                + "/v2_user/get_user_info_by_uid?ysx_api_version=2.0";

        /** 关注解说 */
        public static final String URL_WITH_FOCUS = YSXConfig.getHost()
                + "/v2_common/with_focus?ysx_api_version=2.0";

        /** 取消关注 */
        public static final String URL_CANCEL_FOCUS = YSXConfig.getHost()
                + "/v2_common/cancel_focus?ysx_api_version=2.0";

        /** 价位选项 */
        public static final String URL_GET_PRICE_OPTION = YSXConfig.getHost()
                + "/v2_order/get_price_option?ysx_api_version=2.0";

        /** 点赞 */
        public static final String URL_PRAISE = YSXConfig.getHost()
                + "/v2_up/add?ysx_api_version=2.0";

        /** 打赏列表 */
        public static final String URL_VIDEO_REWARD_LIST = YSXConfig
                .getHost()
                + "/v2_reward/video_reward_list?ysx_api_version=2.0";

        /** 添加打赏 */
        public static final String URL_ADD_VIDEO_REWARD = YSXConfig.getHost()
                + "/v2_reward/add_video_reward?ysx_api_version=2.0";

        /** 添加举报 */
        public static final String URL_ADD_REPORT = YSXConfig.getHost()
                + "/v2_report/add_report?ysx_api_version=2.0";

        /** 主播礼物排行 */
        public static final String URL_ANCHOR_GIFT_RANKING = YSXConfig
                .getHost()
                + "/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0";

        /** 删除视频 */
        public static final String URL_WB_DELETE_VIDEO = YSXConfig.getHost()
                + "/v2_video/wb_del_video?ysx_api_version=2.0";

        /** 设置精华 */
        public static final String URL_VIDEO_ADD_ESSENCE = YSXConfig
                .getHost()
                + "/v2_video/add_essence?ysx_api_version=2.0";

        /** 首页直播游戏列表 */
        public static final String URL_HOME_LIVE_GAME_LIST = YSXConfig
                .getHost()
                + "/v2_anchor/get_anchor_list_game?ysx_api_version=2.0";

        /** 首页直播其它游戏列表 */
        public static final String URL_HOME_LIVE_OTHER_GAME_LIST = YSXConfig
                .getHost()
                + "/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0";

        /** 获得主播粉丝列表 */
        public static final String URL_GET_FOLLOW_ZHUBO_LIST = YSXConfig
                .getHost() + "/v2_anchor/get_focus_list?ysx_api_version=2.0";

        /** 获取游币 */
        public static final String URL_GET_USER_YOUBI = YSXConfig
                .getHost()
                + "/v2_wbapi/increase_wb_yb?ysx_api_version=2.0";

        /** 周守护之星列表 */
        public static final String URL_GET_GUARDIANSTAR_WEEK_LIST = YSXConfig
                .getHost()
                + "/v2_statis/anchor_weeks_statis?ysx_api_version=2.0";

        /** 总守护之星列表 */
        public static final String URL_GET_GUARDIANSTAR_TOTAL_LIST = YSXConfig
                .getHost()
                + "/v2_statis/anchor_total_statis?ysx_api_version=2.0";

        /** 排行榜 */
        public static final String URL_GET_RANK_LIST = YSXConfig
                .getHost()
                + "/v2_statis/user_tyrants_ranking?ysx_api_version=2.0";

    }

}
