/*
 * A Task that sends its request as a plain HTTP GET. The message's data and body are not sent.
 */
package com.seldaro.yxgl.communication.task;

import com.seldaro.yxgl.communication.RestMsg;
import com.squareup.okhttp.Request;

public class GetTask extends Task {
	public GetTask(RestMsg restMsg) {
		super(restMsg);
	}

	@Override
	protected Request.Builder prepare(Request.Builder builder) {
		return builder.get();
	}
}
