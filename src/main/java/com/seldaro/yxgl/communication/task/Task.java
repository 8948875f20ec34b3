package com.seldaro.yxgl.communication.task;

import com.seldaro.common.OkHttpUtils;
import com.seldaro.yxgl.communication.RestMsg;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Runs one RestMsg on a pool thread and hands the outcome to its callback.
 */
public abstract class Task implements Runnable {
	protected final RestMsg mRestMsg;

	protected Task(RestMsg restMsg) {
		mRestMsg = restMsg;
	}

	/** Sets the method and body on a builder that already holds the URL. */
	protected abstract Request.Builder prepare(Request.Builder builder);

	@Override
	public void run() {
		byte[] data;
		try {
			Response response = OkHttpUtils.getClient()
					.newCall(prepare(new Request.Builder().url(mRestMsg.getUrl())).build()).execute();
			if (!response.isSuccessful()) {
				response.body().close();
				mRestMsg.getCallback().onError(response.code());
				return;
			}
			data = response.body().bytes();
		} catch (IOException | RuntimeException e) {
			mRestMsg.getCallback().onError(-1);
			return;
		}
		mRestMsg.getCallback().onResponse(data);
	}
}
