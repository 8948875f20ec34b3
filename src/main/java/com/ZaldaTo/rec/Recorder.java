/*
 * Wraps a native recording library behind one shared instance. Each wrapper checks the static
 * isLoadSystemLib flag, which is set elsewhere once the library is loaded, then calls the matching
 * native method. An UnsatisfiedLinkError becomes a log line and a default result of false, 0 or
 * LOAD_LIB_FAILED. Parameters reach the native side through set, and audio capture runs on an
 * AudioRecoderThread whose callback feeds writeAudioData. Static helpers give the native side a
 * config path under the files directory and a white list text. That text is read from a cached
 * file or, when the file is missing, fetched over HTTP on a background thread and cached for later
 * calls.
 */
package com.ZaldaTo.rec;

import android.app.Application;
import android.content.Context;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class Recorder {

  /**
   * Private, so instances come only from getInstance. The context is stored in the static
   * sContext, which the static config and white list helpers read.
   */
  private Recorder(Context context){
    sContext = context;
  }

  private boolean mRecordInited;
  private int mScreenWidth;
  private int mScreenHeight;
  private int simpleRate = 8000;
  private Boolean hasAudio = true;
  private AudioRecoderThread mAudioRecoderThread = null;
  /**
   * Returned by supportRecord when the library is not loaded or the native call is missing.
   * SdkRecordManager counts any value below zero as unsupported, so this reads as unsupported
   * there.
   */
  private static final int LOAD_LIB_FAILED = -6;
  private static Context sContext;

  /** 加载系统库的标志位 */
  protected static boolean isLoadSystemLib = false;

  /**
   * Filled on the first getInstance call with no locking. Later calls return it and ignore the
   * context they pass.
   */
  private static Recorder mRecordJNI = null;

  private static BufferedWriter bw = null;

  public static Recorder getInstance(Context context) {
    if (null == mRecordJNI) {
      // An Application is kept as is, and any other context is swapped for its application context
      // before it reaches the static sContext.
      if (context instanceof Application) {
        mRecordJNI = new Recorder(context);
      } else {
        mRecordJNI = new Recorder(context.getApplicationContext());
      }
    }
    return mRecordJNI;
  }

  public boolean isRecord() {
    // Returns false both when nothing is recording and when the library is unavailable, so callers
    // cannot tell the two apart.
    boolean bRet = false;
    if (isLoadSystemLib) {
      try {
        bRet = isRecording();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("isRecord method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
    return bRet;
  }
  
  public boolean isPause() {
    boolean bRet = false;
    if (isLoadSystemLib) {
      try {
        bRet = isPaused();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("isPause method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
    return bRet;
  }
  /**
   * 获取录制的时间
   */
  public int getRecordTime() {
    int iRet = 0;
    if (isLoadSystemLib) {
      try {
        // On any failure the result falls back to 0, which a caller cannot tell apart from a
        // recording that has just begun.
        iRet = getRecordTimeMS();
        LogUtils.d("test", "getRecordTime : ret == "+iRet);
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("getRecordTime method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
    return iRet;
  }

  protected int set(String key, String value) {
    LogUtils.i("set key = "+key+",value = "+value);
    
    // -6 matches LOAD_LIB_FAILED and stays the result only if setParam throws
    // UnsatisfiedLinkError; otherwise 1 is returned. Unlike the other wrappers, this one does not
    // check isLoadSystemLib first.
    int ret =-6;
    // audioEnable is also mirrored into hasAudio. "0" gives false and any other integer gives
    // true. A null or non-numeric value such as "yes" gives false through the caught exception.
    if ("audioEnable".equals(key)) {
      try {
        hasAudio =Integer.parseInt(value)==0?false:true;
      } catch (Exception e) {
        hasAudio = false;
      }
    }
    try {
      setParam(key, value);
      ret = 1;
    } catch (UnsatisfiedLinkError e) {
      LogUtils.e("setParam method UnsatisfiedLinkError. " + e.getMessage());
    }
    return ret;
  }

  protected boolean startRecording() {
    LogUtils.i("startRecording");
    boolean b= false;
    if (isLoadSystemLib){
      try {
        b =startRecord();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("start method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
    return b;
  }
  
  protected int supportRecord() {
    LogUtils.i("supportRecord");
    if (isLoadSystemLib){
      try {
        // The native support code is returned untouched; SdkRecordManager.initialize decides what
        // counts as supported.
        return support();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("support method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
    return LOAD_LIB_FAILED;
  }
  
  protected boolean supportHDRecord() {
    LogUtils.i("supportHD");
    boolean bRet = false;
    if (isLoadSystemLib) {
      try {
        bRet = supportUHD();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("supportHD method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
    return bRet;
  }

  protected void pauseRecording() {
    if (isLoadSystemLib){
      try {
        pauseRecord();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("pauseRecording method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
  }

  protected void resumeRecording() {
    LogUtils.i("resumeRecording");
    if (isLoadSystemLib) {
      try {
        boolean bRecord = isRecording();
        boolean bPause = isPaused();
        // Resume is sent only when the native side reports both recording and paused. In any other
        // state the call just logs the two flags.
        if (bRecord && bPause) {
          resumeRecord();
        } else {
          LogUtils.w("resumeRecording [isRecording() = "+bRecord+" , isPaused() = "+ bPause +"]");
        }
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("resumeRecording method UnsatisfiedLinkError. " + e.getMessage());
      }
    } else {
      LogUtils.w("system load lib failed");
    }
  }

  protected boolean stopRecording() {
    LogUtils.i("stopRecording");
    boolean b = false;
    if (isLoadSystemLib){
      try {
        b=stopRecord();
      } catch (UnsatisfiedLinkError e) {
        LogUtils.w("stopRecord method UnsatisfiedLinkError. " + e.getMessage());
      }
    }else{
      LogUtils.w("system load lib failed");
    }
    return b;
  }

  protected void startAudioRecord() {
    LogUtils.i("startAudioRecord");
    if (!isLoadSystemLib) {
      LogUtils.e("system load lib failed");
      return;
    }
    // Each call replaces mAudioRecoderThread with a new thread. An earlier thread is not stopped
    // here, so stopAudioRecord reaches only the latest one.
    mAudioRecoderThread = new AudioRecoderThread();
    mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback() {
      
      @Override
      public int onCallback(byte[] data, int readSize) {
        // Every captured buffer goes straight to the native writeAudioData, and its int result is
        // handed back to the thread.
        return writeAudioData(data, readSize);
      }
    });
    mAudioRecoderThread.startRecording();
  }

  protected void stopAudioRecord() {
    LogUtils.i("stopAudioRecord");
    if (!isLoadSystemLib) {
      LogUtils.e("system load lib failed");
      return;
    }
    // Does nothing if startAudioRecord never ran. The field keeps the stopped thread afterwards.
    if (mAudioRecoderThread == null) {
      return;
    }
    mAudioRecoderThread.stopRecording();
  }
  

  protected static String getConfigPath() {
    // Returns null when the library is not loaded and an empty string when no context is stored.
    // Otherwise it returns the files directory, then V1.0.21_1522, then white_list.cfg.
    String resultPath=null;
    if (!isLoadSystemLib){
      LogUtils.e("system load lib failed");
      return resultPath;
    }
    resultPath = "";
    String filename = "white_list.cfg";
    if (null != sContext){
      resultPath = sContext.getFilesDir() + File.separator + "V1.0.21_1522" + File.separator + filename;
    }
    LogUtils.i("getConfigPath = "+resultPath);
    return resultPath;
  }

  protected static String getNetConfig(final String sdkVersion, final String mobileModel) {
    // null escapes only through the early return when the library is not loaded. A missing file or
    // a read error ends in an empty string at the bottom.
    String result = null;
    if (!isLoadSystemLib) {
      LogUtils.e("system load lib failed");
      return result;
    }
    File file = new File(sContext.getFilesDir() + File.separator + "V1.0.21_1522" + File.separator + "white_list_download");
    FileReader frd = null;
    try {
      if (file.exists()) {
        frd = new FileReader(file);
        char[] buffer = new char[1024];
        int tmp;
        int i = 0;
        // At most 1024 characters are kept. The read happens before the i < 1024 test, so at the
        // limit one more character is consumed and dropped.
        while ((tmp = frd.read()) != -1 && i < 1024) {
          buffer[i] = (char) tmp;
          i++;
        }
        frd.close();
        result = new String(buffer, 0, i);
      } else {
        // With no cached file, the download runs on a new thread and this call returns an empty
        // string at once. A later call finds the file only if that download got an HTTP 200.
        new Thread(new Runnable() {
          
          @Override
          public void run() {
            LogUtils.i("initialize from server download white list");
            downloadWhiteList(sdkVersion, mobileModel);
          }
        }).start();
      }
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    } finally {
      if (frd != null) {
        try {
          frd.close();
        } catch (IOException e) {
        }
      }
    }
    return result == null ? "" : result;
  }

  private static void downloadWhiteList(String sdkVersion, String mobileModel) {
    LogUtils.i("downloadWhiteList sdkVersion="+sdkVersion + "mobileModel="+mobileModel);
    if (!isLoadSystemLib) {
      LogUtils.e("system load lib failed");
      return;
    }
    InputStream is = null;
    String result = "";
    boolean downloaded = false;
    try {
      // Posts minsdkversion and devicename as form fields to API_HOST plus /version/new_whitelist
      // through OkHttpUtils.execute. Any exception is logged and leaves downloaded false.
      String url = Constants.API_HOST + "/version/new_whitelist";
      LogUtils.d("downloadWhiteList url = " + url);
      FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
      formEncodingBuilder.add("minsdkversion", sdkVersion);
      formEncodingBuilder.add("devicename", mobileModel);
      RequestBody requestBody = formEncodingBuilder.build();
      Request request = new Request.Builder().url(url).post(requestBody).build();
      Response response = OkHttpUtils.execute(request);
      int statusCode = response.code();
      // Only status 200 counts as downloaded, even when there is no body and result stays empty.
      // Other codes close the body and write no file, so the next getNetConfig starts another
      // download.
      if (statusCode == 200) {
        ResponseBody entity = response.body();
        if (entity != null) {
          result = entity.string();
        }
        downloaded = true;
      } else {
        LogUtils.w("downloadWhiteList statusCode = " + statusCode);
        if (response.body() != null) {
          response.body().close();
        }
      }
    } catch (Exception e) {
      LogUtils.w("downloadWhiteList getNetConfig(" + sdkVersion + ", " + mobileModel + ")", e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
    LogUtils.d("downloadWhiteList result = " + result);
    if (!downloaded) {
      return;
    }
    // The file is written only after an HTTP 200 answer. Once it exists, getNetConfig reads it and does
    // not download again.
    FileWriter bw = null;
    try {
      File file = new File(sContext.getFilesDir() + File.separator + "V1.0.21_1522" + File.separator + "white_list_download");
      if (!file.exists()) {
        file.createNewFile();
      }
      // FileWriter truncates, so the new text replaces any earlier content. createNewFile throws
      // if the V1.0.21_1522 directory is missing, and that IOException is only logged.
      bw = new FileWriter(file);
      bw.write(result);
      bw.flush();
    } catch (IOException e) {
      LogUtils.e("downloadWhiteList write online white list fail " + e.getMessage());
    } finally {
      if (bw != null) {
        try {
          bw.close();
        } catch (IOException e) {
        }
      }
    }

  }

  /**
   * Native entry points are bound from the library that SdkRecordManager.loadCoreLibrary loads.
   * Calling one before that load throws UnsatisfiedLinkError, which the wrappers above catch.
   */
  private native int getRecordTimeMS();

  private native boolean isRecording();

  private native boolean isPaused();

  private native void setParam(String key, String value);

  private native boolean startRecord();

  private native void pauseRecord();

  private native void resumeRecord();

  private native boolean stopRecord();

  private native int writeAudioData(byte[] buffer, int length);

  private native int support();
  
  private native boolean supportUHD();
}
