package com.ixsatro.gameshow.model;

import java.io.Serializable;

/**
 * Points a praise or comment earned: the reward text and, on promotion, its tip.
 */
public class Integral implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reward_info;
    private int is_promote;
    private String promote_tip;

    public String getReward_info() {
        return reward_info;
    }

    public int getIs_promote() {
        return is_promote;
    }

    public String getPromote_tip() {
        return promote_tip;
    }
}
