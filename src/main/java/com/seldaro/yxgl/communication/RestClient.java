/*
 * Gives the base URL of the REST server and sends requests to it. `getServerURL` picks the base
 * URL from the test-server setting, and `getCurrentIp` returns the stored IP or falls back to the
 * default. `addTask` wraps a `RestMsg` in a GET, form POST or JSON POST task and runs it on the
 * shared `ThreadPoolService`.
 */
package com.seldaro.yxgl.communication;

import android.text.TextUtils;

import com.seldaro.yxgl.communication.task.GetTask;
import com.seldaro.yxgl.communication.task.JsonPostTask;
import com.seldaro.yxgl.communication.task.PostTask;
import com.seldaro.yxgl.communication.task.Task;
import com.seldaro.yxgl.communication.task.ThreadPoolService;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;

public class RestClient {

    public static enum TaskMehod {
        GET, POST, JSON_POST
    }

    /**
     * Used only as the fallback base URL when the test-server setting matches none of the known
     * types.
     */
    private final static String HOST = "app.gamehub.example";
    private final static String HTTP_PRIX = "http://";
    private final static String AD_HOST = "";
    private final static String WG_PORT = "8568";
    private final static String TEST_AD_HOST = "http://ad.gamehub.example/open/app";
    private static String DEFAULT_IP = "203.0.113.10";
    private static String WG_IP = null;

    public static String getServerURL() {
        String url = HTTP_PRIX;
        url += HOST;
        // Type 0 uses `GlobalConfig`, and types 1 to 4 use fixed test servers. Any other value,
        // such as 7, keeps `HTTP_PRIX + HOST` as the base URL.
        int serverType = AppEngine.getInstance().getSettings()
                .getTestServerUrlType();
        if (serverType == 0)// 正式环境
        {
            url = GlobalConfig.getServerUrl();
        } else if (serverType == 1)// 外网测试环境
        {
            url = "http://203.0.113.20:10000";
        } else if (serverType == 2)// 内网测试环境
        {
            url = "http://10.8.2.228:10000";
        } else if (serverType == 3)// 最新的测试环境
        {
            url = "http://192.168.16.228:8588";
        } else if (serverType == 4)// 最新的测试环境
        {
            url = "http://192.168.16.228:8589";
        }
        return url;
    }

    /**
     * Always returns `TEST_AD_HOST`, whatever the test-server setting is.
     */
    public static String getAdServerUrl() {
        String url = null;
        url = TEST_AD_HOST;
        return url;
    }

    public static String getCurrentIp() {
        // Both null and empty `WG_IP` fall back to `DEFAULT_IP`.
        if (TextUtils.isEmpty(WG_IP)) {
            return DEFAULT_IP;
        } else {
            return WG_IP;
        }
    }

    /**
     * The task is queued and runs off the calling thread. A null `method` throws
     * `NullPointerException` at the switch, so the `default` branch runs only for an enum constant
     * that is not listed above.
     */
    public static void addTask(TaskMehod method, RestMsg restMsg) {
        Task task = null;
        switch (method) {
            case GET:
                task = new GetTask(restMsg);
                break;
            case POST:
                task = new PostTask(restMsg);
                break;
            case JSON_POST:
                task = new JsonPostTask(restMsg);
                break;
            default:
                task = new PostTask(restMsg);
                break;
        }
        ThreadPoolService.getInstance().execute(task);
    }

}
