/*
 * Connects a paired watch to whatever media app is playing on the phone. onCreate builds the
 * AudioManager and a MusicHandler and registers this service as the handler's callback. It then
 * registers a local receiver for music commands and a global receiver for volume changes, and
 * onDestroy removes both. Raw command bytes from the local broadcast go to MusicHandler, which
 * calls back into the OnMusicCallBack methods here; those change the volume or send media key
 * down/up pairs. Reports to the watch are built from the first active media session's metadata
 * into a MusicBean, and its JSON is stored under "music_json_last". Reading sessions needs
 * notification-listener access for MessageNotifyCollectService; if that access is missing or a
 * query throws, a notification linking to the listener settings is posted.
 */
package com.evmero.hband.activity

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.evmero.hband.R
import com.evmero.hband.activity.callback.OnMusicCallBack
import com.evmero.hband.activity.music.MusicBean
import com.evmero.hband.activity.music.MusicHandler
import com.evmero.hband.phone.MessageNotifyCollectService
import com.evmero.hband.util.SpUtil
import com.evmero.hband.util.ToastUtils

/**
 * MusicHandler gets this instance as its OnMusicCallBack, so decoded watch commands arrive in the
 * onMusic* overrides below.
 */
class MusicOpraterService : Service(), OnMusicCallBack {

    lateinit var mAudioManager: AudioManager
    /**
     * mVolunmeBroadcaster matches these two literal strings against the received action and extra.
     * Only changes whose stream type is STREAM_MUSIC are forwarded.
     */
    private val VOLUME_CHANGED_ACTION: String = "android.media.VOLUME_CHANGED_ACTION"
    private val EXTRA_VOLUME_STREAM_TYPE: String = "android.media.EXTRA_VOLUME_STREAM_TYPE"

    val TAG = "MusicOpraterService"
    /**
     * Holds the most recently built permission notification; sendAPPNotifyDisable fills it in and
     * then adds sound and vibration to its defaults before posting.
     */
    private var note: Notification? = null
    var time = 1000

