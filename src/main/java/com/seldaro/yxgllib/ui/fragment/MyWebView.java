/*
 * Loads the "url" argument into a WebView with JavaScript and DOM storage on, and keeps followed
 * links inside it. Each finished load puts the WebView's title into the title bar. onBackPressed
 * answers true after stepping back through the page history, and false to leave the press to its
 * caller.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldaro.yxgllib.R;

/** A web page (argument "url"), its links opened in place; the title bar shows the page's title. */
public class MyWebView extends BaseFragment {
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.my_web_view, container, false);
		final TextView title = (TextView) mRoot.findViewById(R.id.tvWebTitle);
		mRoot.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mWebView = (WebView) mRoot.findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Setting any client keeps navigation in this WebView. onPageFinished runs after every
		// load, back steps included, so the title follows each page.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}
		});
		mWebView.loadUrl(getArguments().getString("url"));
		applySkin();
		return mRoot;
	}

	/** The back key goes back in the page's history first. */
	@Override
	public boolean onBackPressed() {
		// mWebView is null until onCreateView has run.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		mWebView.destroy();
		super.onDestroyView();
	}
}
