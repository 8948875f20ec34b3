/*
 * Shows a share sheet for an article or image described by intent extras. getArgument copies the
 * extras into fields once in onCreate. initBtns wires the options to onClick and marks the collect
 * button when the article is already collected. Most share options hand the fields to ShareManager
 * and close the sheet. The collect option may first require login or a one-time confirmation
 * dialog, then sends a request through HttpHelper with mHandler. handleHttpResponse turns server
 * results into toasts and closes the sheet on success or on an already-collected reply.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.ITOAlertDialog;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ShareFragment extends NewBaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra keys read by getArgument; callers must put their extras under these same
	 * constants.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String SUMMARY = "summery";
	public static final String ATICLEID = "aticleId";
	public static final String ATICLE_CONTENT = "content";
	public static final String ATICLE_TYPE = "type";
	public static final String ATICLE_DIMEN = "dimen";
	/**
	 * Values for ATICLE_DIMEN: doCollect sends the user dimension for 0 and the game dimension for
	 * any other value.
	 */
	public static final int BODY_DIMEN_USER = 0;
	public static final int BODY_DIMEN_GAME = 1;
	public static final int ARTICLE_NORMAL = 1;
	public static final int ARTICLE_VEDIO = 2;
	public static final String FORBID_WANBA = "forbid_wanba";
	public static final String KEY_SHARE_TYPE = "shareType";
	/**
	 * Values for KEY_SHARE_TYPE: URL shares a link, and IMAGE shares the locally cached copy of
	 * the image at the url.
	 */
	public static final int SHARE_TYPE_URL = 1;
	public static final int SHARE_TYPE_IMAGE = 2;
	private String mTitle = "";
	private String mContent = "";
	private String mUrl = "";
	private boolean mIsVideo = false;
	/**
	 * The -1 default holds only when there is no intent; otherwise getArgument replaces it with
	 * the extra, or with 0 if the extra is absent.
	 */
	private int mAticleId = -1;
	private byte[] mArticleContentArray;
	private int mArticleType;
	private int mArtileDimen;
	private boolean mForbidWanba = false;
	private int mShareType = SHARE_TYPE_URL;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		init();
	}

	private void init(){
		getArgument();
		initBtns();
	}
	private void getArgument() {
		if(getIntent()!=null){
			mTitle = getIntent().getStringExtra(TITLE);
			mContent = getIntent().getStringExtra(SUMMARY);
			mUrl = getIntent().getStringExtra(URL);
			mAticleId = getIntent().getIntExtra(ATICLEID, 0);
			mArticleContentArray = getIntent().getByteArrayExtra(ATICLE_CONTENT);
			mArticleType = getIntent().getIntExtra(ATICLE_TYPE, 0);
			mForbidWanba = getIntent().getBooleanExtra(FORBID_WANBA, false);
			mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_TYPE_URL);
			mArtileDimen = getIntent().getIntExtra(ATICLE_DIMEN, 0);
		}
	}

	private void initBtns(){
		findViewById(R.id.collection_topic).setOnClickListener(this);
		findViewById(R.id.share_weixin_layout).setOnClickListener(this);
		findViewById(R.id.share_pengyouquan_layout).setOnClickListener(this);
		findViewById(R.id.share_qqzone_layout).setOnClickListener(this);
		findViewById(R.id.share_weibo_layout).setOnClickListener(this);
		findViewById(R.id.share_more_layout).setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		findViewById(R.id.mask).setOnClickListener(this);
		
		TextView reportTextView = (TextView)findViewById(R.id.tv_report);
		// The report option appears only for article type 1.
		if(mArticleType == 1){			
			reportTextView.setVisibility(View.VISIBLE);
			reportTextView.setOnClickListener(this);
		}else{
			reportTextView.setVisibility(View.GONE);
		}
		// The collected state is looked up with type 1 mapped to the user dimension and any other
		// type mapped to the game dimension. A hit relabels and disables the collect button, so it
		// cannot be tapped again.
		if(AppEngine.getInstance().getMyCollectDataManager().hasCollected(mAticleId, mArticleType==1?BODY_DIMEN_USER:BODY_DIMEN_GAME)){
			((TextView)findViewById(R.id.collection_topic)).setText(R.string.article_already_collect);
			findViewById(R.id.collection_topic).setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.collection_topic) {
			// Checks run in order: login first, then the first-use flag. The positive button
			// clears the flag before collecting, so the confirmation dialog appears only while the
			// setting is still true.
			if(!LoginManager.getInstance().isLogin()){
				LoginManager.getInstance().doLogin(getContext());
			}else if(AppEngine.getInstance().getSettings().isFristUseCollect()){
				final ITOAlertDialog dialog = new ITOAlertDialog(getContext());
		        dialog.setTitle(R.string.frist_use_publish_collect_title);
		        dialog.setMessage(R.string.frist_use_publish_collect);
		        dialog.setPositiveButton(R.string.frist_use_ok_msg, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		                AppEngine.getInstance().getSettings().setFristUseCollect(false);
		                doCollect();
		            }
		        });
		        dialog.show();
			} else{
				doCollect();
			}
		} else if (id == R.id.share_weixin_layout) {
			MobclickAgent.onEvent(getContext(), "204", "Friends");
			// finish() does not end this method, so the share still runs; these two paths close
			// before sharing, while the others close after.
			finish();
			shareToWeixin(false);
		} else if (id == R.id.share_pengyouquan_layout) {
			MobclickAgent.onEvent(getContext(), "204", "Moment");
			 finish();
			shareToWeixin(true);
		} else if (id == R.id.share_qqzone_layout) {
			MobclickAgent.onEvent(getContext(), "204", "Zone");
			shareToQQZone(1);
			finish();
		} else if (id == R.id.share_weibo_layout) {
			MobclickAgent.onEvent(getContext(), "204", "Weibo");
			shareToSinaWeibo();
			finish();
		} else if (id == R.id.share_more_layout) {
			MobclickAgent.onEvent(getContext(), "204", "More");
			// The QQ call type is 1 for link shares and 5 for any other share type, passed through
			// unchanged.
			shareToQQ(mShareType==SHARE_TYPE_URL?1:5);
			finish();
		} else if (id == R.id.tvCancel) {
		  	// Cancel dispatches message 1030 through the engine dispatcher before closing, so
		  	// listeners for 1030 are notified first.
		  	Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1030);
    		AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
			finish();
		} else if (id == R.id.tv_report) {
			if(LoginManager.getInstance().isLogin()){
				IntentForwardUtils.gotoReportActivity(getContext(), mAticleId, 1, false);
			}else{
				LoginManager.getInstance().doLogin(getContext());
			}
		}
	}

	
	private void doCollect(){
		// The dimension comes from the ATICLE_DIMEN extra, not from mArticleType as in initBtns:
		// dimen 0 sends BODY_DIMEN_USER and dimen 1 sends BODY_DIMEN_GAME, while the body type is
		// always community.
		if(mArtileDimen==BODY_DIMEN_USER){
			HttpHelper.addCollection(mHandler,CSProto.eBodyType.BODY_TYPE_COMMUNITY, mAticleId, mTitle, CSProto.eBodyDimen.BODY_DIMEN_USER);
		}else{			
			HttpHelper.addCollection(mHandler,CSProto.eBodyType.BODY_TYPE_COMMUNITY, mAticleId, mTitle, CSProto.eBodyDimen.BODY_DIMEN_GAME);
		}
	}
	
	private void shareToWanba() {
	    Toast.makeText(getContext(),getString(R.string.wanba_share_not_support), Toast.LENGTH_LONG).show();
		if(mAticleId == -1)
			return;
	}
	
	private void shareToWeixin(boolean isTimeLine) {
		// An empty url ends the method silently, for both link and image shares.
		if(TextUtils.isEmpty(mUrl)){
			return;
		}
		if(mShareType == SHARE_TYPE_URL){			
			ShareManager.getInstance().shareToWX(mUrl,mTitle,mContent,isTimeLine);
		}else if(mShareType == SHARE_TYPE_IMAGE){			
			// For image shares the url is the key into ImageLoader's disk cache, and the path of
			// the cached file is what gets shared.
			String localPicUrl = ImageLoader.getInstance().getDiskCache().get(mUrl).getPath();
			if(!TextUtils.isEmpty(localPicUrl)){				
				ShareManager.getInstance().shareToWxWithPic(localPicUrl,isTimeLine);
			}
		}else{
	 	    Toast.makeText(getContext(),getString(R.string.share_argu_error), Toast.LENGTH_LONG).show();
		}
	}

	private void shareToQQ(int shareToQQType) {
		ShareManager.getInstance().shareToQQ(mTitle,mContent,mUrl,shareToQQType);
	}
	
	private void shareToQQZone(int shareToQzoneType) {
		// Only urls beginning with "http" pass, which also covers "https". An empty url or any
		// other scheme shows the not-supported toast instead.
		if(TextUtils.isEmpty(mUrl)||!mUrl.startsWith("http")){
		    Toast.makeText(getContext(),getString(R.string.qqzone_not_support), Toast.LENGTH_LONG).show();
			return;
		}
		ShareManager.getInstance().shareToQQZone(mTitle,mContent,mUrl,shareToQzoneType);
	}
	
	private void shareToSinaWeibo() {
	    // Shows the not-supported message only; no share request is made.
	    Toast.makeText(getContext(),getString(R.string.sinaweibo_not_support), Toast.LENGTH_LONG).show();
	}
	
	private void gotoOauthPage(int target){
		IntentForwardUtils.gotoOauthHelperActivity(this);
	}

	@Override
	public void handleHttpResponse(Message msg) {
		if (checkNetworkMsg(msg)) {
    		// arg1 names the command: 5 carries a UserActionSC and 1805 an AddFavoriteSC.
    		if(msg.arg1 == 5){
    			CSProto.UserActionSC sc = (CSProto.UserActionSC)msg.obj;
    			handleShareWanba(sc);
    		}else if(msg.arg1 == 1805){
    			CSProto.AddFavoriteSC sc = (CSProto.AddFavoriteSC)msg.obj;
    			// Ret 1 and ret 12 both close the sheet, with the collect-ok and already-collected
    			// toasts respectively. A null reply or any other ret shows a system error and
    			// leaves the sheet open.
    			if(sc!=null&&sc.getRet().getNumber()==1){
    				Toast.makeText(getContext(), R.string.article_collect_ok, Toast.LENGTH_LONG).show();
    				finish();
    			}else if(sc!=null&&sc.getRet().getNumber()==12){
    				Toast.makeText(getContext(), R.string.article_collected, Toast.LENGTH_LONG).show();
    				finish();
    			}else{
    				Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_LONG).show();
    			}
    		}
		} else {
			// On failure obj carries the command as an Integer: 5 shows share failure, 1805 shows
			// a network error, and others are silent.
			if(msg.obj!=null){
				int cmd = (Integer)msg.obj;
				if(cmd == 5){					
					Toast.makeText(getContext(), R.string.share_fail,Toast.LENGTH_LONG).show();
				}else if(cmd == 1805){
					 Toast.makeText(getContext(), R.string.network_erro, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void handleShareWanba(CSProto.UserActionSC sc){
		// Ret 1 closes the sheet and shows success; a null reply or any other ret shows failure
		// and keeps the sheet open.
		if(sc!=null&&sc.getRet().getNumber()==1){
			finish();
			Toast.makeText(getContext(), R.string.share_suc, Toast.LENGTH_LONG).show();
		}else{			
			Toast.makeText(getContext(), R.string.share_fail,Toast.LENGTH_LONG).show();
		}
	}

}
