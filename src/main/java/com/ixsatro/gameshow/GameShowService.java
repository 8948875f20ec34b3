package com.ixsatro.gameshow;

import android.content.Context;

import com.ZaldaTo.common.utils.LogUtils;

/**
 * Services of the live part that screens call by name. The network feedback of a live room goes
 * to the stream's CDN, which offers it only for its own rtmp host; no API call for it exists in the
 * app, so the feedback is logged and nothing is sent.
 */
public class GameShowService {

    public static void reportNetwork(Context context, String domain, int anchorHouseId) {
        LogUtils.i("GameShowService", "network feedback for room " + anchorHouseId + " on " + domain);
    }
}
