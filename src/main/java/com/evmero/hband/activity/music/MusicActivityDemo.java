/*
 * Demo screen that drives whichever media app holds an active session and reports its track to the
 * watch. Play, pause, next and previous, from the buttons or from MusicHandler callbacks, become a
 * down/up media key pair sent through AudioManager. One second after each key event the screen
 * rereads the active sessions and pauses every session after the first. It then copies the first
 * session's title, subtitle, description, volume percent and playing state into the edit fields
 * and into a MusicBean sent through MusicHandler.tellTheWatch. Byte commands that arrive as local
 * broadcasts with action "music_oprate" go to MusicHandler, which has this activity set as its
 * callback.
 */
package com.evmero.hband.activity.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnMusicCallBack;
import com.evmero.hband.phone.MessageNotifyCollectService;

import java.util.List;

public class MusicActivityDemo extends BaseActivity implements OnMusicCallBack {
    Context mContext = this;
    String TAG = "MusicActivityDemo";
    @BindView(R.id.music_name)
    EditText mEditName;
    @BindView(R.id.music_singlename)
    EditText mEditSingleName;
    @BindView(R.id.music_ablum)
    EditText mEditAblum;
    @BindView(R.id.music_voice_level)
    EditText mEditVoiceLevel;

    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    String mStrHeadTitle = "音乐推送Demo";

