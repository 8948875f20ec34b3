/*
 * Drives account login, registration and logout for the app through one lazily created instance
 * whose main-looper handler receives every server reply. Entry methods record a context and an
 * optional result callback, then start a login screen or send a request straight through
 * HttpHelper. A successful login or register reply stores the session and the mini user info, then
 * requests the user detail with the same handler. Only a successful detail reply finishes the
 * login and posts the success event. mIsFristLogin is set while the login reply is handled and
 * read while the detail reply is handled, so the two replies must arrive in that order. Results go
 * out as events on the AppEngine event dispatcher, with failure codes in arg1.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgl.data.FamilyCacheMananger;
import com.seldaro.yxgl.data.OrderDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录管理
 *
 */
@SuppressLint("UseSparseArrays")
public class LoginManager {
    /**
     * These codes travel in arg1 of the failure events when the network check fails. They share
     * that field with the server's own rcode numbers. The handler sends 10000 only for a failed
     * logout request and 10001 for failed login, detail and register requests.
     */
    public static final int RET_NETWORK_ERROR = 10000;
    public static final int RET_SERVER_ERROR = 10001;
    /**
     * These are keys of mLoginMap. They are separate from the login type numbers that
     * senUmengCount reads from a reply, where 0, 2 and 3 carry other labels.
     */
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_SINA = 2;
    public static final int LOGIN_TYPE_WANBA = 3;
    public static final int LOGIN_TYPE_REGISTER = 4;
    private static LoginManager mInstance;
    /**
     * Filled once in the constructor, with one helper for each LOGIN_TYPE key.
     */
    private Map<Integer, ILogin> mLoginMap = new HashMap<>();
    private final static int MAX_PROMPT_COUNT = 8;
    /**
     * Set by doLoginIn and cleared by restartAppClear. While it is non-null, failed login and
     * register replies go to it and no toast is shown for them.
     */
    private ILoginManagerCallBack mLoginResultCallback;
    /**
     * Holds the context from the most recent entry method. It is passed to getUserYoubi when a
     * detail reply succeeds, and it stays null if no entry method has run.
     */
    private Context mContext;
    /**
     * Set while a login or register reply is handled and read when the detail reply arrives. When
     * the new uid matches the stored one, checkFristLogin leaves it unchanged, so it keeps the
     * value from the previous login.
     */
    private boolean mIsFristLogin = false;
    private boolean mIsThridPart;

    /**
     * Called with true only after a successful logout reply. Failed logouts are reported only
     * through the dispatcher events.
     */
    public interface LogoutResultListener {
        void OnLogoutResult(boolean isSuccess);
    }

    /**
     * Creates the instance on the first call. That in turn runs the handler field initializer,
     * which needs AppEngine to already have a context.
     */
    public static LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    private LoginManager() {
        registerSupportLoginMode();
    }

    /**
     * 是否已经登陆了
     *
     * @return
     */
    public boolean isLogin() {
        // isLogin is true only for status 2. A successful logout sets the status to 1, and a
        // failed detail reply sets it to 0.
        return AppEngine.getInstance().getLoginInfoManager().getLoginStatus() == 2;
    }

