package com.seldaro.yxgllib.manager;

/**
 * Uploads pictures to the image cloud (Qiniu) with the keys the server hands out (1405).
 */
public class UploadImageManager {
	private static UploadImageManager sInstance;
	private String mAccessKey;
	private String mSecretKey;
	private String mUploadToken;
	private String mImageDomain;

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
}