    companion object {
        /**
         * Notification id shared by every permission notification, so a repeated post replaces the
         * earlier one instead of stacking.
         */
        const val MUSIC_CONTROL = 1115

        /**
         * These package constants are compared with the first active session's package to decide
         * which metadata field becomes the music name.
         */
        const val PACKAGE_QQ_MUSIC = "com.tencent.qqmusic"
        const val PACKAGE_KUGOU = "com.kugou.android"
        const val PACKAGE_MIGO_MUSIC = "cmccwm.mobilemusic"
        const val PACKAGE_NETEASE_CLOUD_MUSIC = "com.netease.cloudmusic"
    }


    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }

    /**
     * initParam must run before either receiver is registered, because both receivers read the
     * lateinit mAudioManager and mMusicHandler, and touching them early would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.t(TAG).i("onCreate")
        initParam()
        registerBroadcaseter()
        registerVolunmeBroadcaster()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.t(TAG).i("onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Sets up the two lateinit fields and wires the handler's callback back to this service;
     * onCreate calls it once.
     */
    fun initParam() {
        mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        mMusicHandler = MusicHandler(this)
        mMusicHandler.setOnMusicCallBack(this)
    }

    /**
     * Shared by the broadcast receivers and the send methods; it is the only path by which bean or
     * volume data goes to the watch.
     */
    lateinit var mMusicHandler: MusicHandler


    /**
     * Raises the music stream by one step and shows the system volume panel. The resulting system
     * broadcast then reaches mVolunmeBroadcaster, which reports the new percentage to the watch.
     */
    override fun onMusicVoiceUp() {
        mAudioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_RAISE,
            AudioManager.FLAG_SHOW_UI
        )
    }

    override fun onMusicVoiceDown() {
        mAudioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_LOWER,
            AudioManager.FLAG_SHOW_UI
        )
    }

    /**
     * The pause key is dispatched first, then state 2 is sent at once. sendMusicPlayOrPause runs
     * even when settingMusicKeyEvent returned early because "fuction_music" is off or access is
     * missing.
     */
    override fun onMusicPause() {
        Logger.t(TAG).i("【音乐控制】--> 手表控制音乐app-暂停")
        settingMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE, true)
        sendMusicPlayOrPause(getMediaPackage(), false, "【手表控制音乐app-暂停】")
    }

    /**
     * Only a key event is sent here; the watch learns the new track through the 200 ms delayed
     * update that dispatchAudio schedules.
     */
    override fun onMusicPre() {
        Logger.t(TAG).i("【音乐控制】--> 手表控制音乐app-切换上一首")
        settingMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    }

    override fun onMusicNext() {
        Logger.t(TAG).i("【音乐控制】--> 手表控制音乐app-切换下一首 ")
        settingMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT)
    }

    /**
     * Unlike pause, the playing state (1) is reported to the watch before the play key is
     * dispatched.
     */
    override fun onMusicPlay() {
        sendMusicPlayOrPause(getMediaPackage(), true, "【手表控制音乐app-播放】")
        Logger.t(TAG).i("【音乐控制】--> 手表控制音乐app-播放")
        settingMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY)
    }

    /**
     * Used only to label log lines; any key not listed maps to the unknown label.
     */
    private fun getKeyName(key: Int): String {
        return when (key) {
            KeyEvent.KEYCODE_MEDIA_NEXT -> "下一首"
            KeyEvent.KEYCODE_MEDIA_PLAY -> "播放"
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> "上一首"
            KeyEvent.KEYCODE_MEDIA_PAUSE -> "暂停"
            else -> "未知"
        }
    }


    /**
     * Gated by the "fuction_music" preference. It builds an ACTION_DOWN event and derives the
     * ACTION_UP event with changeAction, which keeps the same times and key code. Each of the two
     * dispatchAudio calls schedules its own delayed update, so one key press can produce two
     * reports to the watch.
     */
    private fun settingMusicKeyEvent(keyCode: Int, isNeedSend: Boolean = true): Boolean {
        Logger.t(TAG).i("控制系统音乐播放器--> ${getKeyName(keyCode)}")
        val fuction = SpUtil.getBoolean(applicationContext, "fuction_music", false)
        if (!fuction) {
            Logger.t(TAG).i("sendMusicKeyEvent 不支持音乐功能")
            return false
        } else {
            // KeyEvent times use the uptime clock, so uptimeMillis is used instead of wall-clock
            // time.
            val eventTime = SystemClock.uptimeMillis()
            val downEvent = KeyEvent(
                eventTime, eventTime, KeyEvent.ACTION_DOWN, // action
                keyCode, // keyCode
                0 // repeatCount
            )
            dispatchAudio(downEvent, isNeedSend)
            val upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP)
            dispatchAudio(upEvent, isNeedSend)

            return false
        }
    }

    /**
     * Sends a play/pause toggle through AudioManager directly. It skips the feature preference,
     * the notification-access check and the follow-up report to the watch.
     */
    fun playMusicLocal() {
        val downEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        val upEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        val amanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        amanager.dispatchMediaKeyEvent(downEvent)
        amanager.dispatchMediaKeyEvent(upEvent)
    }

    /**
     * Builds a notification that opens the notification-listener settings screen. On API 26+ it
     * first creates the high-importance "MusicControlNoPermission" channel, because a notification
     * must name an existing channel there.
     */
    private fun sendAPPNotifyDisable() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= 26) {
            val channel =
                NotificationChannel(
                    "MusicControlNoPermission",
                    getString(R.string.music_control_need_notify_permission),
                    NotificationManager.IMPORTANCE_HIGH
                )
            channel.enableLights(true)
            channel.enableVibration(true)
            // Creating a channel that already exists does not duplicate it, so calling this on
            // every failure is harmless.
            manager.createNotificationChannel(channel)
        }
        var intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent =
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        } else {
            intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        }
        var pendingIntent: PendingIntent
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used there
        // and FLAG_UPDATE_CURRENT below that level.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            pendingIntent =
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
        }
        if (Build.VERSION.SDK_INT >= 26) {
            note = Notification.Builder(this, "MusicControlNoPermission")
                .setContentTitle(getString(R.string.music_control_need_notify_permission))
                .setSmallIcon(R.drawable.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_logo))
                .setColor(Color.parseColor("#ff0000")).setContentIntent(pendingIntent)
                .setAutoCancel(true).build()
        } else {
            // Pre-26 path: the single-argument NotificationCompat.Builder has no channel, and
            // PRIORITY_HIGH takes the place of the channel importance.
            val msg = getString(R.string.music_control_need_notify_permission)
            var mBuilder =
                NotificationCompat.Builder(this)
            mBuilder.setContentTitle(getString(R.string.music_control_need_notify_permission))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(msg)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_logo))
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.app_logo);
            var pendingIntent: PendingIntent
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                pendingIntent =
                    PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
            }
            mBuilder.setContentIntent(pendingIntent)
            note = mBuilder.build()
        }

        // ORing keeps any defaults the builder already set and adds vibration and sound to them.
        note!!.defaults = note!!.defaults or Notification.DEFAULT_VIBRATE
        note!!.defaults = note!!.defaults or Notification.DEFAULT_SOUND
        manager.notify(MUSIC_CONTROL, note)
    }

    /**
     * Sends the key only if this app holds notification-listener access, then schedules a session
     * read 200 ms later; isNeedSend only decides whether that read is sent to the watch. Without
     * access, nothing is dispatched and the permission notification is posted.
     */
    fun dispatchAudio(event: KeyEvent, isNeedSend: Boolean = true) {
        val isEnable = isNotifyEnabled()
        if (isEnable) {
            mAudioManager.dispatchMediaKeyEvent(event)
            updateMusicInfo2DeviceWithDelay(isNeedSend, "【DISPATCH_MUSIC_EVENT】")
        } else {
            Logger.t(TAG).i("音乐控制不可以用：App没有通知栏权限")
            sendAPPNotifyDisable()
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the caller may pass a non-Activity context such
     * as this service. A missing settings activity is caught and only logged.
     */
    fun toOpenNotificationListenAccessManually(context: Context) {
        //跳转到通知使用权设置页
        try {
            var intent: Intent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent =
                    Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            } else {
                intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main looper after 200 ms so the player has time to update its session before the
     * metadata is read. The session package is looked up again when the task runs, not when it is
     * scheduled.
     */
    private fun updateMusicInfo2DeviceWithDelay(isNeedSend: Boolean, opt: String) {
        Logger.t(TAG).e("*********************************getInfo>>>>>>>>>>>>>>>>>>>>>>>")
        Handler(Looper.getMainLooper()).postDelayed(Runnable { //给予0.2s的延时等待
            val packageName = getMediaPackage()
            updateAndSendMusicInfo(packageName, isNeedSend, opt)
        }, 200)
    }

    /**
     * Returns the package of the first controller from getActiveSessions, or "" when the list is
     * empty or the call throws. The MEDIA_CONTENT_CONTROL check only logs. Querying with the
     * listener component throws SecurityException unless that listener is enabled, and the catch
     * then posts the permission notification.
     */
    private fun getMediaPackage(): String {
        var packageName = ""
        val mMediaSessionManager =
            getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.MEDIA_CONTENT_CONTROL
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Logger.t(TAG).e("===>音乐控制(MEDIA_CONTENT_CONTROL)权限：PERMISSION_GRANTED")

        } else {
            Logger.t(TAG).e("===>音乐控制(MEDIA_CONTENT_CONTROL)权限：PERMISSION_DENIED")
        }
        try {
            var mActiveSessions = mMediaSessionManager.getActiveSessions(
                ComponentName(
                    this@MusicOpraterService, MessageNotifyCollectService::class.java
                )
            )
            var sb = StringBuffer()

            for (controller in mActiveSessions) {
                sb.append("${controller.packageName}\n")
            }

            Logger.t(TAG).i(("当前的播放器有${mActiveSessions.size}个" + sb).trimIndent())
            if (mActiveSessions.size > 0) {
                packageName = mActiveSessions[0].packageName
                Logger.t(TAG).i("上一个播放器为:$packageName")
            } else {
                Logger.t(TAG).i("上一个播放器null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendAPPNotifyDisable()
            ToastUtils.showDebug("音乐控制异常：：：" + e.message)
            return ""
        }
        return packageName
    }

    private fun updateAndSendMusicInfo(packageName: String, isNeedSend: Boolean, opt: String) {
        // An empty package means no session or a failed lookup. Nothing is sent and
        // "music_json_last" keeps its old value.
        if (packageName == "") {
            //没有播放器
            return
        }
        var volume = 0
        var musicState = 2 //2已暂停
        var am = mAudioManager
        val volumeCurrent =
            am.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前音量
        // Multiplying before dividing keeps integer precision. For example, current 7 with max 15
        // gives 700 / 15 = 46, whereas 7 / 15 * 100 would give 0.
        volume = 100 * volumeCurrent / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // isMusicActive reports whether anything is playing on the music stream, not whether the
        // first session's app is the one playing.
        if (am.isMusicActive()) {
            Logger.t(TAG).i("音乐状态:正在播放")
            musicState = 1 // 播放
        } else {
            Logger.t(TAG).i("音乐状态:已暂停")
            musicState = 2 // 暂停
        }
        val mMediaSessionManager =
            getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        try {
            val mActiveSessions = mMediaSessionManager.getActiveSessions(
                ComponentName(
                    this@MusicOpraterService, MessageNotifyCollectService::class.java
                )
            )
            var size = mActiveSessions.size
            var singerName = ""
            var ablumName = ""
            var musicName = ""
            if (size > 0) {
                // Metadata can be null. Description maps to album, subtitle to singer and title to
                // music name, and any null field becomes "".
                var mmd = mActiveSessions[0].metadata
                if (mmd != null) {
                    var mMediaDescription = mmd.description
                    ablumName =
                        mMediaDescription.description?.let { it.toString() }
                            ?: ""
                    singerName =
                        mMediaDescription.subtitle?.let { it.toString() }
                            ?: ""
                    musicName =
                        mMediaDescription.title?.let { it.toString() }
                            ?: ""
                } else {
                }
                Logger.t(TAG)
                    .v("当前音乐:\n" + "专辑:$ablumName\n" + "歌手:$singerName\n" + "歌曲:$musicName" + "\n播放状态:${if (musicState == 1) "播放" else "暂停"}")
            } else {
                Logger.t(TAG).v("当前音乐null")
            }
            val isQQMusic = singerName == PACKAGE_QQ_MUSIC
            // The bean is built with the subtitle text in its first two arguments, then album,
            // volume percentage and state. The when below then sets the music name: the subtitle
            // for one package, the title for three, and unknown packages keep what the constructor
            // set.
            val musicbean = MusicBean(singerName, singerName, ablumName, volume, musicState)

            when (packageName) {
                PACKAGE_MIGO_MUSIC -> {
                    musicbean.setMusicName(musicName)
                }
                PACKAGE_KUGOU -> {
                    musicbean.setMusicName(singerName)
                }
                PACKAGE_QQ_MUSIC -> {
                    musicbean.setMusicName(musicName)
                }
                PACKAGE_NETEASE_CLOUD_MUSIC -> {
                    musicbean.setMusicName(musicName)
                }
                else -> {

                }

            }
            musicbean.setMusicAppId(packageName)
            val gsonbean = Gson()
            val mBas = gsonbean.toJson(musicbean)
            // The default "lastMusicInfo" is not valid bean JSON, so the first comparison always
            // counts as changed. The result only picks the log message; sending depends solely on
            // isNeedSend.
            val infoLastJosn =
                SpUtil.getString(applicationContext, "music_json_last", "lastMusicInfo")
            var changeStr = infoLastJosn != mBas
            if (!changeStr) {
                Logger.t(TAG).i("当前播放的音乐（状态/歌曲）【没有改变】-> 更新发送音乐信息:$mBas")
            } else {
                Logger.t(TAG).i("当前播放的音乐（状态/歌曲）【改变】-> 更新发送音乐信息:$mBas")
            }
            if (isNeedSend) {
                mMusicHandler.tellTheWatch(musicbean, opt)
            }
            // The stored JSON is replaced after every successful read, whether or not anything was
            // sent.
            SpUtil.saveString(applicationContext, "music_json_last", mBas)
        } catch (e: Exception) {
            e.printStackTrace()
            sendAPPNotifyDisable()
            ToastUtils.showDebug("音乐控制异常：：：" + e.message)
        }
    }


    /**
     * Triggered by the MUSIC_CHANGE_STOP_9991_9992 broadcast. The state is fixed at 2 instead of
     * being measured, the title is always used as the music name, the app id is the literal
     * "9991-9992", and the bean is sent without checking the stored JSON.
     */
    fun tellWatch2StopMusic() {
        var volume = 0
        var am = mAudioManager
        val volumeCurrent =
            am.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前音量
        volume = 100 * volumeCurrent / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        val mMediaSessionManager =
            getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        try {
            val mActiveSessions = mMediaSessionManager.getActiveSessions(
                ComponentName(
                    this@MusicOpraterService, MessageNotifyCollectService::class.java
                )
            )
            var size = mActiveSessions.size
            var singerName = ""
            var ablumName = ""
            var musicName = ""
            if (size > 0) {
                var mmd = mActiveSessions[0].metadata
                if (mmd != null) {
                    var mMediaDescription = mmd.description
                    ablumName =
                        mMediaDescription.description?.let { it.toString() }
                            ?: ""
                    singerName =
                        mMediaDescription.subtitle?.let { it.toString() }
                            ?: ""
                    musicName =
                        mMediaDescription.title?.let { it.toString() }
                            ?: ""
                } else {
                }
                Logger.t(TAG)
                    .i("当前音乐:\n" + "ablumName:" + ablumName + "\n" + "singerName:" + singerName + "\n" + "musicName:" + musicName)
            } else {
                Logger.t(TAG).i("当前音乐null")
            }

            val musicbean = MusicBean(singerName, singerName, ablumName, volume, 2)

            musicbean.setMusicName(musicName)
            musicbean.setMusicAppId("9991-9992")
            val gsonbean = Gson()
            val mBas = gsonbean.toJson(musicbean)

            Logger.t("9991-音乐控制").e("------------------->强制暂停-》watch")
            mMusicHandler.tellTheWatch(musicbean, "强制暂停")
            SpUtil.saveString(applicationContext, "music_json_last", mBas)


        } catch (e: Exception) {
            e.printStackTrace()
            sendAPPNotifyDisable()
            ToastUtils.showDebug("音乐控制异常：：：" + e.message)
        }

    }

    /**
     * The state comes from isPlay rather than isMusicActive, so the watch receives the requested
     * state right away, before the delayed update reports the measured one. There is no
     * empty-package return here, so a bean with an empty app id can still be sent.
     */
    private fun sendMusicPlayOrPause(packageName: String, isPlay: Boolean, opt: String) {
        var volume = 0
        var musicState = if (isPlay) 1 else 2 //2已暂停
        var am = mAudioManager
        val volumeCurrent =
            am.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前音量
        volume = 100 * volumeCurrent / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        val mMediaSessionManager =
            getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        try {
            val mActiveSessions = mMediaSessionManager.getActiveSessions(
                ComponentName(
                    this@MusicOpraterService, MessageNotifyCollectService::class.java
                )
            )
            var size = mActiveSessions.size
            var singerName = ""
            var ablumName = ""
            var musicName = ""
            if (size > 0) {
                var mmd = mActiveSessions[0].metadata
                if (mmd != null) {
                    var mMediaDescription = mmd.description
                    ablumName =
                        mMediaDescription.description?.let { it.toString() }
                            ?: ""
                    singerName =
                        mMediaDescription.subtitle?.let { it.toString() }
                            ?: ""
                    musicName =
                        mMediaDescription.title?.let { it.toString() }
                            ?: ""
                } else {
                }
                Logger.t(TAG)
                    .i("当前音乐:\n" + "ablumName:" + ablumName + "\n" + "singerName:" + singerName + "\n" + "musicName:" + musicName)
            } else {
                Logger.t(TAG).i("当前音乐null")
            }

            val musicbean = MusicBean(singerName, singerName, ablumName, volume, musicState)

            when (packageName) {
                PACKAGE_MIGO_MUSIC -> {
                    musicbean.setMusicName(musicName)
                }
                PACKAGE_KUGOU -> {
                    musicbean.setMusicName(singerName)
                }
                PACKAGE_QQ_MUSIC -> {
                    musicbean.setMusicName(musicName)
                }
                PACKAGE_NETEASE_CLOUD_MUSIC -> {
                    musicbean.setMusicName(musicName)
                }
                else -> {

                }

            }
            musicbean.setMusicAppId(packageName)
            val gsonbean = Gson()
            val mBas = gsonbean.toJson(musicbean)

            mMusicHandler.tellTheWatch(musicbean, opt)
            SpUtil.saveString(applicationContext, "music_json_last", mBas)

        } catch (e: Exception) {
            e.printStackTrace()
            sendAPPNotifyDisable()
            ToastUtils.showDebug("音乐控制异常：：：" + e.message)
        }

    }


    /**
     * Sends pause straight to one session's controller, bypassing AudioManager, the feature
     * preference and the notification-access check.
     */
    private fun pausenEvent(mediaController: MediaController) {
        val eventTime = SystemClock.uptimeMillis()
        val downEvent = KeyEvent(
            eventTime, eventTime, KeyEvent.ACTION_DOWN, // action
            KeyEvent.KEYCODE_MEDIA_PAUSE, // keyCode
            0 // repeatCount
        )
        mediaController.dispatchMediaButtonEvent(downEvent)
        val upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP)
        mediaController.dispatchMediaButtonEvent(upEvent)
    }

    /**
     * 判断通知栏监听服务是否已经授权
     */
    private fun isNotifyEnabled(): Boolean {

        // 通知使用权
        val pkgName = packageName
        // The setting holds flattened component names joined by ':', such as "a.b/.L1:c.d/.L2".
        // Only the package part is compared, so any enabled listener from this app counts. A null
        // or empty value returns false.
        val flat = Settings.Secure.getString(
            contentResolver,
            "enabled_notification_listeners"
        )
        if (!TextUtils.isEmpty(flat)) {
            val names = flat.split(":").toTypedArray()
            for (name in names) {
                val cn = ComponentName.unflattenFromString(name)
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.packageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Both receivers are unregistered here, matching their registration in onCreate;
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcaseter()
        unRegisterVolunmeBroadcaster()
    }

    /**
     * Registered with the application context so system volume broadcasts reach it. The watch is
     * told the new percentage only when the device-connected preference is set, the feature is on
     * and listener access is granted.
     */
    private val mVolunmeBroadcaster: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val fuction =
                SpUtil.getBoolean(applicationContext, "fuction_music", false)
            if (!fuction) {
                Logger.t(TAG).i("mVolunmeBroadcaster 不支持音乐功能")
                return
            }
            val action = intent.action
            val streamType =
                intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1)
            if (action == VOLUME_CHANGED_ACTION && streamType == AudioManager.STREAM_MUSIC) {
                Logger.t(TAG).i("音量发现变化")
                val volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val connected = SpUtil.getBoolean(context, "ble_is_connect_device_success", false)
                val isPlay = SpUtil.getBoolean(context, "fuction_music", false)
                if (connected && isPlay && isNotifyEnabled()) {
                    mMusicHandler.tellTheWatchVolume(volume)
                }
            }
        }
    }

    //音乐控制广播
    private val mMusicBroadcaster: BroadcastReceiver = object : BroadcastReceiver() {
        // Receives local broadcasts only, with three actions. Every action is ignored while
        // "fuction_music" is false.
        override fun onReceive(context: Context, intent: Intent) {
            val fuction =
                SpUtil.getBoolean(context, "fuction_music", false)
            if (!fuction) {
                Logger.t(TAG).i("mMusicBroadcaster 不支持音乐功能")
                return
            }
            val action = intent.action
            if (action == "music_oprate") {
                // The raw command bytes go straight to MusicHandler, which decodes them and calls
                // the onMusic* overrides. The extra can be null if the sender omitted it.
                val bleCmdByte = intent.getByteArrayExtra("ble_cmd")
                mMusicHandler.handler(bleCmdByte)


            } else if (action == "music_change") {
                Logger.t(TAG).i("MusicBroadcaster--------------------> MUSIC_CHANGE")
                val isEnable = isNotifyEnabled()
                if (isEnable) {
                    // A change reported through the notification path triggers a delayed read that
                    // is always sent to the watch.
                    updateMusicInfo2DeviceWithDelay(true, "【通知栏状态改变】")
                }

            } else if (action == "MUSIC_CHANGE_STOP_9991_9992") {
                Logger.t("9991-音乐控制").e("------------------->收到停止音乐广播")
                tellWatch2StopMusic()
            }
        }
    }

    private fun registerBroadcaseter() {
        // LocalBroadcastManager only delivers broadcasts sent inside this process, so other apps
        // cannot trigger these actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMusicBroadcaster, getFilter())
    }

    private fun unRegisterVolunmeBroadcaster() {
        unregisterReceiver(mVolunmeBroadcaster)
    }

    /**
     * Uses the Context registration rather than the local manager, because the volume broadcast
     * comes from the system.
     */
    private fun registerVolunmeBroadcaster() {
        Logger.t(TAG).i("registerVolunmeBroadcaster")
        val filter = IntentFilter()
        filter.addAction(VOLUME_CHANGED_ACTION)
        registerReceiver(mVolunmeBroadcaster, filter)
    }


    /**
     * These action strings must match the literals checked in mMusicBroadcaster; an action missing
     * here never reaches that receiver.
     */
    private fun getFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("music_oprate")
        filter.addAction("music_change")
        filter.addAction("MUSIC_CHANGE_STOP_9991_9992")
        return filter
    }

    fun unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMusicBroadcaster)
    }
}