    /**
     * The four send methods pair success and failure events for login and logout. They build the
     * message from the dispatcher and hand it straight back to the same dispatcher.
     */
    public void sendLoginSuccNotify() {
        Message msg = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1016);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }

    /**
     * arg1 carries either one of the RET_ codes or a server rcode number, so listeners must handle
     * both ranges.
     */
    public void sendLoginFailNotify(int retCode) {
        Message msg = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1017);
        msg.arg1 = retCode;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }

    public void sendLoginOutSuccNotify() {
        Message msg = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1018);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }

    public void sendLoginOutFailNotify(int retCode) {
        Message msg = AppEngine.getInstance().getEventDispatcher()
                .obtainMessage(1019);
        msg.arg1 = retCode;
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }

    private LogoutResultListener mLogoutResultListener;

    /**
     * 退出当前账号
     */
    public void doLogout(LogoutResultListener resultListener) {
        // A later call replaces the stored listener, so only the newest caller hears the result.
        // The reply comes back to the handler with arg1 2005.
        mLogoutResultListener = resultListener;
        HttpHelper.doLogout(handler);
    }

    /**
     * 主动登陆入口
     *
     * @param callback
     * @param context
     */
    public void doLoginIn(ILoginManagerCallBack callback, Context context) {
        // Unlike doLogin and doThridPartLogin, this entry point also stores the callback. That
        // routes later login and register failures away from the toasts.
        mLoginResultCallback = callback;
        mContext = context;
        Intent intent = new Intent(context, LoginFragment.class);
        context.startActivity(intent);
    }

    /**
     * wanba用户登陆的入口
     *
     * @param context
     */
    public void doLogin(Context context) {
        // Leaves any earlier callback in place, so failures may still go to a callback stored by a
        // previous doLoginIn.
        Intent intent = new Intent(context, WanbaLoginFragment.class);
        context.startActivity(intent);
        mContext = context;
    }

    /**
     * qq/新浪登录
     */
    public void doThridPartLogin(Context context, boolean isThirdPart) {
        Intent intent = new Intent(context, LoginFragment.class);
        context.startActivity(intent);
        mIsThridPart = isThirdPart;
        mContext = context;
    }

    /**
     * 注册支持的登陆方式，如果需要自己添加其他登陆渠道，可以修改这个函数
     */
    private void registerSupportLoginMode() {
        // Of the four helpers, only the QQ helper gets an init call.
        ILogin qq_helper = new QQLoginHelper();
        qq_helper.init();
        ILogin sina_helper = new SinaLoginHelper();
        ILogin wanba_helper = new WanBaLoginHelper();
        ILogin register_helper = new RegisterLoginHelper();
        mLoginMap.put(LOGIN_TYPE_QQ, qq_helper);
        mLoginMap.put(LOGIN_TYPE_SINA, sina_helper);
        mLoginMap.put(LOGIN_TYPE_WANBA, wanba_helper);
        mLoginMap.put(LOGIN_TYPE_REGISTER, register_helper);
    }

    /**
     * 本来保存了sessionid，直接自动登录一下。
     */
    public void autoLogin() {
        // Sends a session-id login only when the user is not logged in and the stored session id
        // is non-empty. The stored mobile is passed along, and the reply is handled by the same
        // login branch as a manual login.
        if (!isLogin()
                && AppEngine.getInstance().getSettings().getUserSessionId() != null
                && !TextUtils.isEmpty(AppEngine.getInstance().getSettings()
                .getUserSessionId()))
            HttpHelper.doLogin(handler,
                    CSProto.eLoginType.LOGIN_TYPE_SID,
                    AppEngine.getInstance().getSettings().getUserMobile(),
                    null, null);
    }

    /**
     * When set, this flag suppresses only the success toast in the detail branch. Every other step
     * of the login runs as usual.
     */
    private boolean mIsSpalshlogin = false;
    /**
     * 登陆底层回调的handler
     */
    Handler handler = new Handler(AppEngine.getInstance().getContext().getMainLooper()) {
        @Override
        public void handleMessage(final Message msgs) {
            // Failure path. Commands other than the four listed fall through with nothing shown or
            // sent, and a null obj is ignored as well.
            if (!checkNetworkResult(msgs)) {
                if (msgs.obj != null) {
                    int cmd = (Integer) msgs.obj;
                    if (cmd == 2004) {
                        Toast.makeText(
                                WBApplication.getSelf(),
                                WBApplication.getSelf().getString(R.string.net_login_error),
                                Toast.LENGTH_LONG).show();
                        sendLoginFailNotify(RET_SERVER_ERROR);
                    } else if (cmd == 2011) {
                        Toast.makeText(WBApplication.getSelf(),
                                WBApplication.getSelf().getString(R.string.get_userdetail_net_erro),
                                Toast.LENGTH_LONG).show();
                        // By the time a detail request fails, the login reply has already stored
                        // the login info. Resetting the status to 0 keeps isLogin false.
                        AppEngine.getInstance().getLoginInfoManager().setLoginStatus(0);
                        sendLoginFailNotify(RET_SERVER_ERROR);
                    }else if (cmd == 2003) {
                        Toast.makeText(
                                WBApplication.getSelf(),
                                WBApplication.getSelf().getString(R.string.net_login_error),
                                Toast.LENGTH_LONG).show();
                        sendLoginFailNotify(RET_SERVER_ERROR);
                    }
                    else if (cmd == 2005) {
                        sendLoginOutFailNotify(RET_NETWORK_ERROR);
                    }
                }
                return;
            } else {
                // Logout reply.
                if (msgs.arg1 == 2005) {

                    CSProto.UserLogoutSC sc = (CSProto.UserLogoutSC) msgs.obj;
                    int ret = sc.getRcode().getNumber();
                    if (sc != null) {
                        if (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {

                            // On success, badge state is cleared first. Then the status becomes 1
                            // and the session id, deadline, mobile, third-party info, user infos
                            // and login info are all wiped. Only after that are the event and the
                            // listener fired, so both see the logged-out state.
                            clearCacheData();

                            AppEngine.getInstance().getLoginInfoManager().setLoginStatus(1);

                            AppEngine.getInstance().getLoginInfoManager().delThirdLoginInfo();
                            AppEngine.getInstance().getSettings().setUserSeesionId(null);
                            AppEngine.getInstance().getSettings().setUserSessionDeadLine(0);
                            AppEngine.getInstance().getSettings().setUserMobile(null);

                            AppEngine.getInstance().getLoginInfoManager().setUserInfos(null);
                            AppEngine.getInstance().getLoginInfoManager().setLoginInfo(null);
                            AppEngine.thirdUserInfo = null;
                            sendLoginOutSuccNotify();
                            if(null != mLogoutResultListener){
                                mLogoutResultListener.OnLogoutResult(true);
                            }
                        } else {
                            // A failed logout passes the server rcode number on as the event code.
                            sendLoginOutFailNotify(ret);
                        }
                    } else {
                        sendLoginOutFailNotify(RET_SERVER_ERROR);
                    }
                    return;
                } else if (msgs.arg1 == 2004) {
                    CSProto.UserLoginSC sc = (CSProto.UserLoginSC) msgs.obj;
                    int ret = sc.getRcode().getNumber();
                    if (sc != null
                            && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                        // The account-switch check reads the stored id before it is updated below.
                        // The cache clear it triggers is posted back to this handler, so it runs
                        // on the main looper.
                        final boolean switchedAccount = isSwitchAccount(sc);
                        AppThreadPoolService.getInstance().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (switchedAccount) {
                                            final Runnable r = new Runnable() {
                                                public void run() {
                                                    clearCacheData();
                                                }
                                            };
                                            post(r);
                                        }
                                    }
                                });

                        // The session, deadline and mobile are saved before handleLoginSuccData
                        // runs. That method still compares against the previously stored user id
                        // until its own setLoginInfo call.
                        AppEngine.getInstance().getSettings().setUserSeesionId(sc.getSession().getSid());
                        AppEngine.getInstance().getSettings().setUserSessionDeadLine(sc.getSession().getDeadline());
                        AppEngine.getInstance().getSettings().setUserMobile(sc.getMobile());

                        handleLoginSuccData(sc.getMiniInfo());

                        // The Umeng event is sent only if isLogin already holds at this point.
                        senUmengCount(sc);
                        // The detail reply returns to this handler as 2011, and only that reply
                        // completes the login.
                        HttpHelper.getUserDetail(handler, sc.getMiniInfo().getUid());
                    } else {
                        // A failed login goes either to the stored callback as (false, rcode) or,
                        // without a callback, to a toast for rcodes 6 and 5. In the toast case the
                        // stored mobile is also cleared. Either way the fail event is sent with
                        // the rcode.
                        if (mLoginResultCallback != null) {
                            mLoginResultCallback.onLoginResult(false, ret);
                        } else {
                            if (ret == 6) {
                                Toast.makeText(AppEngine.getInstance().getContext(), R.string.no_account, Toast.LENGTH_SHORT).show();
                            } else if (ret == 5) {
                                Toast.makeText(AppEngine.getInstance().getContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
                            }
                            AppEngine.getInstance().getSettings().setUserMobile(null);
                        }
                        sendLoginFailNotify(ret);
                    }
                } else if (msgs.arg1 == 2011) {
                    // User detail reply, which is the last step of both the login and register
                    // flows.
                    CSProto.UserGetDetailSC sc = (CSProto.UserGetDetailSC) msgs.obj;
                    int ret = sc.getRcode().getNumber();
                    if (sc != null
                            && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                        handleUserDetailSucData(sc.getDetail());

                        // In the custom-edition build, a user who follows no games is subscribed
                        // to the configured game id.
                        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                            if (sc.getDetail().getFollowedGamesList() == null
                                    || sc.getDetail().getFollowedGamesList().size() == 0) {
                                //主动订阅家族
                                List<Integer> tempGamesList = new ArrayList<Integer>();
                                tempGamesList.add(AppEngine.getInstance().getAppConfig().getGameID());
                                HttpHelper.followUserOrGame(
                                        AppEngine.getInstance().getCommonHandler(),
                                        CSProto.eBodyDimen.BODY_DIMEN_GAME, tempGamesList);
                            }
                        }
                        // Config data is requested here only if it has not already been fetched.
                        if (!AppEngine.bGetConfigSuc) {
                            HttpHelper.getConfigData(AppEngine.getInstance().getCommonHandler());
                        }

                        //显示 登陆成功
                        if (!mIsSpalshlogin) {
                            Toast.makeText(AppEngine.getInstance().getContext(), R.string.login_suc,
                                    Toast.LENGTH_SHORT).show();
                        }

                        HttpHelper.getUserYoubi(AppEngine.getInstance().getCommonHandler(),
                                mContext, sc.getDetail().getYsxUid());
                        // Posting defers the success event to a later turn of the main looper,
                        // after the rest of this message's work has run.
                        final Runnable r = new Runnable() {
                            public void run() {
                                sendLoginSuccNotify();
                            }
                        };
                        post(r);

                    } else {
                        // A failed detail reply resets the status to 0, so a login that got a
                        // session but no detail still does not count as logged in.
                        Toast.makeText(AppEngine.getInstance().getContext(), R.string.get_userdetail_fail,
                                Toast.LENGTH_SHORT).show();
                        AppEngine.getInstance().getLoginInfoManager()
                                .setLoginStatus(0);
                        sendLoginFailNotify(ret);
                    }
                } else if (msgs.arg1 == 2003) {
                    // Register reply. Unlike login, it stores the session id and deadline but not
                    // the mobile, and it sends no Umeng event.
                    CSProto.UserRegisterSC sc = (CSProto.UserRegisterSC) msgs.obj;
                    int ret = sc.getRcode().getNumber();
                    if (sc != null
                            && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
                        AppEngine.getInstance().getSettings()
                                .setUserSeesionId(sc.getSession().getSid());
                        AppEngine
                                .getInstance()
                                .getSettings()
                                .setUserSessionDeadLine(
                                        sc.getSession().getDeadline());

                        handleLoginSuccData(sc.getMiniInfo());
                        HttpHelper.getUserDetail(handler, sc.getMiniInfo().getUid());

                    } else {
                        // Without a callback, rcodes 6, 5 and 4 get their own toasts and any other
                        // rcode gets the generic system-error toast. The fail event is sent in
                        // every case.
                        if (mLoginResultCallback != null) {
                            mLoginResultCallback.onLoginResult(false, ret);
                        } else {
                            if (ret == 6) {
                                Toast.makeText(AppEngine.getInstance().getContext(), R.string.no_account, Toast.LENGTH_SHORT).show();
                            } else if (ret == 5) {
                                Toast.makeText(AppEngine.getInstance().getContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show();
                            } else if (ret == 4) {
                                Toast.makeText(AppEngine.getInstance().getContext(), R.string.already_has_nickname, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AppEngine.getInstance().getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        sendLoginFailNotify(ret);
                    }
                }

            }

        }
    };


    /**
     * 构造向友盟发送登录事件的参数
     *
     * @param sc
     */
    private void senUmengCount(CSProto.UserLoginSC sc) {
        // The reply's login type number picks the label: 3 gives sina, 2 gives qq and 0 gives
        // wanba. Any other number sends nothing. The current activity is cast to BaseActivity for
        // the call.
        if (isLogin()) {
            BaseActivity curActivity = (BaseActivity) AppEngine.getInstance().getCurrActivity();
            int logintype = sc.getLoginType().getNumber();
            if (logintype == 3) {
                MobclickAgent.onEvent(curActivity, "131", "sina");
            } else if (logintype == 2) {
                MobclickAgent.onEvent(curActivity, "131", "qq");
            } else if (logintype == 0) {
                MobclickAgent.onEvent(curActivity, "131", "wanba");
            }
        }
    }

    /**
     * 生成友盟推送自定义参数
     *
     * @param sc
     * @return
     */
    private String getJsonText(CSProto.UserLoginSC sc) {
        // Builds a JSON string with five fields from the reply's mini info: uid, nickname, sex
        // number, level and portrait URL.
        JsonObject obj = new JsonObject();
        obj.addProperty("userid", sc.getMiniInfo().getUid());
        obj.addProperty("username", sc.getMiniInfo().getNickname());
        obj.addProperty("sex", sc.getMiniInfo().getSex().getNumber());
        obj.addProperty("level", sc.getMiniInfo().getLevel());
        obj.addProperty("headpic", sc.getMiniInfo().getPortraitUrl());
        return obj.toString();
    }

    /**
     * Both getters return the same handler that receives the login, detail, register and logout
     * replies.
     */
    public Handler getHandler() {
        return handler;
    }

    public Handler getLoginManagerHandler() {
        return handler;
    }

    /**
     * Always reports success, passing ret through unchanged.
     */
    private void onLoginResult(int ret) {
        if (mLoginResultCallback != null) {
            mLoginResultCallback.onLoginResult(true, ret);
        }
    }

    /**
     * 设置是否启动页登录
     *
     * @param isSplashLogin
     */
    public void setIsSpalshLogin(boolean isSplashLogin) {
        mIsSpalshlogin = isSplashLogin;

    }


    /**
     * Returns true only for what equal to 1. For example, a message with what 0 returns false and
     * takes the failure branch of the handler.
     */
    public static boolean checkNetworkResult(Message msgs) {
        boolean ret = true;
        if (msgs.what != 1) {
            ret = false;
        }
        return ret;
    }

    /**
     * 删除当前草稿信息
     */
    private void deleDraft() {
        // Deletes the type-1 draft, then clears each stored forum post field: content, three
        // pictures and selected game id. Each field's current value is read first and passed to
        // its delete method.
        DraftDataMananger.getInstance().deleteDraftByType(1);
        String content = AppEngine.getInstance().getSettings().getBbsAddContent();

        String str1 = AppEngine.getInstance().getSettings().getBbsAddPic1();
        String str2 = AppEngine.getInstance().getSettings().getBbsAddPic2();
        String str3 = AppEngine.getInstance().getSettings().getBbsAddPic3();

        int gid = AppEngine.getInstance().getSettings().getBbsAddSelectedGameId();
        AppEngine.getInstance().getSettings().delBbsAddContent(content);
        AppEngine.getInstance().getSettings().delBbsAddPic1(str1);
        AppEngine.getInstance().getSettings().delBbsAddPic2(str2);
        AppEngine.getInstance().getSettings().delBbsAddPic3(str3);
        AppEngine.getInstance().getSettings().delBbsAddSelectedGameId(gid);


    }

    /**
     * 处理初次登录成功的数据
     */
    private void handleLoginSuccData(CSProto.UserMiniInfo miniInfo) {
        // checkFristLogin must run before setLoginInfo because it compares the new uid with the
        // stored one. Likewise, alias removal and draft deletion use the old stored id. The id is
        // read again after setLoginInfo to add the new alias, and ids of 1 or less get no alias.
        // Game config is skipped when the PTB game id is 10000, and any stored orders are re-sent
        // afterwards.
        checkFristLogin(miniInfo);
        //初始支持别名推送
        if (AppEngine.getInstance().getSettings().getUserId() > 1) {
            WBApplication.getSelf().asynRemoveAlias(AppEngine.getInstance().getSettings().getUserId());
            if (AppEngine.getInstance().getSettings().getUserId() != miniInfo.getUid()) {
                deleDraft();
            }

        }
        AppEngine.getInstance().getLoginInfoManager().setLoginInfo(miniInfo);
        if (AppEngine.getInstance().getSettings().getUserId() > 1) {
            WBApplication.getSelf().asynAddAlias(AppEngine.getInstance().getSettings().getUserId());
        }
        if (AppEngine.getInstance().getAppConfig().getPTBGameID() != 10000) {
            HttpHelper.getGameConfig(
                    AppEngine.getInstance().getCommonHandler());
        }
        //登录成功后，发送openUDID和uid到友盟服务器
        uploadUmengUserInfo();
        sendOrderInfoToServerIfNeed();
    }

    /**
     * 处理用户详情成功的数据
     *
     * @param userDetail
     */
    private void handleUserDetailSucData(final CSProto.UserDetail userDetail) {
        // The steps run in order. The detail is stored, followed games are synced using
        // mIsFristLogin, and the followed list is re-read from the family manager and cached. That
        // same list then feeds the steward check and the public-number request.
        AppEngine.getInstance().getLoginInfoManager().setUserDetailInfo(userDetail);
        syncFollowedFamilies(userDetail);
        //缓存 订阅的家族
        List<CSProto.GameMiniInfo> followList = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilies(true, true);
        FamilyCacheMananger.getInstance().cacheFollowedFamilyData(followList);
        //判断是否为管家
        getStewardPower(userDetail);
        //获取公众号列表
        getPublicNumberList(followList);
    }

    /**
     * 获取订阅游侠家的公众号列表
     *
     * @param followList
     */
    private void getPublicNumberList(List<CSProto.GameMiniInfo> followList) {
        // The custom-edition build asks only for the configured game id. Otherwise the list holds
        // the followed games' ids in order, so a follow list with games 7 and 9 sends [7, 9].
        List<Integer> gameIDs = new ArrayList<>();
        if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
            gameIDs.clear();
            gameIDs.add(AppEngine.getInstance().getAppConfig().getGameID());
        } else {
            for (int i = 0; i < followList.size(); i++) {
                gameIDs.add(i, followList.get(i).getGameId());
            }
        }
        HttpHelper.getPublicNumberAccountList(AppEngine.getInstance().getCommonHandler(), gameIDs, CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER, CSProto.eSlide.SLIDE_DOWN, null, null);
    }

    /**
     * 判断是否为管家
     *
     * @param userDetail
     */
    private void getStewardPower(CSProto.UserDetail userDetail) {
        // When there are no positions, null is stored, which drops any positions kept from an
        // earlier account.
        if (userDetail != null && userDetail.getPositionsList() != null && userDetail.getPositionsList().size() != 0) {
            StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(userDetail.getPositionsList());
        } else {
            StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(null);
        }
    }

    /**
     * 将openudid和uid发送到 服务器
     */
    private void uploadUmengUserInfo() {
        HttpHelper.uploadUmengPushInfo(handler);
    }

    /**
     * 初次登录判断
     *
     * @param miniInfo
     */
    private void checkFristLogin(CSProto.UserMiniInfo miniInfo) {
        // The uid decides the flag. A new uid of 1 or less sets it false. A stored id of 0 or 1,
        // or a stored id different from the new one, sets it true. For example, stored 1 and new
        // 500 gives true, while stored 500 and new 500 keeps the earlier value.
        if (miniInfo.getUid() <= 1) {
            mIsFristLogin = false;
        } else {
            int oldUserID = AppEngine.getInstance().getSettings().getUserId();
            if ((oldUserID == 0) ||
                    (oldUserID == 1)) {
                mIsFristLogin = true;
            } else if (oldUserID != miniInfo.getUid()) {

                // 切换账号时也按首次登录处理
                mIsFristLogin = true;

            }
        }

    }

    /**
     * 同步订阅的家族
     */
    private void syncFollowedFamilies(CSProto.UserDetail userDetail) {
        //服务端返回的订阅游戏id
        List<Integer> users = new ArrayList<Integer>();
        if (userDetail != null && userDetail.getFollowedGamesList() != null && userDetail.getFollowedGamesList().size() != 0) {
            for (int i = 0; i < userDetail.getFollowedGamesList().size(); i++) {
                users.add(userDetail.getFollowedGamesList().get(i).getGameId());
            }

        }
        // This reads the detail's followed list without a null check on userDetail.
        List<CSProto.GameMiniInfo> followedList = userDetail.getFollowedGamesList();
        //如果是首次的登录且服务端订阅为空，把本地订阅的游侠家提交到服务端
        if (mIsFristLogin && (followedList == null || followedList.size() == 0)) {
            List<Integer> gameIDs = AppEngine.getInstance().getFamilyDataManager().getFollowedFamilyIDs();
            HttpHelper.followUserOrGame(
                    AppEngine.getInstance().getCommonHandler(),
                    CSProto.eBodyDimen.BODY_DIMEN_GAME, gameIDs);
        } else {
            //直接讲别的终端订阅的 游侠家同步到本地
            AppEngine.getInstance().getFamilyDataManager().syncFamilyStruts(followedList);
        }
    }

    /**
     * 发送订单信息到服务端
     */
    private void sendOrderInfoToServerIfNeed() {
        // Sends one pay-success request per stored order. A null or empty list sends nothing.
        List<CSProto.OrderStruct> dataList = OrderDataManager.getInstance().getAllOrderInfo();
        if (dataList != null && dataList.size() > 0) {
            for (CSProto.OrderStruct order : dataList) {
                HttpHelper.sendGoodStatusToPaySuc(
                        AppEngine.getInstance().getCommonHandler(), order.getOrderId());
            }
        }
    }


    public void restartAppClear() {
        // Dropping the callback sends later failures back to the toast path.
        if (mLoginResultCallback != null) {
            mLoginResultCallback = null;
        }
    }

    /**
     * 判断是否切換账号
     *
     * @param sc
     * @return
     */
    public boolean isSwitchAccount(CSProto.UserLoginSC sc) {
        // A null reply gives -1, which differs from any stored id other than -1. For example,
        // stored 0 and new 500 gives true, so the first login on a fresh install also clears the
        // badges.
        int localUserId = AppEngine.getInstance().getSettings().getUserId();
        int userId = -1;
        if (sc != null) {
            userId = sc.getMiniInfo().getUid();
        }
        return localUserId != userId;
    }


    private void clearCacheData() {
        // Resets the followed count to 0 and clears the badge manager's state, so counts from the
        // previous account are not shown.
        AppEngine.getInstance().getSettings().setFollowedCount(0);  //"我"对应的badge

        UpdateBadgeManager.getInstance().reset();
    }
}
