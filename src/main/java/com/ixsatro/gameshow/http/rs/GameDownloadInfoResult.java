package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.GameDownloadInfo;

/**
 * 获取游戏下载链接返回结果类
 * 
 */
public class GameDownloadInfoResult extends Result<GameDownloadInfo> {
}