    MusicHandler mMusicHandler;
    /**
     * Passes the raw "ble_cmd" bytes from each "music_oprate" local broadcast straight to
     * MusicHandler; it is registered in initData and removed in onDestroy.
     */
    private final BroadcastReceiver mMusicBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("music_oprate")) {
                byte[] bytes = intent.getByteArrayExtra("ble_cmd");
                mMusicHandler.handler(bytes);
            }
        }
    };

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_music_demo, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        mMusicHandler = new MusicHandler(this);
        mMusicHandler.setOnMusicCallBack(this);
        registerBroadcaseter();
        getAudioManager();
        defaultMusic();
    }

    private void defaultMusic() {
        //获取当前播放音乐包
        getMeiaPackage();
        //获取当前应用中音乐信息
        getMusicInfo();
    }

    AudioManager mAudioManager;

    /**
     * Also stores the manager in mAudioManager, which every volume and key method reads; initData
     * calls it for that side effect.
     */
    public AudioManager getAudioManager() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager;
    }

    @OnClick(R.id.music_play)
    public void playMusic() {
        onMusicPlay();
    }

    @OnClick(R.id.music_pause)
    public void pauseMusic() {
        onMusicPause();
    }

    @OnClick(R.id.music_next)
    public void nextMusic() {
        onMusicNext();
    }

    @OnClick(R.id.music_pre)
    public void preMusic() {
        onMusicPre();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMusicBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("music_oprate");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMusicBroadcaster);
    }

    @Override
    public void onMusicNext() {
        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    @Override
    public void onMusicPre() {
        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    @Override
    public void onMusicPlay() {
        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    @Override
    public void onMusicPause() {
        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    @Override
    public void onMusicVoiceUp() {
        // After one step up, the level shown is a percentage by integer division: volume 7 of a
        // maximum of 15 gives 700 / 15 = 46.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 1);

        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mEditVoiceLevel.setText(String.valueOf(currentVolume));
    }

    @Override
    public void onMusicVoiceDown() {
        // Same percentage as in onMusicVoiceUp, taken after one step down; at volume 0 the field
        // shows 0.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 1);

        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mEditVoiceLevel.setText(String.valueOf(currentVolume));
    }

    /**
     * A media key goes out as a down event followed by an up event with identical times;
     * changeAction copies everything but the action.
     */
    public void sendMusicKeyEvent(int keyCode) {
        long eventtime = SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0);
        dispatchAudio(downEvent);
        KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
        dispatchAudio(upEvent);
    }

    public void dispatchAudio(KeyEvent keyEvent) {
        // Each dispatch schedules its own refresh after time milliseconds on the calling thread's
        // looper, so one key press queues two refreshes, both run after the player has had that
        // long to respond.
        mAudioManager.dispatchMediaKeyEvent(keyEvent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMeiaPackage();
                getMusicInfo();
            }
        }, time);
    }

    /**
     * Delay in milliseconds before the refresh that follows a key event; read each time
     * dispatchAudio posts.
     */
    int time = 1000;

    //获取播放器包package
    private void getMeiaPackage() {
        //监听通知信息
        ComponentName componentName = new ComponentName(this, MessageNotifyCollectService.class);
        // getActiveSessions needs the given listener component to have notification access;
        // without it the system throws SecurityException.
        MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);
        Logger.t(TAG).i("found " + controllers.size() + " controllers");
        StringBuffer ps = new StringBuffer();
        for (MediaController mediaController : controllers) {
            String packageName = mediaController.getPackageName();
            Logger.t(TAG).i("packageName:" + packageName);
            ps.append(packageName + "\n");
        }
        Logger.t(TAG).i("当前的播放器有" + controllers.size() + "个\n" + ps.toString());
        if (controllers.size() > 0) {
            String packageName = controllers.get(0).getPackageName();
            Logger.t(TAG).i("上一个播放器为:\n" + packageName);
        } else {
            Logger.t(TAG).i("上一个播放器null");
        }
        // 只保留第一个播放器，其余的暂停
        for (int i = 0; i < controllers.size(); i++) {
            if (i != 0) {
                pausenEvent(controllers.get(i));
            }
        }
    }

    //获取当前音乐信息
    private void getMusicInfo() {
        //获取音乐信息
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // isMusicActive reflects any audio playing on the device, not only the first session, so
        // state is 1 whenever music plays anywhere and 2 otherwise.
        int state = 0;//播放状态
        if (mAudioManager.isMusicActive()) {
            state = 1;// 播放中
            Logger.t(TAG).i("状态:playing");
        } else {
            state = 2;// 暂停
            Logger.t(TAG).i("状态:pause");
        }

        //监听通知信息
        ComponentName componentName = new ComponentName(this, MessageNotifyCollectService.class);
        MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);
        CharSequence ablumName = "";
        CharSequence singerName = "";
        CharSequence musicName = "";
        // Only the first active session, the one getMeiaPackage leaves playing, supplies the text;
        // with no sessions all three stay empty.
        if (controllers.size() > 0) {
            MediaMetadata meta = controllers.get(0).getMetadata();
            if (meta != null) {
                meta.keySet();
                MediaDescription description = meta.getDescription();
                if (description != null) {
                    // Album comes from the description line and singer from the subtitle; each
                    // null becomes an empty string so the toString calls below cannot fail.
                    ablumName = description.getDescription();
                    if (ablumName == null) {
                        ablumName = "";
                    }
                    Log.i(TAG, "getMeiaPackage description.getDescription: " + ablumName);

                    singerName = description.getSubtitle();
                    if (singerName == null) {
                        singerName = "";
                    }
                    Log.i(TAG, "getMeiaPackage description.getSubtitle: " + singerName);

                    musicName = description.getTitle();
                    if (musicName == null) {
                        musicName = "";
                    }
                    Log.i(TAG, "getMeiaPackage description.getTitle: " + musicName);
                }
            }
            Logger.t(TAG).i("当前音乐:\n" + "ablumName:" + ablumName + "\n" + "singerName:" + singerName.toString() + "\n" + "musicName:" + musicName.toString());
        } else {
            Logger.t(TAG).i("当前音乐null");
        }
        mEditAblum.setText(ablumName.toString());
        mEditName.setText(musicName.toString());
        mEditSingleName.setText(singerName.toString());
        mEditVoiceLevel.setText(String.valueOf(currentVolume));

        // The bean is built even with no session, carrying empty texts, so the watch still
        // receives the volume and state.
        MusicBean musicBean = new MusicBean(singerName.toString(), musicName.toString(), ablumName.toString(), currentVolume, state);
        mMusicHandler.tellTheWatch(musicBean, "");

    }

    private void pausenEvent(MediaController activeController) {
        Long time = SystemClock.uptimeMillis();
        // Unlike sendMusicKeyEvent, this sends the pause straight to one session's controller
        // instead of to whichever app AudioManager routes media keys to.
        KeyEvent key1 = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0);//构建一个事件
        activeController.dispatchMediaButtonEvent(key1);
        KeyEvent key2 = KeyEvent.changeAction(key1, KeyEvent.ACTION_UP);
        activeController.dispatchMediaButtonEvent(key2);
    }

}
