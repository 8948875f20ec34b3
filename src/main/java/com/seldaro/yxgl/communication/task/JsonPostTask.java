package com.seldaro.yxgl.communication.task;

import com.seldaro.yxgl.communication.RestMsg;
import com.squareup.okhttp.Request;

/**
 * Posts the message's form body to the JSON API, which answers with JSON text.
 */
public class JsonPostTask extends Task {
	public JsonPostTask(RestMsg restMsg) {
		super(restMsg);
	}

	@Override
	protected Request.Builder prepare(Request.Builder builder) {
		return builder.header("Accept", "application/json").post(mRestMsg.getBody());
	}
}
