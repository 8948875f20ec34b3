/*
 * Shows a user's round avatar with a small badge in its corner and, on tap, opens that user's
 * profile page. setHeadAndFlag is the main entry point: it loads the portrait, picks one badge,
 * and attaches the click handler. The badge comes from the user's group (official, legendary,
 * expert, V user, in that priority), else the first medal image, else a level icon. The clickable
 * flag is shared state read only when setHeadAndFlag attaches the listener, so setCanClick must be
 * called before it.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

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

public class HeadViewSpecialAreaMember extends RelativeLayout {
    /**
     * Width and height handed to CommonUtils.getTargetImagUrl when the portrait URL is rewritten
     * in setHead.
     */
    private static final int HEAD_WIDTH = 88;
    private static final int HEAD_HEIGHT = 88;
    private ImageView ivHead;
    private ImageView ivHeadFlag;
    /**
     * Checked only inside setOnClickEvent, so changing it later does not remove a listener that is
     * already attached.
     */
    private boolean clickable = true;

    private Context mContext;

    public HeadViewSpecialAreaMember(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates into this view itself; the layout must contain ivHead and ivHeadFlag or the two
        // fields below end up null.
        inflate(context, R.layout.userhead_special_area_member, this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHeadFlag = (ImageView) findViewById(R.id.ivHeadFlag);
    }

    public ImageView getIvHead() {
        return ivHead;
    }

    public ImageView getIvHeadFlag() {
        return ivHeadFlag;
    }

    /**
     * A null user gets the default avatar and a hidden badge but leaves any earlier click listener
     * in place; otherwise head, badge and listener are set in that order.
     */
    public void setHeadAndFlag(final CSProto.UserDetail user, final Context context) {
        if (user == null) {
            ivHead.setImageResource(R.drawable.default_head_large);
            ivHeadFlag.setVisibility(View.GONE);
            return;
        }

        setHead(user.getProfile().getPortraitUrl());
        setHeadFlag(user);
        setOnClickEvent(user, context);
    }

    public boolean getCanClickable() {
        return clickable;
    }

    /**
     * Affects only later setHeadAndFlag calls, not a listener set earlier.
     */
    public void setCanClick(boolean isClick) {
        clickable = isClick;
    }

    private void setOnClickEvent(final CSProto.UserDetail user, final Context context) {
        // When clicking is disabled no listener is set at all, so a listener from an earlier user
        // stays attached.
        if (user == null || !getCanClickable()) {
            return;
        }
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // V users open the public-number user center; everyone else opens the normal user
                // center with uid, ysxUid as a string and the numeric user flag.
                if (isAuthedUser(user)) {
                    IntentForwardUtils.gotoPublicNumberUserCenterActivity(context, user.getUid(), false);
                } else {
                    IntentForwardUtils.gotoUserCenterActivity(context, user.getUid(), user.getYsxUid() + "",
                            user.getUserFlag().getNumber());
                }
            }
        });

    }

    /**
     * Linear scan of the user's groups that stops at the first ADVANCED_GROUP_V_USER entry; an
     * empty list gives false.
     */
    private boolean isAuthedUser(CSProto.UserDetail user) {
        boolean isAuthedUser = false;
        List<CSProto.eAdvancedGroup> groupList = user.getGroupsList();
        for (CSProto.eAdvancedGroup group : groupList) {
            if (group == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                isAuthedUser = true;
                break;
            }
        }
        return isAuthedUser;
    }

    public void setHeadImage(int resId) {
        ivHead.setImageResource(resId);
        // A fixed image means a local placeholder, so any click listener is removed.
        setOnClickListener(null);
    }

    public void setHead(final String url) {
        if (TextUtils.isEmpty(url)) {
            ivHead.setImageResource(R.drawable.default_head_large);
        } else {
            String target = url;
            // Only URLs with this fixed prefix that lack an "imageView2" segment are rewritten;
            // all other URLs load unchanged.
            if (url.startsWith("http://img.host.example") && !url.contains("imageView2")) {
                target = CommonUtils.getTargetImagUrl(url, HEAD_WIDTH, HEAD_HEIGHT);
            }
            // Loaded asynchronously with a circular display option, so the image appears after
            // this method returns.
            ImageLoader.getInstance().displayImage(target, ivHead,
                    ImageLoaderUtils.getCircleOption(75));
        }
    }

    /**
     * getHeadGroupFlag returns -1 when no known group applies; only then are medals and levels
     * considered.
     */
    public void setHeadFlag(CSProto.UserDetail user) {
        int res = getHeadGroupFlag(user);
        if (res == -1) {
            // The medal image is loaded from its URL; an empty or missing medal falls through to
            // the level icon.
            String url = getHeadXunZhangFlag(user);
            if (!TextUtils.isEmpty(url)) {
                ivHeadFlag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, ivHeadFlag);
            } else {
                ivHeadFlag.setVisibility(View.VISIBLE);
                // The profile level is shown one higher: level 1 gives showLevel 2 and
                // icon_level2, level 4 gives icon_level5.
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
                // Levels 0 and below or 5 and above hide the badge but keep its space, since
                // INVISIBLE rather than GONE is used.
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
     * Takes only the small image URL of the first medal; returns null for a null user or an empty
     * medal list.
     */
    private String getHeadXunZhangFlag(CSProto.UserDetail user) {
        String url = null;
        if (user != null) {
            List<CSProto.StMedal> mLis = user.getMedalsList();
            if (mLis != null && mLis.size() != 0) {
                url = mLis.get(0).getMedalUrlSmall();
            }
        }
        return url;
    }

    /**
     * Returns a drawable id, or -1 for a null user, no groups, or none of the four groups below.
     */
    private int getHeadGroupFlag(CSProto.UserDetail user) {
        int res = -1;
        if (user != null) {
            List<CSProto.eAdvancedGroup> userGroup = user.getGroupsList();
            if (userGroup == null || userGroup.size() == 0) {
                return res;
            }

            //进行显示等级的操作
            int groupLen = userGroup.size();
            // Each group is searched in its own full pass so priority comes from loop order, not
            // list order: groups [V_USER, EXPERT] give the expert icon.
            for (int i = 0; i < groupLen; i++) {
                if (userGroup.get(i) == CSProto.eAdvancedGroup.ADVANCED_GROUP_OFFICIAL) {
                    res = R.drawable.icon_usermark_guan;
                    return res;
                }
            }
            for (int i = 0; i < groupLen; i++) {
                if (userGroup.get(i) == CSProto.eAdvancedGroup.ADVANCED_GROUP_LEGENDARY) {
                    res = R.drawable.icon_usermark_god;
                    return res;
                }
            }
            for (int i = 0; i < groupLen; i++) {
                if (userGroup.get(i) == CSProto.eAdvancedGroup.ADVANCED_GROUP_EXPERT) {
                    res = R.drawable.icon_usermark_zhuan;
                    return res;
                }
            }
            for (int i = 0; i < groupLen; i++) {
                if (userGroup.get(i) == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                    res = R.drawable.icon_usermark_v;
                    return res;
                }
            }
        }

        return res;
    }
}
