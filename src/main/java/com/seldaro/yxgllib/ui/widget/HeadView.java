/*
 * Shows a user's circular avatar with a small corner badge, using ivHead and ivHeadFlag from the
 * inflated layout. Avatar URLs from one image host that lack the imageView2 marker are rewritten
 * by CommonUtils.getTargetImagUrl to a 60x60 request. They are then loaded through the shared
 * ImageLoader with mImageOption. The badge comes from the user's advanced groups in a fixed
 * priority, or else from the first medal's small image; if neither applies it stays hidden. The
 * Context overload of setHeadAndFlag also attaches a click listener, but only if clickable is true
 * at that moment. That listener opens one of two user center screens, depending on whether the
 * user is a V user.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto.StMedal;
import CSProtocol.CSProto.UserDetail;
import CSProtocol.CSProto.eAdvancedGroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.common.Utils;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.ui.fragment.BaseFragment;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 用户头像View，自定义控件
 * 
 */
public class HeadView extends RelativeLayout {

    /**
     * Size passed to CommonUtils.getTargetImagUrl when a host URL is rewritten; it does not change
     * the view's layout size.
     */
    private static final int HEAD_WIDTH = 60;  
    private static final int HEAD_HEIGHT = 60;
    
    private ImageView ivHead;
    private ImageView ivHeadFlag;
    private Context mContext;
    /**
     * Starts as the shared circle option and is replaced by setHeadSize, so setHeadSize must run
     * before an avatar loads for the new option to apply.
     */
    private DisplayImageOptions mImageOption = ImageLoaderUtils.sCircleOption;
    /**
     * Read only when setOnClickEvent runs; changing it later neither adds nor removes a listener
     * that is already attached.
     */
    private boolean clickable = true;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        inflate(context, R.layout.userhead, this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHeadFlag=(ImageView) findViewById(R.id.ivHeadFlag);
    }

    public ImageView getIvHead() {
        return ivHead;
    }


    public ImageView getIvHeadFlag() {
        return ivHeadFlag;
    }

    /**
     * Only replaces the field, so later badge calls target the passed view instead of the one
     * inside this layout.
     */
    public void setIvHeadFlag(ImageView ivHeadFlag) {
        this.ivHeadFlag = ivHeadFlag;
    }

    public void setHeadSize(int sizeDip){
        // Converts dip to pixels, then scales the frame and the badge from that pixel size with
        // integer math. For example, 90 px gives a frame of 90*48/45 = 96 and a badge of 90*18/45
        // = 36.
        int size = Utils.dip2px(mContext, sizeDip);
        ivHead.getLayoutParams().width = size;
        ivHead.getLayoutParams().height = size;
        // The circle option is built from the dip value, not the pixel size.
        mImageOption = ImageLoaderUtils.getCircleOption(sizeDip);
        
        int sizeParent=size * 48 / 45;
        ViewGroup.LayoutParams paramsParent = ((View)ivHead.getParent()).getLayoutParams();
        paramsParent.width = sizeParent;
        paramsParent.height = sizeParent;
        
        int sizeFlag=size * 18 / 45;
        ivHeadFlag.getLayoutParams().width=sizeFlag;
        ivHeadFlag.getLayoutParams().height=sizeFlag;        
        
    }
    
    public boolean getCanClickable(){
    	return this.clickable;
    }
    

    public void setCanClick(boolean isClick){
    	this.clickable = isClick;
    }

    /**
     * Unlike the Context overload, this one attaches no click listener, and it refreshes the badge
     * only in the branch where the portrait URL is non-empty.
     */
    public void setHeadAndFlag(UserDetail user, BaseFragment baseFragment) {
        if (user == null) {
            ivHead.setImageResource(R.drawable.default_head);
            ivHeadFlag.setVisibility(View.GONE);
            return;
        }

        String url = user.getProfile().getPortraitUrl();
        boolean isEmpty = TextUtils.isEmpty(url);
        if (isEmpty) {
            ivHead.setImageResource(R.drawable.default_head);
        } else {
            final String url2 ;
            // Only URLs from this host that lack the imageView2 marker are rewritten to the 60x60
            // size; all other URLs load as given.
            if(url.startsWith("http://img.imagecdn.example")&&!url.contains("imageView2")){
                url2 = CommonUtils.getTargetImagUrl(url, HEAD_WIDTH, HEAD_HEIGHT);
            }else{
                url2 = url;
            }
            
            ImageLoader.getInstance().displayImage(url2, ivHead, mImageOption);
            setHeadFlag(user);

        }
    }
    
