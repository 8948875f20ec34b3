/*
 * Response wrapper for one Game payload, read through a success-guarded accessor.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Game;

/**
 * <p>
 * 游戏数据
 * 
 */
public class GameResult extends Result<Game> {
    
    public GameResult() {
        super();
    }

    /**
     * Null when isSuccess() is false, so a failed lookup and a missing game look the same.
     */
    public Game getGame(){
        Game game = null;
        if (isSuccess()){
            game = getResult_data();
        }
        return game == null ? null : game;
    }
    
}
