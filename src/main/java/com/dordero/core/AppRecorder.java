/*
 * Connects a screen-recording and live-push pipeline to native code. The constructor measures the
 * real display size, and Start later passes that size to the native start. Audio and video
 * recorder threads hand each frame to native write methods through callbacks. An RTMP push address
 * is built in two steps: a dispatch endpoint supplies a host prefix, then the API supplies a push
 * token that the prefix is spliced into. A capture executable can also be launched through a
 * RootExec, using either adb shell or su, and one optional Callback receives error and publishing
 * reports.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.common.utils.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class AppRecorder {
	private final static String TAG = "AppRecorder";
	public final static String VERSION = "40006";
	private final Context mContext;
	/**
	 * Set through setExec; while it is null, startLuyoucap returns -1 without running anything.
	 */
	private RootExec mExec; 
	/**
	 * Path of the capture executable; a null or empty value makes startLuyoucap return -1.
	 */
	private String mLuyoucapPath;
	/**
	 * Receives both error reports from onError and the publishing notice, which uses code 0.
	 */
	private Callback mCallback;

	/**
	 * Joined directly to file names, so it needs a trailing separator: a base of "/x/" gives
	 * "/x/white_list_luyou.cfg". It is also passed as the only argument to the capture executable.
	 */
	private String mBaseDir;
	/**
	 * Filled from getRealMetrics, so the size includes system bars; Start passes these values to
	 * native start.
	 */
	private final int mScreenWidth;
	private final int mScreenHeight;

	/**
	 * Sent as the anchor_id form field in getRtmpURL; it stays 0 until setAnchorId is called.
	 */
	private int anchorId;

	/**
	 * Null until the matching start method runs; each stop method does nothing while its field is
	 * still null.
	 */
	private AudioRecoderThread mAudioRecoderThread = null;
	private VideoRecorderThread mVideoRecorderThread=null;

	@SuppressLint("NewApi")
	protected AppRecorder(Context context, String baseDir) {
		mContext = context;
		mBaseDir = baseDir;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics exists only from API 17 on, which is why the constructor carries the
		// NewApi suppression.
		windowManager.getDefaultDisplay().getRealMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		Log.i(TAG, "mScreenWidth="+mScreenWidth+"      mScreenHeight="+mScreenHeight);
	}
	public void setAnchorId(int anchorId){
		this.anchorId = anchorId;
	}

	/**
	 * Each call builds a new thread and overwrites the field, so stopAudioRecord reaches only the
	 * most recent thread.
	 */
	public void startAudioRecord(){
		Log.i(TAG,"startAudioRecord");
		mAudioRecoderThread = new AudioRecoderThread();
		mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback(){
			@Override
			public int onCallback(byte[] array, int size) {
				// The native write result is returned unchanged to the recorder thread.
				return writeAudioData(array, size);
			}});
		mAudioRecoderThread.startRecording();
	}
	
	public void setExec(RootExec exec){
		this.mExec = exec;
	}

	protected void setErrorCallback(Callback callback) {
		mCallback = callback;
	}

	public void onError(int errno, String errmsg) {
		LogUtils.d( TAG, "onError [ errno=" + errno + ", errmsg=" + errmsg + "]" );

		if ( mCallback != null )
			mCallback.onCallback( errno, errmsg );
	}


	/**
	 * Logs only when a callback is set, then reports code 0 with the message "onPublishing".
	 */
	public void onPublishing() {
		if ( mCallback != null ) {
			LogUtils.d( TAG, "onPublishing" );
			mCallback.onCallback( 0, "onPublishing" );
		}
	}
		
	public void stopAudioRecord(){
		LogUtils.d( TAG, "stopAudioRecord" );
		if(mAudioRecoderThread!=null)
		mAudioRecoderThread.stopRecording();
	}
	
	/**
	 * The four arguments go only to the thread; encoded frames come back with buffer, offset, size
	 * and timestamp and are forwarded to writeVideoData.
	 */
	public void startVideoRecord(int width,int height,int bitrate,int framerate){
		LogUtils.d( TAG, "startVideoRecord" );
		mVideoRecorderThread = new VideoRecorderThread(width,height,bitrate,framerate);
		mVideoRecorderThread.setCallback(new VideoRecorderThread.Callback(){

			@Override
			public int onCallback(ByteBuffer bb, int offset, int size, long pts) {
				Log.i(TAG, "video size:"+String.valueOf(size) +"pts:"+ String.valueOf(pts));
				return writeVideoData(bb, offset, size, pts);
			}});
		mVideoRecorderThread.startRecording();
	}
	
	public void stopVideoRecord(){
		LogUtils.d( TAG, "stopVideoRecord" );
		if(mVideoRecorderThread!=null)
		mVideoRecorderThread.stopRecording();
	}
	
	public String getNetConfig(String sdkVersion, String mobileModel) {
		return "";
	}

	public String getConfigPath() {
		return mBaseDir + "white_list_luyou.cfg";
	}

	/**
	 * If getDnLive returns null, TextUtils.isEmpty treats it as empty, so the push token is
	 * returned without a prefix.
	 */
	public String getLiveUrl(){
		String dnlive = getDnLive();
		return getRtmpURL(dnlive);
	}
	
	/**
	 * Sends a GET to the dispatch endpoint and parses the JSON into DnLivePush, returning the
	 * first entry of its sug array. A failed status, an empty body, a non-JSON body or any
	 * exception (for example an absent or empty sug array) ends with null.
	 */
	public String getDnLive(){
		String DEBUG_HOST = "http://livecdn.example/push";//推流调度地址
		String url = DEBUG_HOST;
		try{
	    	Request request = new Request.Builder()
			.url(url).build();
			Response response = OkHttpUtils.execute(request);
			// On a failed status the body is never read, so it is closed here to release the
			// connection.
			if(!response.isSuccessful()){
				response.body().close();
			}
			if(response.isSuccessful()){
				String response_body = response.body().string();
				if(!TextUtils.isEmpty(response_body)){
			    	LogUtils.i("json = " + response_body);

			    	if(AndroidUtils.isJson(response_body)){
			    		Gson gson = new Gson();
			             Type type = new TypeToken<DnLivePush>(){}.getType();
			             LogUtils.e("type = " + type );
			             DnLivePush rs = gson.fromJson(response_body,type);
			             String[] pushToken = rs.getSug();
			   			 LogUtils.i("pushToken = " + pushToken[0]);
			             return pushToken[0];
			    	}else{
			    		LogUtils.e("the result of get_push_token is not json");
			    	}
				}else{
			    	LogUtils.e("the response_body of get_push_token is null");
				}
			}
		}catch(UnsupportedEncodingException e){
			LogUtils.w(LogUtils.getStackTraceString(e));
		}catch(ClientProtocolException e){
			LogUtils.w(LogUtils.getStackTraceString(e));
		}catch(Exception e){
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * 获取推流地址，dnlive不为空时插入到推流域名之前
	 * @return 返回推流地址，如果失败，则返回空字符串
	 */
	public String getRtmpURL(String dnlive){
    	LogUtils.i(TAG, "getRtmpURL() start, dnlive = " + dnlive);
		try{
			/*getPushToken*/
			String url = Constants.API_HOST + "/v2_anchor/get_push_token?ysx_api_version=2.0";
			FormEncodingBuilder builder = new FormEncodingBuilder();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("anchor_id", String.valueOf(anchorId));
			OkHttpUtils.addParams(mContext, builder, params);
			RequestBody requestBody = builder.build();
	    	Request request = new Request.Builder()
			.url(url).post(requestBody).build();
			Response response = OkHttpUtils.execute(request);
			if(!response.isSuccessful()){
				response.body().close();
			}
			if(response.isSuccessful()){
				String response_body = response.body().string();
				if(!TextUtils.isEmpty(response_body)){
			    	// The raw body goes through OkHttpUtils.DecString first, so the JSON check and
			    	// parsing see the decoded text.
			    	String str = OkHttpUtils.DecString(response_body);
			    	if(AndroidUtils.isJson(str)){
			    		Gson gson = new Gson();
			             Type type = new TypeToken<Result<RtmpToken>>(){}.getType();
			             Result<RtmpToken> rs = gson.fromJson(str,type);
			             // A token is used only when the result reports success and carries data;
			             // otherwise the result code is logged and the method falls through to the
			             // empty string.
			             if(rs.isSuccess() && rs.getResult_data()!=null){
				    		 String pushToken = rs.getResult_data().getPush_token();
				    		 // With dnlive "edge1", each occurrence of the fixed push host H in
				    		 // the token becomes "edge1/H". String.replace changes every match,
				    		 // not just the first.
				    		 if(!TextUtils.isEmpty(dnlive)){
				    			 if(pushToken.contains("pushup.example"))
				    			 pushToken = pushToken.replace("pushup.example", dnlive+"/"+"pushup.example");
				    		 }
				    		 return pushToken;
			             }else{
			            	 LogUtils.e("getRtmpURL() code = " + rs.getResult_code());
			             }
			    	}else{
			    		LogUtils.e("the result of get_push_token is not json");
			    	}
				}else{
			    	LogUtils.e("the response_body of get_push_token is null");
				}
			}
		}catch(UnsupportedEncodingException e){
			LogUtils.w(LogUtils.getStackTraceString(e));
		}catch(ClientProtocolException e){
			LogUtils.w(LogUtils.getStackTraceString(e));
		}catch(Exception e){
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
		
		// Every failure path returns an empty string here, whereas getDnLive returns null.
		return "";
	}

	public int Support() {
		int support = support();
		LogUtils.d(TAG, "support = " + support);
		return support;
	}
	public int supportHDRecord() {
		int support = supportUhd();
		LogUtils.d(TAG, "supportHDRsupportUhdecord = " + support);
		return support;
	}

	public long getSendRtmpBitrate() {
		return getSendBitrate();
	}

	public float getAudioLostFrame() {
		return getAudioFrameDropRate();
	}

	public float getVideoLostFrame() {
		return getVideoFrameDropRate();
	}

	/**
	 * Passes the projection to VideoRecorderThread through a static setter rather than to one
	 * thread instance; always returns 0 and calls no native code.
	 */
	public int Init(MediaProjection mp) {
		VideoRecorderThread.setMediaProjection(mp);
		Log.d(TAG, "init1");
		return 0;
	}

	public int SetJavaObject() {
		return setJavaObject();

	}

	public int SetParam(String key, String value) {
		int setParam = setParam(key, value);
		LogUtils.d(TAG, "SetParam key = " + key + ", value = " + value
				+ ", setParam result = " + setParam);
		return setParam;
	}



	/**
	 * Always passes the measured screen size, not the width and height given to startVideoRecord.
	 */
	public int Start() {
		int start = start(mScreenWidth, mScreenHeight);
		LogUtils.d(TAG, "start ：screenWidth = " + mScreenWidth
				+ ", mScreenHeight = " + mScreenHeight + ", start result = " + start);
		return start;
	}

	public int Stop() {
		int stop = stop();
		LogUtils.d(TAG, "StopRecording : stop result = " + stop);
		return stop;
	}

	public boolean IsRecording() {
		boolean isRecording = isRecording();
		LogUtils.d(TAG, "IsRecording = " + isRecording);
		return isRecording;
	}

	public boolean IsPaused() {
		boolean isPaused = isPaused();
		LogUtils.d(TAG, "IsPaused = " + isPaused);
		return isPaused;
	}

	public int GetDuration() {
		int duration = getDuration();
		LogUtils.d(TAG, "GetDuration = " + duration);
		return duration;
	}

	public int Pause() {
		int reuslt = pause();
		LogUtils.d(TAG, "Pause reuslt = " + reuslt);
		return reuslt;
	}

	public int Resume() {
		int result = resume();
		LogUtils.d(TAG, "Resume result = " + result);
		return result;
	}

	public void setLuyoucapPath(String path) {
		this.mLuyoucapPath = path;
	}
	/**
	 * Returns 0 once the commands are issued; exec results are not checked, so 0 does not show
	 * that the executable started.
	 */
	@SuppressLint("NewApi")
	public int startLuyoucap() {
		if ( TextUtils.isEmpty( mLuyoucapPath ) || mExec == null )
			return -1;

		// The chosen value appears only in the log line.
		String version = (Build.VERSION.SDK_INT >= 17) ? "17" : "16";
		Log.i(TAG,"start luyoucap"+version);
		String cmd ;

		String capPath = mLuyoucapPath;

		boolean isAdbShellEnable = mExec.isAdbShellEnable();
		LogUtils.d( TAG, "adbShellEnable = " + isAdbShellEnable );

		File cap = new File(capPath);
		// Makes the file executable with chmod 755, through adb shell when available or else as
		// root. su is sent only when the exec reports root as not ready.
		if (!cap.canExecute()) {
			if (isAdbShellEnable){
				mExec.exec("adb shell \" chmod 755 " + capPath + " \"");
			}else{
				if(!mExec.isRootReady()){ mExec.exec( "su" ); }
				mExec.exec("chmod 755 " + capPath);
			}

		}
		// The trailing "&" runs the executable in the background, so this call does not wait for
		// it.
		if (isAdbShellEnable)
			cmd = "adb shell \"" + capPath + " " + mBaseDir + "\" &";
		else {
			if(!mExec.isRootReady()){ mExec.exec( "su" ); }
			cmd = capPath+ " "  + mBaseDir + " &" ;
			}
		mExec.exec(cmd);
		Log.i(TAG,"ready start  luyoucap");
		return 0;
	}

	/**
	 * Native entry points; calling any of them before their library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private native int setJavaObject();

	private native int supportUhd();

	private native int support();

	private native int setParam(String key, String value);

	private native int start(int videoWidthIn, int videoHeightIn);

	private native int stop();

	private native boolean isRecording();

	private native boolean isPaused();

	private native int getDuration();

	private native int pause();

	private native int resume();

	private native int writeVideoData(ByteBuffer bb, int offset, int size, long pts);

	private native int writeAudioData(byte[] array, int size);

	private native float getAudioFrameDropRate();

	private native float getVideoFrameDropRate();

	private native long getSendBitrate();

	/**
	 * Carries 0 for the publishing notice and the caller's error code for errors passed to
	 * onError.
	 */
	interface Callback{
		void onCallback(int errno, String errorMsg);
	}
	
	/**
	 * 解析pushToken的json所有的自定义类
	 */
	
	
	public static class RtmpToken {
		/**
		 * Gson fills this field from the JSON key of the same name.
		 */
		private String push_token;

		public String getPush_token() {
			return push_token;
		}

		public void setPush_token(String push_token) {
			this.push_token = push_token;
		}

		@Override
		public String toString() {
			return "RtmpToken [push_token=" + push_token + "]";
		}



	}
	
	/**
	 * Gson target for the dispatch reply; getDnLive reads only element 0 of sug.
	 */
	public static class DnLivePush{
		private String[] sug;

		public String[] getSug() {
			return sug;
		}

		public void setSug(String[] sug) {
			this.sug = sug;
		}
		
	}
}
