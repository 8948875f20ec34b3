/*
 * Holds the signed-in user's session in memory: a login status, the mini user info returned at
 * login, the full user detail and several server-sent lists, while copying selected login fields
 * into the settings object reached through AppEngine. Protobuf messages are immutable, so every
 * edit to the user detail rebuilds it from a builder seeded with the current value and replaces
 * mUserInfos. Most edit methods do nothing until setUserDetailInfo or setUserInfos has stored a
 * detail. Two edits also dispatch an event through the engine's dispatcher after the rebuild.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.seldaro.yxgl.engine.AppEngine;

import java.util.List;

public class LoginInfoManager {
    /**
     * Values for mLoginStatus; within this class only setLoginInfo with a non-null info changes
     * it, always to STATUS_LOGIN_REAL.
     */
    public static final int STATUS_NOT_LOGIN = 0;
    public static final int STATUS_LOGIN_IMEI = 1;
    public static final int STATUS_LOGIN_REAL = 2;

    /**
     * Starts at STATUS_NOT_LOGIN; setLoginStatus stores any int without checking it against the
     * constants.
     */
    private int mLoginStatus;
    private CSProto.UserDetail mUserInfos;
    private List<CSProto.AdStruct> mAdList;
    private List<CSProto.RecommendStruct> mRecommendList;//荐吧
    private List<CSProto.GroupStruct> mGroupList;
    private CSProto.StLimit mLimit;

    // 登陆返回的小的用户信息
    private CSProto.UserMiniInfo mUserMiniInfo;
    /**
     * Authentication flags copied from the last non-null detail passed to setUserDetailInfo; stays
     * 0 until then.
     */
    private int mAuthSet;

    // 用户游币数量
    private int mUserYouBiCount;

    public LoginInfoManager() {
        mLoginStatus = STATUS_NOT_LOGIN;
        mUserInfos = null;
        mAdList = null;
        mRecommendList = null;
        mGroupList = null;
        mLimit = null;
        mUserMiniInfo = null;
        mUserYouBiCount = 0;
    }

    // 登陆返回的小mr用户信息
    public void setLoginInfo(CSProto.UserMiniInfo info) {
        // A null info only clears mUserMiniInfo; the login status and the values already written
        // to settings keep their previous values.
        if (info != null) {
            setLoginStatus(STATUS_LOGIN_REAL);
            mUserMiniInfo = info;

            // Copies the uid, the ysx uid, the user flag's numeric value, the display name and the
            // portrait URL into settings, so they outlive this in-memory object.
            AppEngine.getInstance().getSettings().setUserId(info.getUid());
            int ysxUserId = info.getYsxUid();
            CSProto.eUserFlag userFlag = info.getUserFlag();
            Log.d("phil", "ysxUserId : " + ysxUserId);
            Log.d("phil", "userFlag : " + userFlag.getNumber());
            // 设置掌上使用的userId
            AppEngine.getInstance().getSettings().setYsxUserId(ysxUserId);
            // 设置玩霸标示
            AppEngine.getInstance().getSettings().setUserFlag(userFlag.getNumber());
            String userName = info.getNickname();
            // Falls back to the numeric uid when the nickname is null or empty, e.g. uid 12345
            // with no nickname is saved as the name "12345".
            if (TextUtils.isEmpty(info.getNickname())) {
                userName = String.valueOf(info.getUid());
            }
            // 保存用户昵称
            AppEngine.getInstance().getSettings().setUserName(userName);
            AppEngine.getInstance().getSettings().setUserHeadUrl(info.getPortraitUrl());
            Log.d("phil", "login headUrl : " + info.getPortraitUrl());
        } else {
            mUserMiniInfo = null;
        }
    }

    // 登陆返回的小mr用户信息的get
    public CSProto.UserMiniInfo getUserMiniInfo() {
        return mUserMiniInfo;
    }

    // 更新用户信息的接口
    public void setUserDetailInfo(CSProto.UserDetail info) {
        // A null detail is ignored, leaving the previous detail, auth set and counts in place.
        if (info != null) {
            mAuthSet = info.getAuthSet();
            //更新用户个人信息中的关注数量
            AppEngine.getInstance().getSettings().setFollowedCount(info.getStatistics().getFansNum());
            // Storing through setUserInfos also refreshes mUserYouBiCount from the detail's
            // profile.
            setUserInfos(info);
        }
    }

    // 获取用户认证信息
    public int getUserAuthSet() {
        return mAuthSet;
    }

    // 删除第三方登录信息
    public void delThirdLoginInfo() {
        // Resets the stored uid to 0 and clears the third-party fields written by
        // setThirdLoginInfo plus the cached name and head URL; the in-memory status, mini info and
        // detail are left unchanged.
        AppEngine.getInstance().getSettings().setUserId(0);
        AppEngine.getInstance().getSettings().delAccountType();
        AppEngine.getInstance().getSettings().setExpireTime(0);
        AppEngine.getInstance().getSettings().setOpenId(null);
        AppEngine.getInstance().getSettings().setAccessToken(null);
        // 清除用户昵称
        AppEngine.getInstance().getSettings().setUserName("");
        AppEngine.getInstance().getSettings().setUserHeadUrl("");
    }

    // 保存第三方登录信息
    public void setThirdLoginInfo(CSProto.ThirdUserInfo thirdInfo) {
        // thirdInfo must not be null, since its getters are called without a check.
        AppEngine.getInstance().getSettings().setAccountType(thirdInfo.getType());
        AppEngine.getInstance().getSettings().setExpireTime(thirdInfo.getExpireTime());
        AppEngine.getInstance().getSettings().setOpenId(thirdInfo.getOpenId());
        AppEngine.getInstance().getSettings().setAccessToken(thirdInfo.getToken());
    }

    public List<CSProto.GroupStruct> getGroupList() {
        return mGroupList;
    }

    public void setGroupList(List<CSProto.GroupStruct> groupList) {
        // Keeps the caller's list reference as given; getGroupList hands back that same reference.
        mGroupList = groupList;
    }

    public CSProto.UserDetail getUserInfos() {
        return mUserInfos;
    }

    public void setUserInfos(CSProto.UserDetail UserInfos) {
        // Passing null clears the detail but keeps the previous mUserYouBiCount, so getUserYouBi
        // still returns the last known balance.
        this.mUserInfos = UserInfos;
        // 同步游币数量
        if (mUserInfos != null) {
            mUserYouBiCount = mUserInfos.getProfile().getYoubi();
        }
    }

    public int getLoginStatus() {
        return mLoginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.mLoginStatus = loginStatus;
    }

    public List<CSProto.AdStruct> getAdList() {
        return mAdList;
    }

    public void setAdList(List<CSProto.AdStruct> adList) {
        this.mAdList = adList;
    }

    public List<CSProto.RecommendStruct> getRecommendList() {
        return mRecommendList;
    }

    //荐吧
    public void setRecommendList(List<CSProto.RecommendStruct> recommends) {
        this.mRecommendList = recommends;
    }

    // 修改玩霸逗与金币数
    public void setWanbaDouDanChanged(int changedScore, int changedGoldConins) {
        if (mUserInfos != null) {
            // Both deltas are added and may be negative, e.g. score 100 with changedScore -30
            // becomes 70; unlike setWanbaDouDanChangedMius the result is not kept from going below
            // zero.
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder(mUserInfos.getProfile());
            //设置玩霸逗
            profile.setScore(profile.getScore() + changedScore);
            // 设置金币数目
            profile.setWbd(profile.getWbd() + changedGoldConins);
            //设置userIndos中的Profile
            builder.setProfile(profile.build());
            mUserInfos = builder.build();
        }
    }

    // 设置用户信息是否已手动修改
    public void setBModiFyUserIndo(boolean isModified) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            builder.setManualModified(isModified);
            mUserInfos = builder.build();
        }
    }

    // 设置用户游币
    public void setUserYouBi(int youbiCount) {
        // This edit has no null check, so a detail must already be stored; the detail and the
        // cached balance are updated together before event 1052 is dispatched.
        CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
        CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder(mUserInfos.getProfile());
        //设置游币数量
        profile.setYoubi(youbiCount);
        // 设置profile
        builder.setProfile(profile.build());

        mUserInfos = builder.build();
        mUserYouBiCount = youbiCount;
        sendUserInfoChangedEvent(1052);
    }

    // 获取用户游币
    public int getUserYouBi() {
        return mUserYouBiCount;
    }

    // 设置金币数
    public void setWanbaEgge(int eggeCount) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder(mUserInfos.getProfile());
            // 设置金币数目
            profile.setWbd(eggeCount);
            // 设置profile
            builder.setProfile(profile.build());
            mUserInfos = builder.build();
        }
    }

    public void setFollowedNum(int newFansNum) {
        if (mUserInfos != null) {
        }
    }

    // 修改用户关注的人数
    public void onUserAttionNumberChanged(final boolean isFollow, int followNum) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserStatistics.Builder statistics = CSProto.UserStatistics.newBuilder(mUserInfos.getStatistics());
            // The new follow count is mirrored into the settings' followed count in both branches,
            // after the statistics builder is updated.
            if (isFollow) {
                statistics.setFollowUserNum(statistics.getFollowUserNum() + followNum);
                //设置自己关注的人数量
                AppEngine.getInstance().getSettings().setFollowedCount(statistics.getFollowUserNum());
            } else {
                // Unfollowing subtracts but clamps at 0, e.g. 3 followed minus 5 gives 0 rather
                // than -2.
                statistics.setFollowUserNum(statistics.getFollowUserNum() - followNum > 0 ? statistics.getFollowUserNum() - followNum : 0);
                AppEngine.getInstance().getSettings().setFollowedCount(statistics.getFollowUserNum());
            }
            //设置Statistics
            builder.setStatistics(statistics.build());
            mUserInfos = builder.build();
            //发送UI消息
            sendUserInfoChangedEvent(1022);
        }
    }

    public void sendUserInfoChangedEvent(int event) {
        // Wraps the event code in a message obtained from the engine's dispatcher and hands it
        // straight to dispatchMessage; both callers invoke this only after mUserInfos has been
        // replaced.
        Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(event);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
    }

    // 扣除金币
    public void setWanbaDouDanChangedMius(int changedGoldConins) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder(mUserInfos.getProfile());
            // 设置金币数目
            if ((profile.getWbd() - changedGoldConins) >= 0) {
                profile.setWbd(profile.getWbd() - changedGoldConins);
            }
            //设置userIndos中的Profile
            builder.setProfile(profile.build());
            mUserInfos = builder.build();
        }
    }

    public void setEditInfoFirstChanged(boolean isFirstExc) {
        if (mUserInfos != null) {
        }
    }

    /**
     * Only non-empty strings, a non-null sex and a positive birthTime overwrite the profile, so
     * callers pass null, empty or 0 to keep a field; a field therefore can't be cleared through
     * this method.
     */
    public void setUserInfoChanged(String nickname, CSProto.eSex sex, String sign, int birthTime, String qq, String area) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder(mUserInfos.getProfile());
            //设置昵称
            if (!TextUtils.isEmpty(nickname)) {
                profile.setNickName(nickname);
            }
            //设置签名
            if (!TextUtils.isEmpty(sign)) {
                profile.setSignature(sign);
            }
            //设置性别
            if (sex != null) {
                profile.setSex(sex);
            }
            //设置出生时间
            if (birthTime > 0) {
                profile.setBirthTime(birthTime);
            }
            //设置QQ
            if (!TextUtils.isEmpty(qq)) {
                profile.setQq(qq);
            }
            //设置来自
            if (!TextUtils.isEmpty(area)) {
                profile.setLocation(area);
            }
            // 设置profile
            builder.setProfile(profile.build());
            mUserInfos = builder.build();
        }
    }

    // 修改用户头像
    public void setUserHeadChanged(String newHeadUrl) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder(mUserInfos.getProfile());
            //设置新的头像
            if (!TextUtils.isEmpty(newHeadUrl)) {
                profile.setPortraitUrl(newHeadUrl);
            }
            // 设置profile
            builder.setProfile(profile.build());
            mUserInfos = builder.build();
        }
    }

    // 设置签到状态
    public void setIsTodatSigned(boolean isSigned, int continueSigned) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            CSProto.UserStatistics.Builder statistics = CSProto.UserStatistics.newBuilder(mUserInfos.getStatistics());
            // The signed-today flag sits on the detail itself while the consecutive count sits in
            // its statistics, so both builders are updated before the single build.
            builder.setTodaySignined(isSigned);
            statistics.setConsSigninNum(continueSigned);
            //设置Statistics
            builder.setStatistics(statistics.build());
            mUserInfos = builder.build();
        }
    }

    // 设置邀请码
    public void setInvateCode(String code) {
        if (mUserInfos != null) {
            CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder(mUserInfos);
            // Protobuf builder setters reject null, so code must be non-null whenever a detail is
            // stored.
            builder.setInviteCode(code);
            mUserInfos = builder.build();
        }
    }


    public void setLimitInfo(CSProto.StLimit limit) {
        // Kept apart from the user detail, so it is unaffected by setUserInfos or the profile
        // edits.
        mLimit = limit;
    }

    public CSProto.StLimit getLimitInfo() {
        return mLimit;
    }
}
