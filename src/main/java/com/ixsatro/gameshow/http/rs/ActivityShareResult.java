package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.ActivityShareContent;

/**
 * 首页 活动 分享返回结果
 */
public class ActivityShareResult extends Result<ActivityShareContent> {
    
}
