/*
 * Drives recording through the Recorder wrapper as a RecordManager. initialize unpacks a bundled
 * zip into the files directory when needed, loads the native library from it and starts a "record"
 * HandlerThread. Start, pause, resume and stop each ask the base class first, then call the native
 * side, tracking elapsed time in startTime and durationTime. While recording, a runnable on the
 * handler checks once a minute that the native side still records and that free storage stays at
 * 100 or more, and reports failure or stops otherwise. A wake lock is held from onRecordingStarted
 * until a stop or failure callback.
 */
package com.ZaldaTo.rec;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecordManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SdkRecordManager extends RecordManager implements
    RecPlay.Recorder.RecorderListener {

  private static String TAG = SdkRecordManager.class.getSimpleName();

  private PowerManager.WakeLock mWakeLock;

  private Context mContext;

  /**
   * Set only by initialize, from supportRecord. While it is false, isRecording, isPaused,
   * isHDSupported and getRecordTime return false or 0 without calling native code.
   */
  private boolean isSupportRecord = false;

  private Recorder recordJNI;

  private Handler mHandler;

  private Runnable mRunnable;

  /**
   * Wall-clock millis at which the current unpaused stretch began. It is reset on a successful
   * start and on resume.
   */
  private long startTime;

  /**
   * Last value computed by getRecordTime. It is returned unchanged while paused or stopped.
   */
  private long time;
  private long pauseTime;
  /**
   * Millis recorded in earlier stretches. Each pause adds to it, and stop, failure or release
   * clears it.
   */
  private long durationTime;

  private HandlerThread mHandlerThread;

  protected SdkRecordManager(Context context) {
    super(context);
    mContext = context;
    recordJNI = Recorder.getInstance(mContext);
  }

  @Override
  protected void initialize() {
    // Both permission checks return before the library is loaded, which leaves isSupportRecord
    // false and mHandler null.
    if (!AndroidUtils.hasPermission(mContext,
        "android.permission.WRITE_EXTERNAL_STORAGE")) {
      LogUtils.e("The device does not have write sdcard permission.");
      return;
    }
    if (!AndroidUtils.hasPermission(mContext,
        "android.permission.RECORD_AUDIO")) {
      LogUtils.e("The device does not have record audio permission.");
      return;
    }

    String decompressDirName = "V1.0.21_1522";
    File decompressDir = new File(mContext.getFilesDir() + File.separator
        + decompressDirName);

    try {
      // Unzips only when the directory is missing or empty. A non-empty directory is reused as it
      // is.
      if (!decompressDir.exists() || decompressDir.list() == null
          || decompressDir.list().length == 0) {
        int zipId = 0;
        Resources res = mContext.getResources();
        String pkName = mContext.getPackageName();
        String LIBRECPLAY = "librecplay";
        // Looks up the raw resource librecplay by name at runtime. A result of 0 means there is no
        // such resource; that is only logged, and library loading is still tried below.
        zipId = res.getIdentifier(LIBRECPLAY, "raw", pkName);
        if (zipId > 0) {
          InputStream zipInputStream = res.openRawResource(zipId);
          FileUtils.unZipFile(zipInputStream, decompressDir.toString());
        } else {
          LogUtils.e("[res/raw/LIBRECPLAY_V1.0.21_1522] not exists.");
        }
      }
    } catch (Resources.NotFoundException notFoundException) {
      LogUtils.e(LogUtils.getStackTraceString(notFoundException));
      // On an unzip failure the directory is deleted and initialize returns before loading the
      // library or creating the handler.
      decompressDir.delete();
      return;
    } catch (IOException e) {
      LogUtils.e(LogUtils.getStackTraceString(e));
      decompressDir.delete();
      return;
    }

    loadCoreLibrary(mContext);
    int supportRecord = recordJNI.supportRecord();

    // Any code of 0 or above counts as supported. LOAD_LIB_FAILED (-6) and every other negative
    // code do not.
    isSupportRecord = supportRecord > -1;
    LogUtils.d("support record == " + supportRecord);
    mHandlerThread = new HandlerThread("record");
    mHandlerThread.start();
    mHandler = new Handler(mHandlerThread.getLooper());
  }

  /**
   * Sets Recorder.isLoadSystemLib, which every Recorder wrapper checks. The flag becomes true only
   * after System.load of the armeabi-v7a library under the unpacked directory succeeds.
   */
  private static void loadCoreLibrary(Context context) {
    LogUtils.i("load librecplay.so");
    try {
      String lib = context.getFilesDir() + File.separator + "V1.0.21_1522"
          + "/librecplay/libs/armeabi-v7a/librecplay.so";
      File file = new File(lib);
      if (file.exists()) {
        System.load(lib);
        Recorder.isLoadSystemLib = true;
      } else {
        LogUtils.e("librecplay.so not exists. [path=" + lib + "]");
        Recorder.isLoadSystemLib = false;
      }
    } catch (UnsatisfiedLinkError e) {
      LogUtils.e("load librecplay.so failed , " + e.getMessage());
      Recorder.isLoadSystemLib = false;
    }
  }

  @Override
  public void release() {
    // A live or paused recording is torn down directly here: the timer and duration are cleared,
    // the native side stops and the wake lock is dropped. None of the stop or failure callbacks
    // run.
    if (isRecording() || isPaused()) {
      stopRecordingByError();
      this.recordJNI.stopRecording();
      releaseWakeMode();
    }
    if (mHandlerThread != null) {
      mHandlerThread.quit();
      mHandlerThread = null;
    }
    if (mHandler != null) {
      mHandler.removeCallbacks(mRunnable);
      mHandler = null;
    }
    if (mRunnable != null) {
      mRunnable = null;
    }
  }

  @Override
  public boolean startRecording(String filePath) {
    boolean result = super.startRecording(filePath);
    LogUtils.i(TAG,"Recording now !  ret == "+result);
    // The base class decides first, and a false from it ends here. A native recording that is
    // already running counts as success without resetting the timer.
    if (!result) {
      return result;
    }
    if (isRecording()) {
      LogUtils.i(TAG,"Recording now !");
      return true;
    }
    
    ConfigUtils rs = new ConfigUtils(mContext);
    // videoQuality from the record config goes to the native key videoDefinition. audioEnable and
    // filePath keep their own names, and all three are set before startRecord is called.
    String property = rs.getValueFromKeyWithRecord("videoQuality");
    this.recordJNI.set("videoDefinition", property);
    LogUtils.d("property === "+property);
    this.recordJNI.set("audioEnable", rs.getValueFromKeyWithRecord("audioEnable"));
    this.recordJNI.set("filePath", filePath);

    boolean ret = isSdcardSizeAbove100M();

    if (ret) {
      boolean b = recordJNI.startRecording();
      LogUtils.i(TAG,"startRecording = "+ b);
      if (b) {
        this.startTime = System.currentTimeMillis();
        
        if(mHandler!=null){
          mHandler.removeCallbacks(mRunnable);
        }
        // startTime() here is the timer method, not the field set just above.
        startTime();
        onRecordingStarted();
        return true;
      } else {
        // Reason 0 marks a failed native start. Reason 1 is used for a recording found stopped and
        // for a failed stop.
        onRecordingFailed(0, "RECORD_STATE_ERROR [" + b + "]");
        this.durationTime = 0;
        return false;
      }
    } else {
      LogUtils.w("SDCARD_TOO_LOW [100M]");
      return false;
    }
  }
  
  private void startTime() {

    mRunnable =new Runnable() {

      @Override
      public void run() {
        checkStatus();
        // The runnable reschedules itself every 60000 ms only while the native side is recording,
        // so one negative check ends the chain.
        if (recordJNI.isRecord()) {
          mHandler.postDelayed(mRunnable, 1000 * 60);
        }
        LogUtils.d(TAG,"time == " + getRecordTime());
      }
    };
    // The first check runs at once on the calling thread. Later ones run on the handler thread.
    mRunnable.run();
  }
  
  private void checkStatus() {
    // If the native side has stopped, it reports failure with reason 1 and clears durationTime.
    // Otherwise, free storage below 100 sends warning 10 and calls stopRecording.
    boolean ret = this.recordJNI.isRecord();
    if (!ret) {
      onRecordingFailed(1, "");
      this.durationTime = 0;
      mHandler.removeCallbacksAndMessages(mRunnable);
    } else{
      LogUtils.d(TAG,"AndroidUtils.getSDAvailableSize() == "+ AndroidUtils.getSDAvailableSize());
      if (AndroidUtils.getSDAvailableSize() < 100) {
        onRecordingWarning(10,"AVAILABLE_SDCARD_TOO_LOW [100M]");
        stopRecording();
      }
    }
  }
  
  private boolean isSdcardSizeAbove100M() {
    boolean bRet = true;
    if (AndroidUtils.getSDAvailableSize() < 100) {
      onRecordingWarning(10,"AVAILABLE_SDCARD_TOO_LOW [100M]");
      bRet = false;
    }
    return bRet;
  }

  @Override
  public boolean pauseRecording() {
    boolean result = super.pauseRecording();
    LogUtils.d(TAG,"ret == "+result);
    if (!result) {
      return result;
    }
    // Being already paused counts as success and leaves the timer alone. Otherwise the finished
    // stretch is added: for example, startTime 1000 and a pause at 5000 add 4000 to durationTime.
    if (recordJNI.isPause()) {
      return true;
    } else {
      recordJNI.pauseRecording();
      if(mHandler!=null)
      mHandler.removeCallbacks(mRunnable);
      this.pauseTime = System.currentTimeMillis();
      this.durationTime += this.pauseTime - this.startTime;
      LogUtils.d(TAG,"durationTime == "+durationTime+"");
      return true;
    }
  }

  @Override
  public boolean resumeRecording() {
    boolean ret = super.resumeRecording();
    if (ret) {
      recordJNI.resumeRecording();
      // Resetting startTime keeps the paused interval out of the total. Any pending check is
      // removed before startTime() restarts the chain.
      this.startTime = System.currentTimeMillis();
      if (mHandler != null) {
        mHandler.removeCallbacks(mRunnable);
      }
      startTime();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean stopRecording() {
    LogUtils.i(TAG,"stopRecording");
    boolean ret = super.stopRecording();
    // The native stop, timer removal and callbacks run only when super.stopRecording returns
    // false. Both outcomes of the native stop return true, and a failure is reported as reason 1.
    if (!ret) {
      boolean stop = this.recordJNI.stopRecording();
      if(mHandler!=null)
      mHandler.removeCallbacks(mRunnable);
      this.durationTime = 0;
      if (stop) {
        onRecordingStopped();
        return true;
      } else {
        onRecordingFailed(1, "CODE_STOP_FAIL ["+stop+"]");
        return true;
      }
    }
    return ret;
  }

  private void stopRecordingByError() {
    LogUtils.i(TAG,"stopRecordingByError");
    // Clears only the timer and the duration. The caller, release, stops the native side and drops
    // the wake lock itself.
    if(mHandler!=null){
      mHandler.removeCallbacks(mRunnable);}
    this.durationTime = 0;

  }

  @Override
  public boolean isRecording() {
    if (!isSupportRecord) {
      LogUtils.i(TAG,"isRecording isSupportRecord not initialize");
      return false;
    }
    return this.recordJNI.isRecord();
  }

  @Override
  public boolean isPaused() {
    if (!isSupportRecord) {
      LogUtils.i(TAG,"isPaused isSupportRecord not initialize");
      return false;
    }
    return this.recordJNI.isPause();
  }

  @Override
  public int isSupported() {
    return this.recordJNI.supportRecord();
  }

  @Override
  public boolean isHDSupported() {
    if (!isSupportRecord) {
      LogUtils.i(TAG,"isHDSupported isSupportRecord not initialize");
      return false;
    }
    return this.recordJNI.supportHDRecord();
  }

  @Override
  public long getRecordTime() {
    if (!isSupportRecord) {
      LogUtils.i(TAG,"isHDSupported isSupportRecord not initialize");
      return 0;
    }
    boolean recording = isRecording();
    if (recording && !isPaused()) {
      // Example: durationTime 4000 and startTime 9000 after a resume, asked at 10000, gives 10000
      // - 9000 + 4000 = 5000 ms.
      time = System.currentTimeMillis() - this.startTime + this.durationTime;
    }
    LogUtils.d(TAG,"time == "+((int) (time / 1000))+", recording = "+recording+", isPause = "+isPaused());
    LogUtils.d(TAG,"startTime == "+startTime+", durationTime == "+durationTime);
    return time;
  }

  /**
   * A lock that was held is released and replaced. The new lock is always acquired. With
   * reference counting off, one release frees it however often it was acquired.
   */
  private void startWakeLock(Context context) {
    if (this.mWakeLock != null) {
      if (this.mWakeLock.isHeld()) {
        this.mWakeLock.release();
      }
      this.mWakeLock = null;
    }

    PowerManager powerManager = (PowerManager) context
        .getSystemService(Context.POWER_SERVICE);
    this.mWakeLock = powerManager.newWakeLock(1, RecPlay.class.getName());
    this.mWakeLock.setReferenceCounted(false);
    LogUtils.i("Start Recording startWakeLock");
    this.mWakeLock.acquire();
  }

  private void releaseWakeMode() {
    // Does nothing when no lock exists. It is reached from release, onRecordingStopped and
    // onRecordingFailed.
    if (mWakeLock != null) {
      if (mWakeLock.isHeld()) {
        LogUtils.i("Stop Recording releaseWakeMode");
        mWakeLock.release();
      }
      mWakeLock = null;
    }
  }

  @Override
  public void onRecordingStarted() {
    super.onRecordingStarted();
    // The lock is taken only after the base callback runs. The stop and failure callbacks below
    // release it after their base calls.
    startWakeLock(mContext);
  }

  @Override
  public void onRecordingStopped() {
    super.onRecordingStopped();
    releaseWakeMode();
  }

  @Override
  public void onRecordingFailed(int reason, String desc) {
    super.onRecordingFailed(reason, desc);
    releaseWakeMode();
  }
}
