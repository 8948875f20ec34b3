package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.ixsatro.gameshow.model.Game;

/**
 * A game's page, which is nowhere in the app (see README): opening it opens nothing.
 */
public class GamesRecyclerActivity {

    public static void active(Context context, Game game) {
    }
}
