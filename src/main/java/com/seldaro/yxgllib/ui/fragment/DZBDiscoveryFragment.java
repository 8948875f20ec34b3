/*
 * Shows a discovery page in a WebView, loading either a downloaded plugin page for the current
 * game ID or a bundled asset page. View setup is deferred by 400 ms through mHandler; init then
 * finds the views, configures the WebView and posts the load. The "jstojava" bridge object stays
 * exposed only while the URL being loaded has the same scheme as the local page URL, and every
 * intercepted navigation re-checks this before loading. Listeners for UI events 1032 and 1086 are
 * added in onCreateView and removed in onDestroy, which also cleans the bridge.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.Web2AppJavaScriptInterface;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.WLog;

import java.io.File;

public class DZBDiscoveryFragment extends BaseFragment implements UIEventListener {
	private WebView mWebView;	
	private WebViewClient mWebViewClient;
	private View mLoadingView;
	private TextView mTitle;
	private ImageView mFailRefresh;
	private static final String JS2JAVA_TAG = "jstojava";
	private Web2AppJavaScriptInterface mWeb2AppObject;
	private static final String DAFAULT_LOAD_DISCOVERY_ASSETS = "/android_asset/defaultdiscovery/index.html";
	private final String DISCOVERY_PLUGIN_NAME = "discovery";
	
	public DZBDiscoveryFragment(){
		mWebViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
			}
			
			// Returning true cancels the WebView's own load, so the URL is loaded once, here,
			// after the bridge has been added or removed for it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				updateJavascriptInterface(url);
				mWebView.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.dzb_discovery_layout, container, false);
		// Listeners are added before the delayed init runs, so an early 1032 event reaches loadUrl
		// while mWebView is still null; the posted runnable then does nothing.
		this.registerEvent();
		this.lazyInit();
		this.applySkin();
		return mRoot;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null means the fragment uses no custom transition animation.
		return null;
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing both listeners stops the event controller from calling back into a destroyed
		// fragment.
		this.unRegisterEvent(); 
		if(mWeb2AppObject != null){
			mWeb2AppObject.clean();
		}
	}
	
	private void init() {
		mLoadingView = mRoot.findViewById(R.id.fullscreen_loading_indicator);
		mWebView = (WebView)mRoot.findViewById(R.id.hostwebview);
		mFailRefresh = (ImageView)mRoot.findViewById(R.id.fail_refresh);
		mTitle = (TextView)mRoot.findViewById(R.id.title);
		mTitle.setText(String.valueOf(AppEngine.getInstance().getAppConfig().getGameName()));
		initWebView();
		loadUrl();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCachePath(CommonUtils.getWebCachePath());
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setWebViewClient(mWebViewClient);
		// The bridge is attached unconditionally here, but loadUrl then calls
		// updateJavascriptInterface, which may remove it again if the scheme does not match.
		mWeb2AppObject = new Web2AppJavaScriptInterface(mHandler, getContext(), mWebView);
		mWebView.addJavascriptInterface(mWeb2AppObject, JS2JAVA_TAG);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onJsTimeout() {
				return super.onJsTimeout();
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				return super.onJsBeforeUnload(view, url, message, result);
			}
		});
	}
		
	private void loadUrl(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// This guard covers a load request that arrives before init has assigned the
				// views; note that the loading indicator is hidden before the page has finished
				// loading.
				if(mWebView != null){
					mLoadingView.setVisibility(View.GONE);
					String url = getUrl();
					updateJavascriptInterface(url);
					mWebView.loadUrl(url);
				}
			}
		});
	}
	
	private void updateJavascriptInterface(String url){
		if(mWebView == null || mWeb2AppObject == null){
			return;
		}
		// A null URL, or one without a scheme, leaves scheme null and removes the bridge. For
		// example, if the local URL's scheme is "file", a navigation to an "https" page drops the
		// bridge and a later "file" page restores it.
		String scheme = url == null ? null : Uri.parse(url).getScheme();
		// getUrl is recomputed on each call, so every check re-reads the plugin setting, tests the
		// file and logs the path.
		String localScheme = Uri.parse(getUrl()).getScheme();
		if(scheme != null && scheme.equalsIgnoreCase(localScheme)){
			mWebView.addJavascriptInterface(mWeb2AppObject, JS2JAVA_TAG);
		}else{
			mWebView.removeJavascriptInterface(JS2JAVA_TAG);
		}
	}
	
	private String getUrl(){
		int gameId = AppEngine.getInstance().getAppConfig().getGameID();
		// For example, game ID 42 gives the settings key "discovery42".
		String key = DISCOVERY_PLUGIN_NAME + String.valueOf(gameId);
		String path = AppEngine.getInstance().getSettings().getPluginIndex(key);
		// fall back to the bundled page when no downloaded plugin is available
		if(TextUtils.isEmpty(path) || !new File(path).exists()){
			path = DAFAULT_LOAD_DISCOVERY_ASSETS;
		}
		WLog.d("dev", "loading path : " + path);
		// The converted string, not the raw path, is what loadUrl loads and what
		// updateJavascriptInterface compares schemes against.
		return CommonUtils.getImageLoaderPath(path);
	}
	
	@Override
	public void handleHttpResponse(Message msg) {
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		// Event 1032 reloads the page and event 1086 calls applySkin; any other code is ignored.
		switch(msg.what){
		case 1032:
			loadUrl();
			break;
		case 1086:
			applySkin();
			break;
		default:
			break;
		}
	}
	
	private void registerEvent(){
		AppEngine.getInstance().getEventController().addUIEventListener(1032, this);
		AppEngine.getInstance().getEventController().addUIEventListener(1086, this);		
	}
	
	private void unRegisterEvent(){
		AppEngine.getInstance().getEventController().removeUIEventListener(1032, this);	
		AppEngine.getInstance().getEventController().removeUIEventListener(1086, this);	
	}
	
	private void lazyInit(){
		// onCreateView returns before this runs, so for about 400 ms every view field except mRoot
		// is still null.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, 400);
	}
}
