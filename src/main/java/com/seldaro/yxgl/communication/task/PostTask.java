/*
 * Makes the request a POST of the RestMsg's byte array, typed application/x-protobuf. The media
 * type is parsed once and shared by all instances.
 */
package com.seldaro.yxgl.communication.task;

import com.seldaro.yxgl.communication.RestMsg;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * Posts the message's bytes (a serialized protobuf request).
 */
public class PostTask extends Task {
	private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

	public PostTask(RestMsg restMsg) {
		super(restMsg);
	}

	@Override
	protected Request.Builder prepare(Request.Builder builder) {
		return builder.post(RequestBody.create(PROTOBUF, mRestMsg.getData()));
	}
}
