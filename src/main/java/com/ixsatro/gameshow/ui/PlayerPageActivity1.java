package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.seldaro.yxgllib.utils.IntentForwardUtils;

/**
 * A player's page by what a nick lookup gives: an anchor's page when the player is an anchor,
 * else the player's page (PlayerInfoActivity) by the player's ysx uid.
 */
public class PlayerPageActivity1 {

    public static void active(Context context, int anchorId, int uid) {
        if (anchorId > 0)
            IntentForwardUtils.gotoAnchorInfoDetail(context, String.valueOf(anchorId));
        else
            PlayerInfoActivity.active(context, uid);
    }
}
