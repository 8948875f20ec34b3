/*
 * Bound service that holds audio focus for as long as it lives: onCreate requests lasting focus
 * for the music stream, and onDestroy abandons it. Clients bind to reach the service object
 * through RecordBinder.
 */
package com.ixsatro.gameshow;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.ZaldaTo.common.utils.LogUtils;

public class GameShowVideoService extends Service {

    private RecordBinder myBinder = new RecordBinder();
    private AudioManager mAudioManager;
    /**
     * Kept in a field so onDestroy can abandon focus with the same listener instance it was
     * requested with.
     */
    private AudioFocusChangeListener mAudioFocusChangeListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioFocusChangeListener();
        int result = mAudioManager.
                requestAudioFocus(mAudioFocusChangeListener, //创建的监听
                        AudioManager.STREAM_MUSIC,  //请求音频焦点的类型
                        AudioManager.AUDIOFOCUS_GAIN); //音频焦点的持续时间，即需要音频焦点多久
        // 1 equals AudioManager.AUDIOFOCUS_REQUEST_GRANTED. Any other result is only logged, and
        // the service keeps running without focus.
        if (result == 1) {
            LogUtils.i("test", "requestAudioFocus successfully.");                 //申请成功代码，1=申请成功，0=申请失败
        } else {
            LogUtils.e("test", "requestAudioFocus failed.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //进行播放销毁的操作让share音乐播放.
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
    }

    /**
     * Focus changes are only logged; nothing is paused or resumed here.
     */
    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.i("test", "focusChange=" + focusChange);
            //loss -1
            //gain 1
        }
    }

    /**
     * Every onBind returns the one binder held in myBinder, so all clients reach this same service
     * instance.
     */
    public class RecordBinder extends Binder {
        public GameShowVideoService getRecorderService() {
            return GameShowVideoService.this;
        }
    }
}
