/*
 * Converts two protocol user types, the forum user and the mini info, into a CSProto.UserDetail by
 * copying fields one by one into the detail's builders. One shared instance is created lazily on
 * the first getmInstance call. It holds no fields, so each conversion depends only on its
 * argument. A null argument gives null.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

public class ExhangeUserInfoAndUserDetail {
    private static ExhangeUserInfoAndUserDetail mInstance;

    /**
     * Creates the instance on the first call; later calls return that same one.
     */
    public static  ExhangeUserInfoAndUserDetail getmInstance(){
        if(mInstance == null){
            mInstance = new ExhangeUserInfoAndUserDetail();
        }
        return mInstance;
    }

    /**
     * Copies the full forum user. Identity and flags go to the top level, counters into a nested
     * UserStatistics, profile data into a nested UserProfile, and all groups are added.
     */
    public CSProto.UserDetail getUserDetail(CSProto.StForumUser userInfo){
        if(userInfo == null){
            return null;
        }
        CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder();
        builder.setUid(userInfo.getUserId());
        builder.setYsxUid(userInfo.getYsxUid());
        builder.setUserFlag(userInfo.getUserFlag());
        builder.setTodaySignined(userInfo.getBTodaySignined());
        builder.setManualModified(userInfo.getBModifiedUserInfo());
        builder.setInviteCode(userInfo.getInviteCode());
        // Translates the follow type into a relation. No and Error both become NONE, Typeed
        // becomes UNIDIR_FANS, Typeing becomes UNIDIR_FOLLOW, and EachOther becomes MUTUAL_FANS.
        // Any other value leaves the relation unset, so the built detail holds its default.
        if(userInfo.getRelations() == CSProto.eUserFollowType.E_UserFollow_TypeNo||userInfo.getRelations() == CSProto.eUserFollowType.E_UserFollow_TypeError){
            builder.setRelation(CSProto.eUserRelation.USER_RELATION_NONE);
        }else if(userInfo.getRelations() == CSProto.eUserFollowType.E_UserFollow_Typeed){
            builder.setRelation(CSProto.eUserRelation.USER_RELATION_UNIDIR_FANS);
        }else if(userInfo.getRelations() == CSProto.eUserFollowType.E_UserFollow_Typeing){
            builder.setRelation(CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW);
        }else if(userInfo.getRelations() == CSProto.eUserFollowType.E_UserFollow_TypeEachOther){
            builder.setRelation(CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS);
        }
        // Field names differ between the two types: the following count becomes the followed-user
        // count, and the followed count becomes the fans count.
        CSProto.UserStatistics.Builder statics = CSProto.UserStatistics.newBuilder();
        statics.setConsSigninNum(userInfo.getContinueSignedDays());
        statics.setFollowUserNum(userInfo.getFollowingNum());
        statics.setFansNum(userInfo.getFollowedNum());
        statics.setFavoriteNum(userInfo.getFavoriteNum());
        statics.setTopicNum(userInfo.getTopicNum());
        statics.setVideoNum(userInfo.getVideoNum());
        builder.setStatistics(statics.build());

        // The source getters map onto differently named profile fields: getDescText to signature,
        // getHeadLevel to level, getUserName to nickname and getGoldCoins to wbd.
        CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder();
        profile.setPortraitUrl(userInfo.getUserHeadPic());
        profile.setScore(userInfo.getScores());
        profile.setQq(userInfo.getQQ());
        profile.setSignature(userInfo.getDescText());
        profile.setBirthTime(userInfo.getBirthTime());
        profile.setLevel(userInfo.getHeadLevel());
        profile.setLocation(userInfo.getLocation());
        profile.setNickName(userInfo.getUserName());
        profile.setSex(userInfo.getSex());
        profile.setWbd(userInfo.getGoldCoins());
        profile.setYoubi(userInfo.getYoubi());
        builder.setProfile(profile.build());
        builder.addAllGroups(userInfo.getGroupsList());
        return builder.build();
    }

    /**
     * The mini form fills only identity, flags, part of the profile and the groups. Relation,
     * statistics and the remaining profile fields stay unset.
     */
    public CSProto.UserDetail getUserDetail(CSProto.UserMiniInfo userInfo){
        if(userInfo == null){
            return null;
        }
        CSProto.UserDetail.Builder builder = CSProto.UserDetail.newBuilder();
        builder.setUid(userInfo.getUid());
        builder.setYsxUid(userInfo.getYsxUid());
        builder.setUserFlag(userInfo.getUserFlag());
        CSProto.UserProfile.Builder profile = CSProto.UserProfile.newBuilder();
        profile.setPortraitUrl(userInfo.getPortraitUrl());
        profile.setLevel(userInfo.getLevel());
        profile.setNickName(userInfo.getNickname());
        profile.setSex(userInfo.getSex());
        profile.setWbd(userInfo.getWbd());
        builder.setProfile(profile.build());
        builder.addAllGroups(userInfo.getGroupsList());
        return builder.build();
    }

}
