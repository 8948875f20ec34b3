/*
 * A larger version of the avatar widget, with the same layout roles, clickability flag and click
 * routing. Here URLs are rewritten to 88x88 and loaded with a circle option of 75.
 * setHeadAndFlag(user, context) loads the avatar, picks the badge and attaches the click listener.
 * Badges follow the same group priority and first-medal fallback. When neither applies, the badge
 * shows a level icon derived from the profile level, or is made invisible when no icon matches
 * that level.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto.StMedal;
import CSProtocol.CSProto.UserDetail;
import CSProtocol.CSProto.eAdvancedGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户头像View，自定义控件
 * 
 */
public class HeadViewLarge extends RelativeLayout {

    /**
     * Used only for the URL rewrite in setHead; the layout size comes from the inflated layout.
     */
    private static final int HEAD_WIDTH = 88;
    private static final int HEAD_HEIGHT = 88;
    private Context mContext;
    private ImageView ivHead;
    private ImageView ivHeadFlag;
    /**
     * Checked once, by setOnClickEvent, when setHeadAndFlag runs.
     */
    private boolean clickable = true;
    
    public HeadViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.userhead_large, this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHeadFlag = (ImageView) findViewById(R.id.ivHeadFlag);
    }

    public ImageView getIvHead() {
        return ivHead;
    }

    public ImageView getIvHeadFlag() {
        return ivHeadFlag;
    }
    
    public void setHeadAndFlag(UserDetail user, Context context) {
        if (user == null) {
            ivHead.setImageResource(R.drawable.default_head_large);
            ivHeadFlag.setVisibility(View.GONE);
        } else {
            
            setHead(user.getProfile().getPortraitUrl());
            setHeadFlag(user);
            setOnClickEvent(user, context);
        }
    }
    
    public boolean getCanClickable() {
        return this.clickable;
    }

    public void setCanClick(boolean isClick) {
        this.clickable = isClick;
    }
    
    private void setOnClickEvent(final UserDetail user, final Context context) {
        if (user == null) {
            return;
        }
        // The listener is attached only while clickable is true; a later setCanClick does not
        // remove it.
        if (getCanClickable()) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAuthedUser(user)) {
                        IntentForwardUtils.gotoPublicNumberUserCenterActivity(
                                context, user.getUid(), false);
                    } else {
                        // Same routing as the smaller view, but the regular user center call has
                        // no trailing 0 argument.
                        IntentForwardUtils.gotoUserCenterActivity(context,user.getUid(),
                                user.getYsxUid()
                                		+ "",user.getUserFlag().getNumber());
                    }
                }
            });
        }
    }
    
    private boolean isAuthedUser(final UserDetail user) {
        boolean result = false;
        List<eAdvancedGroup> groupList = user.getGroupsList();
        for (eAdvancedGroup group : groupList) {
            if (group == eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                result = true;
                break;
            }
        }
        return result;
    }
    

    
    public void setHeadImage(int resId){
        ivHead.setImageResource(resId);
        // Removes any listener that setHeadAndFlag attached.
        this.setOnClickListener(null);
    }

    public void setHead(String url) {
        boolean isEmpty = TextUtils.isEmpty(url);
        if (isEmpty) {
            ivHead.setImageResource(R.drawable.default_head_large);
        } else {
            final String url2;
            // Host URLs without the imageView2 marker are rewritten to 88x88; all other URLs load
            // as given.
            if (url.startsWith("http://img.imagecdn.example")
                    && !url.contains("imageView2")) {
                url2 = CommonUtils.getTargetImagUrl(url, HEAD_WIDTH,
                        HEAD_HEIGHT);
            } else {
                url2 = url;
            }

            // The circle option size is fixed here at 75, whatever the view's layout size.
            ImageLoader.getInstance().displayImage(url2, ivHead, ImageLoaderUtils.getCircleOption(75));

        }
    }

    /** 设置头像角标 */
    public void setHeadFlag(UserDetail user) {
        // A group badge takes precedence, then a medal image, then a level icon.
        int res = getHeadGroupFlag(user);
        if (res == -1) {
            String url = getHeadXunZhangFlag(user);
            if (!TextUtils.isEmpty(url)) {
                // Here the badge is made visible before its image loads, and no listener is
                // attached.
                ivHeadFlag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, ivHeadFlag);
            } else {
                ivHeadFlag.setVisibility(View.VISIBLE);
                // The profile level is shown one higher. For example, level 1 gives 2 and
                // icon_level2, and level 4 gives icon_level5. Level 0, or level 5 and above, falls
                // to the default case and hides the badge with INVISIBLE, which still keeps its
                // space in the layout.
                int showLevel = user.getProfile().getLevel() + 1;
                switch (showLevel) {
                    case 2:
                        ivHeadFlag.setImageResource(R.drawable.icon_level2);
                        break;
                    case 3:
                        ivHeadFlag.setImageResource(R.drawable.icon_level3);
                        break;
                    case 4:
                        ivHeadFlag.setImageResource(R.drawable.icon_level4);
                        break;
                    case 5:
                        ivHeadFlag.setImageResource(R.drawable.icon_level5);
                        break;
                    default:
                        ivHeadFlag.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        } else {
            ivHeadFlag.setImageResource(res);
            ivHeadFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取头像右上角勋章图标地址
     * */
    private String getHeadXunZhangFlag(UserDetail user) {
        // Returns the first medal's small image URL, or null.
        String result = null;
        if (user != null) {
            List<StMedal> medalsList = user.getMedalsList();
            if (medalsList != null && medalsList.size() != 0) {
                result = medalsList.get(0).getMedalUrlSmall();
            }
        }
        return result;
    }

    /**
     * Uses the same priority as HeadView: official, legendary, expert, then V user, otherwise -1.
     */
    private int getHeadGroupFlag(UserDetail user) {
        int iRet = -1;
        if (user == null) {
            return iRet;
        }
        List<eAdvancedGroup> userGroup = user.getGroupsList();
        if (userGroup == null || userGroup.size() == 0) {
            return iRet;
        }
        int nSize = userGroup.size();
        for (int i = 0; i < nSize; i++) {
            if (userGroup.get(i) == eAdvancedGroup.ADVANCED_GROUP_OFFICIAL) {
                return R.drawable.icon_usermark_guan;
            }
        }
        for (int i = 0; i < nSize; i++) {
            if (userGroup.get(i) == eAdvancedGroup.ADVANCED_GROUP_LEGENDARY) {
                return R.drawable.icon_usermark_god;
            }
        }
        for (int i = 0; i < nSize; i++) {
            if (userGroup.get(i) == eAdvancedGroup.ADVANCED_GROUP_EXPERT) {
                return R.drawable.icon_usermark_zhuan;
            }
        }
        for (int i = 0; i < nSize; i++) {
            if (userGroup.get(i) == eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                return R.drawable.icon_usermark_v;
            }
        }
        return iRet;
    }

}
