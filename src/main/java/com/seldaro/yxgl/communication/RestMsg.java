package com.seldaro.yxgl.communication;

import com.squareup.okhttp.RequestBody;

/**
 * One HTTP request for RestClient.addTask: where it goes, what it carries (protobuf bytes or a
 * form body) and who hears the reply.
 */
public class RestMsg {

	public interface Callback {
		/** The server answered 2xx with these bytes. */
		void onResponse(byte[] data);

		/** No answer, or an HTTP status other than 2xx (code is that status, or -1). */
		void onError(int code);
	}

	private final String mUrl;
	private final byte[] mData;
	private final RequestBody mBody;
	private final Callback mCallback;

	public RestMsg(String url, byte[] data, Callback callback) {
		mUrl = url;
		mData = data;
		mBody = null;
		mCallback = callback;
	}

	public RestMsg(String url, RequestBody body, Callback callback) {
		mUrl = url;
		mData = null;
		mBody = body;
		mCallback = callback;
	}

	public String getUrl() {
		return mUrl;
	}

	public byte[] getData() {
		return mData;
	}

	public RequestBody getBody() {
		return mBody;
	}

	public Callback getCallback() {
		return mCallback;
	}
}
