/*
 * Builds a WebView in code with JavaScript turned on and a plain WebViewClient, so links open
 * inside the view. It loads the URL held by FreeGameUrlManager once, when the view is created; an
 * empty or null URL leaves a blank page.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldaro.yxgllib.data.FreeGameUrlManager;

/**
 * The free-games page of the areas' home: the web page whose address the config (1815) gives.
 */
public class FreeGameWebFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = FreeGameUrlManager.getInstance().getFreeGameUrl();
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
		// The WebView itself becomes the fragment's root view, with no layout around it.
		mRoot = webView;
		return mRoot;
	}
}
