/*
 * Exposes methods to JavaScript running in a WebView and turns each call into app actions: signed
 * user info, login and network state, opening native pages by page id, and URL or screenshot
 * shares. Replies reach the page by loading a callback string, built by CommonUtils, into the
 * WebView. Share requests store their title, url, description and callback name in fields, and
 * later share-result events from AppEngine's event controller reply through that stored callback
 * name, so the most recent request decides where results go. The constructor registers for five
 * event codes, and clean must be called to remove those listeners.
 */
package com.seldaro.yxgllib.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.seldaro.common.CyptoUtils;
import com.seldaro.common.MD5;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.manager.ShareManager;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.NetworkInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 页面交互类
 * 所有网页回调方法均在此定义
 * 
 * @see WebView#addJavascriptInterface(Object, String)
 */
public class Web2AppJavaScriptInterface implements UIEventListener {
	
	/**
	 * Returned by getHostVersion so a page can check which bridge version it is talking to.
	 */
	private static final int HOST_VERSION = 1;
	
	// web 方面 传递参数 的常量
	private static final String JSON_KEY_URL = "url";
	private static final String JSON_KEY_TITLE = "title";
	private static final String JSON_KEY_DESC = "desc";
	/**
	 * Key whose value names the JavaScript function that receives the reply.
	 */
	private static final String JSON_KEY_RESULT = "callback";
	
	// Common
	private static final String KEY_PAGEID = "pageid";
	private static final String KEY_PARAM1 = "param1";
	private static final String KEY_TITLE = "title";
	private static final String KEY_GAMEID = "gameid";
	// PAGEID
	private static final int PAGEID_ARTICLE_DETAIL = 1;
	private static final int PAGEID_ARTICLE_GROUP = 2;
	private static final int PAGEID_VEDIO_LIST = 3;
	private static final int PAGEID_VEDIO_DETAIL = 4;
	private static final int PAGEID_SHOP = 5;
	private static final int PAGEID_PLETTE = 6;
	private static final int PAGEID_LOVE = 7;
	private static final int PAGEID_ASK_LIST = 8;
	private static final int PAGEID_ASK_DETAL = 9;
	private static final int PAGEID_URL = 10;
	private static final int PAGEID_COMMUNITY = 11;
	
	
	// 成员
	private Context mContext;
	private Handler mHandler;
	private WebView mWebView;
	private String mWeb2AppTitle = "";
	private String mWeb2AppUrl = "";
	private String mWeb2AppDesc = "";
	/**
	 * Callback name from the latest WBShareUrl or WBScreenshotAndShare call; callShareJsMethod
	 * uses it for every share result event.
	 */
	private String mWeb2AppReslutMethod = "";
	/**
	 * Thumbnail for WeChat shares; stays null until a setShareWxIcon load completes.
	 */
	private Bitmap mShareWxThumbBitmap;
	/**
	 * JSON from the last doLogin call, read again when event 1016 arrives.
	 */
	private String mJsonText;
	/**
	 * Group id, title and game id of the last article group page opened, kept so event 1074 can
	 * open the same group again.
	 */
	private int mGroupId;
	private String mTitle;
	private int mGameID;
	
	
	/**
	 * Registers listeners right away; the instance stays registered until clean is called.
	 */
	public Web2AppJavaScriptInterface(Handler handler, Context context, WebView webView) {
		mHandler = handler;
		mContext = context;
		mWebView = webView;
		registerEvent();
	}
	
