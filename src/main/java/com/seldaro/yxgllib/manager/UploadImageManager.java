package com.seldaro.yxgllib.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldaro.yxgl.lib.GlobalConfig;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads pictures to the image cloud (Qiniu) with the keys the server hands out (1405).
 */
public class UploadImageManager {
	private static UploadImageManager sInstance;
	private String mAccessKey;
	private String mSecretKey;
	private String mUploadToken;
	private String mImageDomain;

	/** Hears, on the pool, whether all pictures went up, and the address of each. */
	public interface OnUploadResultListener {
		void onUploadResult(boolean isSuc, List<UploadImageData> urls);
	}

	public static class UploadImageData {
		public String localPath;
		public String imageUrl;
	}

	public static synchronized UploadImageManager getInstance() {
		if (sInstance == null)
			sInstance = new UploadImageManager();
		return sInstance;
	}

	public void setQiniuUploadInfo(String accessKey, String secretKey, String uploadToken, String imageDomain) {
		mAccessKey = accessKey;
		mSecretKey = secretKey;
		mUploadToken = uploadToken;
		mImageDomain = imageDomain;
	}

	/**
	 * Uploads the pictures one by one on the pool, each as the image cloud's form upload (the
	 * token and the file) to the upload address under the back end's setting; the cloud answers
	 * the key under which the picture is kept in the image domain.
	 */
	public void asynUploadPic(final List<String> paths, final OnUploadResultListener listener) {
		AppThreadPoolService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<UploadImageData> urls = new ArrayList<UploadImageData>();
				try {
					for (String path : paths)
						urls.add(upload(path));
				} catch (IOException | RuntimeException e) {
					listener.onUploadResult(false, null);
					return;
				}
				listener.onUploadResult(true, urls);
			}
		});
	}

	/** The address under which the image cloud keeps the picture of this MD5 (its key). */
	public String getImageUrl(String md5) {
		return "http://" + mImageDomain + "/" + md5;
	}

	private UploadImageData upload(String path) throws IOException {
		if (mUploadToken == null)
			throw new IOException("no upload token yet");
		File file = new File(path);
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("token", mUploadToken)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
				.build();
		Response response = new OkHttpClient()
				.newCall(new Request.Builder().url(GlobalConfig.getServerUrl() + "/upload").post(body).build())
				.execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("upload refused: " + response.code());
		}
		JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
		UploadImageData data = new UploadImageData();
		data.localPath = path;
		data.imageUrl = getImageUrl(reply.get("key").getAsString());
		return data;
	}
}
