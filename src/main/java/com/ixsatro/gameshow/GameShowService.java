package com.ixsatro.gameshow;

import android.content.Context;

import com.ZaldaTo.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.login.LoginManager;

import CSProtocol.CSProto;

/**
 * Services of the live part that screens call by name. The network feedback of a live room goes
 * to the stream's CDN, which offers it only for its own rtmp host; no API call for it exists in the
 * app, so the feedback is logged and nothing is sent. After a reward of points the logged-in
 * user's detail is fetched again, as the login does it.
 */
public class GameShowService {

    public static void reportNetwork(Context context, String domain, int anchorHouseId) {
        LogUtils.i("GameShowService", "network feedback for room " + anchorHouseId + " on " + domain);
    }

    public static void refreshUserInfo(Context context) {
        CSProto.UserDetail user = AppEngine.getInstance().getLoginInfoManager().getUserInfos();
        if (user != null)
            HttpHelper.getUserDetail(LoginManager.getInstance().getHandler(), user.getUid());
    }
}