	private void registerEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1001, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1029, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1030, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1074, this);
	}
	
	private void unRegisterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1001, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1029, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1030, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
		AppEngine.getInstance().getEventController().removeUIEventListener(1074, this);
	}
	
	public void clean() {
		unRegisterEvent();
	}

	@JavascriptInterface
	public String getUserInfo() {
		// Encodes the user id, takes the current time in whole seconds, and signs with an MD5 of
		// the encoded id, the timestamp's decimal digits and a fixed key joined in that order. For
		// example, 1234567 ms becomes timestamp 1234. All three values go back to the page as
		// JSON.
		int _userId = AppEngine.getInstance().getSettings().getUserId();
		String userId = CyptoUtils.encode(String.valueOf(_userId));
		long timeStamp = System.currentTimeMillis()/ 1000;
		// 签名 = MD5(加密用户ID + 秒级时间戳 + 签名密钥)
		String sign_before_md5 = userId + timeStamp + "YOUR_SIGN_KEY";
		String sign = MD5.strMD5(sign_before_md5.getBytes());
		return getJsonText(userId, timeStamp, sign);
	}

	@JavascriptInterface
	public void close() {
		// Asks the owning screen to close by sending event 1075 instead of acting on the view
		// directly.
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1075);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}
	
	@JavascriptInterface
	public int getHostVersion() {
		return HOST_VERSION;
	}

	/**
	 * 分享到微信朋友圈
	 * @param url 分享的 url 地址 
	 * @param title 分享的标题
	 * @param content 分享的内容
	 * @see #setShareWxIcon(String)
	 */
	@JavascriptInterface
	public void shareToWXCircleofFriends(String url, String title, String content) {
		// Uses whichever thumbnail has loaded so far; if setShareWxIcon has not finished, the
		// share goes out with a null bitmap.
		ShareManager.getInstance().shareToWX(url, title, content, true, mShareWxThumbBitmap != null ? mShareWxThumbBitmap : null);
	}
	
	/**
	 * 设置分享到微信的图标 
	 * @param iconUrl 图标地址
	 * @see #shareToWXCircleofFriends(String, String, String)
	 */
	@JavascriptInterface
	public void setShareWxIcon(String iconUrl) {
		// Loading is asynchronous, and a failed or cancelled load leaves the previous thumbnail in
		// place.
		ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Recycles the old bitmap before replacing it, so each completed load frees the
				// thumbnail it supersedes.
				if (mShareWxThumbBitmap != null && !mShareWxThumbBitmap.isRecycled()) {
					mShareWxThumbBitmap.recycle();
					mShareWxThumbBitmap = null;
				}
				mShareWxThumbBitmap = bitmap;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * 获取基础信息
	 */
	@JavascriptInterface
	public String getBaseInfo() {
		return Utils.getBaseInfo();
	}
	
	/**
	 * 判断当前用户是否已登录
	 * @param json
	 */
	@JavascriptInterface
	public void isLogin(String json) {

		// Parse errors end in the catch block and show a toast, and then the page gets no
		// callback. Otherwise the callback receives 1 when logged in and 0 when not.
		try {
			JSONObject jsonObj = new JSONObject(json);
			String callbackJsMethodName = jsonObj.optString(JSON_KEY_RESULT);
			int result = 0;
			if (LoginManager.getInstance().isLogin()) {
				result = 1;
			}
			String jsMethodFinal = CommonUtils.getJsName(callbackJsMethodName, result);
			callJsMethod(jsMethodFinal);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getString(R.string.share_argu_error), Toast.LENGTH_LONG).show();
		}
	}
	
	@JavascriptInterface
	public void doLogin(String json) {
		// Stores the request before starting login, because the reply is sent only later when
		// event 1016 arrives.
		mJsonText = json;
		try {
			LoginManager.getInstance().doLogin(mContext);
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getString(R.string.share_argu_error), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void getUserNetWorkType(String jsonText) {
		try {
			JSONObject jsonObj = new JSONObject(jsonText);
			String callbackJsMethodName = jsonObj.optString(JSON_KEY_RESULT);
			// Passes the integer from NetworkInfoManager to the callback unchanged.
			int netWorkType =  NetworkInfoManager.getUserNetWorkType(mContext);
			String jsMethodFinal = CommonUtils.getJsName(callbackJsMethodName, netWorkType);
			callJsMethod(jsMethodFinal);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getString(R.string.share_argu_error), Toast.LENGTH_LONG).show();
		}
	}
	
	@JavascriptInterface
	public void WBShareUrl(String jsontext) {
		try {
			JSONObject jsonObj = new JSONObject(jsontext);
			// Overwrites the stored share fields on each request, so later share result events use
			// this request's callback name.
			mWeb2AppTitle = jsonObj.optString(KEY_TITLE);
			mWeb2AppUrl = jsonObj.optString(JSON_KEY_URL);
			mWeb2AppDesc = jsonObj.optString(JSON_KEY_DESC);
			mWeb2AppReslutMethod = jsonObj.optString(JSON_KEY_RESULT);
			// Passes title, description, then url; the screenshot path puts the cached image path
			// in the url position and passes 2, 2 instead of 1, 1.
			IntentForwardUtils.gotoShareActivity(mContext, mWeb2AppTitle, mWeb2AppDesc,mWeb2AppUrl, true, 1, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getString(R.string.share_argu_error), Toast.LENGTH_LONG).show();
		}
	}
	
	// 截屏分享
	@JavascriptInterface
	public void WBScreenshotAndShare(String jsontext) {
		try {
			JSONObject jsonObj = new JSONObject(jsontext);
			mWeb2AppTitle = jsonObj.optString(KEY_TITLE);
			mWeb2AppUrl = jsonObj.optString(JSON_KEY_URL);
			mWeb2AppDesc = jsonObj.optString(JSON_KEY_DESC);
			mWeb2AppReslutMethod = jsonObj.optString(JSON_KEY_RESULT);
			// The screenshot is taken inside a task posted to mHandler rather than on the bridge
			// thread.
			shootAndShareInUiThread();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getString(R.string.shoot_screen_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	@JavascriptInterface
	public void gotoWanbaPage(String jsonText) {
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			// optInt gives 0 and optString gives an empty string for missing keys, and gotoPage
			// ignores both.
			int pageId = jsonObject.optInt(KEY_PAGEID);
			String param = jsonObject.optString(KEY_PARAM1);
			String title = jsonObject.optString(KEY_TITLE);
			int gameId = jsonObject.optInt(KEY_GAMEID);
			gotoPageInUiThread(pageId, param, title, gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bridge methods run on a WebView background thread, so page opening is posted to mHandler
	 * instead of running directly.
	 */
	private void gotoPageInUiThread(final int pageId, final String param, final String title, final int gameId) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				gotoPage(pageId, param, title, gameId);
			}
		});
	}
	
	/**
	 * Numeric parameters are checked with isEmpty as well as isDigitsOnly, because isDigitsOnly
	 * returns true for an empty string. A digit string beyond int range, such as 99999999999,
	 * still makes parseInt throw.
	 */
	private void gotoPage(int pageId, String param, String title, int gameId) {
		switch (pageId) {
		case PAGEID_ARTICLE_DETAIL:
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				int articleId = Integer.parseInt(param);
				IntentForwardUtils.gotoArticleDetailActivity(mContext, articleId, false);
			}
			break;
		case PAGEID_ARTICLE_GROUP:
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				// Saves the group context before opening it, so event 1074 can reopen the same
				// group.
				mGroupId = Integer.parseInt(param);
				mTitle = title;
				mGameID = gameId;
				IntentForwardUtils.gotoSplecialGroupActivity(mContext, title, gameId, mGroupId);
			}
			break;
		case PAGEID_VEDIO_LIST:
			// The video list, love and ask list pages ignore param and the request's gameId, and
			// use the game id from the app config.
			IntentForwardUtils.gotoVideoActivity(mContext, AppEngine.getInstance().getAppConfig().getGameID());
			break;
		case PAGEID_VEDIO_DETAIL:
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				int videoId = Integer.parseInt(param);
				IntentForwardUtils.gotoVideoDetailActivity(mContext, videoId, false);
			}
			break;
		case PAGEID_SHOP:
			IntentForwardUtils.gotoShopActivity(mContext);
			break;
		case PAGEID_PLETTE:
			IntentForwardUtils.gotoStrategyDiagram(mContext);
			break;
		case PAGEID_LOVE:
			IntentForwardUtils.gotoLoveActivity(mContext, AppEngine.getInstance().getAppConfig().getGameID());
			break;
		case PAGEID_ASK_LIST:
			IntentForwardUtils.gotoAskListActivity(mContext, AppEngine.getInstance().getAppConfig().getGameID(), 4);
			break;
		case PAGEID_ASK_DETAL:
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				int tid = Integer.parseInt(param);
				IntentForwardUtils.gotoAskDetail(mContext, tid, false);
			}
			break;
		case PAGEID_URL:
			// Passes param to the web page unchecked, even when it is empty.
			IntentForwardUtils.gotoWebActivity(mContext, param);
			break;
		case PAGEID_COMMUNITY:
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				IntentForwardUtils.gotoCommunityDetailActivity(mContext, Integer.parseInt(param));
			}
			break;
		default:
			break;
		}
	}
	
	// Private
	private void shootAndShareInUiThread() {
        // The outer post moves the screenshot onto mHandler's thread. The result is posted again,
        // so the activity start or toast runs on that thread whatever thread the listener is
        // called on.
        mHandler.post(new Runnable() {
			@Override
			public void run() {
				CommonUtils.shoot(AppEngine.getInstance().getCurrActivity(), new File(ShareManager.shootCachePath), new CommonUtils.OnScreeeShotListener() {

					@Override
					public void onScreenShotFinished(final boolean isSuc) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isSuc) {
									// Shares the cached image path with the stored title and
									// description; the stored url is not used on this path.
									IntentForwardUtils.gotoShareActivity(mContext, mWeb2AppTitle, mWeb2AppDesc, ShareManager.shootCachePath, true, 2, 2);
								} else {
									Toast.makeText(mContext, mContext.getString(R.string.shoot_screen_fail), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Builds a JSON object with keys userid, timestamp and sign, with timestamp stored as a
	 * number.
	 */
	private String getJsonText(String userId, long timeStamp, String sign) {
		JsonObject json = new JsonObject();
		json.addProperty("userid", userId);
		json.addProperty("timestamp", timeStamp);
		json.addProperty("sign", sign);
		return json.toString();
	}
	
	private void callJsMethod(final String callback) {
		// loadUrl is posted to the WebView's own queue; when the WebView is null the reply is
		// dropped without notice.
		if (mWebView != null) {
			mWebView.post(new Runnable(){
				@Override
				public void run() {
					mWebView.loadUrl(callback);
				}});
		}		
	}
	
	// 事件
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1016:
			// Acts only after doLogin has stored a request. mJsonText stays set after use, so each
			// later 1016 event repeats the same callback.
			if (mJsonText != null && !TextUtils.isEmpty(mJsonText)) {
				try {
					JSONObject jsonObj = new JSONObject(mJsonText);
					String callbackJsMethodName = jsonObj.optString(JSON_KEY_RESULT);
					String jsMethodFinal = CommonUtils.getJsName(callbackJsMethodName);
					callJsMethod(jsMethodFinal);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1001:
			// Expects a Boolean in msg.obj; unboxing a null there throws.
			boolean isOk = (Boolean) msg.obj;
			if (isOk) {
				// On success, loads a fixed success method, then reports status 1 with the current
				// share type; on failure, reports status 2.
				String resultJsMethod = CommonUtils.getJsShareSucMethodName();
				if (mWebView != null) {
					mWebView.loadUrl(resultJsMethod);
				}
				int currentShareType = ShareManager.getInstance().getCurrentShareType();
				callShareJsMethod(1, currentShareType);
			} else {
				int currentShareType = ShareManager.getInstance().getCurrentShareType();
				callShareJsMethod(2, currentShareType);
			}
			break;
		case 1029:
			// Event 1029 carries the share type in arg1 and the status in arg2, and both are
			// passed on as they are.
			int shareType = msg.arg1;
			int isSuc = msg.arg2;
			callShareJsMethod(isSuc, shareType);
			break;
		case 1030:
			// Event 1030 reports status 3 with share type 0.
			callShareJsMethod(3, 0);
			break;
		case 1074:
			// Reuses the saved group fields; before any group page is opened they keep their
			// defaults of 0 and null.
			IntentForwardUtils.gotoSplecialGroupActivity(mContext, mTitle, mGameID, mGroupId);
			break;
		default:
			break;
		}
  }
	
	/**
	 * Builds the callback from the last stored callback name plus the status and type, then posts
	 * loadUrl to mHandler. For example, a successful 1001 event passes status 1 with the current
	 * share type.
	 */
	private void callShareJsMethod(final int isSuc, int type) {
		final String method = CommonUtils.getJsName(mWeb2AppReslutMethod, isSuc, type);
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				if (mWebView != null) {
					mWebView.loadUrl(method);
				}
			}});
	}
}