    /**
     * A null user gets the default avatar, no badge and no new listener. Otherwise the avatar, the
     * badge and the click handling are all set.
     */
    public void setHeadAndFlag(UserDetail user,Context context) {
        if (user == null) {
            ivHead.setImageResource(R.drawable.default_head);
            ivHeadFlag.setVisibility(View.GONE);
        } else {
            setHead(user.getProfile().getPortraitUrl());
            setHeadFlag(user);
            setOnClickEvent(user,context);
        }
    }
    
    private void setOnClickEvent(final UserDetail user,final Context context){
    	if(user==null){
    		return;
    	}
    	// The listener is attached only while clickable is true, so setCanClick(false) must come
    	// before setHeadAndFlag for the avatar to stay inert.
    	if(getCanClickable()){
    		this.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					// V users open the public-number user center. Other users open the regular one
					// with the ysx uid as a string, the user flag's numeric value and a trailing
					// 0.
					if(isAuthedUser(user)){
						IntentForwardUtils
								.gotoPublicNumberUserCenterActivity(context,
										user.getUid(), false);
					}else{
						IntentForwardUtils.gotoUserCenterActivity(context,user.getUid(),
                                user.getYsxUid()
                                		+ "",user.getUserFlag().getNumber(), 0);
					}
				}
			});
    	}
    }
    
    /**
     * True when any group is ADVANCED_GROUP_V_USER; an empty group list gives false.
     */
    private  boolean isAuthedUser(final UserDetail user) {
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
    

    public void setHead(String url) {
        boolean isEmpty = TextUtils.isEmpty(url);
        if (isEmpty) {
            ivHead.setImageResource(R.drawable.default_head);
        } else {
            final String url2;
            if(url.startsWith("http://img.imagecdn.example")&&!url.contains("imageView2")){
                url2=CommonUtils.getTargetImagUrl(url, HEAD_WIDTH, HEAD_HEIGHT);
            }else{
                url2=url;
            }
            ImageLoader.getInstance().displayImage(url2, ivHead, mImageOption);
        }
    }
    
    public void setHeadImage(int resId){
        ivHead.setImageResource(resId);
        // Clears any click listener, so after a fixed image the avatar stays non-clickable until
        // setHeadAndFlag(user, context) runs again.
        this.setOnClickListener(null);
    }

    /** 设置头像角标 */
    public void setHeadFlag(UserDetail user) {
        // Hidden first, so an earlier user's badge does not show while the new badge is chosen or
        // loading.
        ivHeadFlag.setVisibility(GONE);
        int res = getHeadGroupFlag(user);
        if (res == -1) {
            String url = getHeadXunZhangFlag(user);
            if (!TextUtils.isEmpty(url)) {
                ivHeadFlag.setVisibility(View.GONE);
                // The badge becomes visible only in onLoadingComplete, so a failed or cancelled
                // load leaves it hidden.
                ImageLoader.getInstance().displayImage(url, ivHeadFlag, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }
                    
                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }
                    
                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        ivHeadFlag.setVisibility(VISIBLE);
                        ivHeadFlag.setImageBitmap(arg2);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
            } else {
                ivHeadFlag.setImageResource(-1);
                ivHeadFlag.setVisibility(View.GONE);
            }
        } else {
            // Group badges are local drawables, so they show at once.
            ivHeadFlag.setImageResource(res);
            ivHeadFlag.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 获取头像右上角勋章图标地址
     * */
    private String getHeadXunZhangFlag(UserDetail user) {
        // Only the first medal is used; a null user or an empty medal list returns null.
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
     * Returns a drawable id, or -1 when no listed group matches. Each loop scans the whole list
     * for one group, so the priority is official, legendary, expert, then V user, whatever the
     * list order. For example, [V_USER, EXPERT] returns the expert icon.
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
