package com.ixsatro.gameshow.ui;

import android.content.Context;

/**
 * A player's page, which is nowhere in the app (see README): opening it opens nothing.
 */
public class PlayerPageActivity1 {

    public static void active(Context context, int anchorId, int uid) {
    }
}
