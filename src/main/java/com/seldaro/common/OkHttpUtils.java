package com.seldaro.common;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpUtils {
	private static final OkHttpClient sClient = new OkHttpClient();

	static {
		sClient.setConnectTimeout(15, TimeUnit.SECONDS);
		sClient.setReadTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * The one client every request goes through.
	 */
	public static OkHttpClient getClient() {
		return sClient;
	}

	/**
	 * Writes the parameters into the form; a parameter without a value is left out.
	 */
	public static void addParams(Context context, FormEncodingBuilder builder, Map<String, String> params) {
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null)
				builder.add(e.getKey(), e.getValue());
		}
	}

	/**
	 * Writes the parameters and the file, as the part named fileKey, into a multipart form.
	 */
	public static void addParams(Context context, MultipartBuilder builder, Map<String, String> params, File file, String fileKey) {
		builder.type(MultipartBuilder.FORM);
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null)
				builder.addFormDataPart(e.getKey(), e.getValue());
		}
		builder.addFormDataPart(fileKey, file.getName(),
				RequestBody.create(MediaType.parse("application/octet-stream"), file));
	}
}
