/*
 * Sends the current music state to the watch and turns watch commands into callbacks. tellTheWatch
 * drops repeats by comparing toString signatures with the last bean sent, and after a device pause
 * it drops other changes for 800 ms. Beans that get through are encoded as tagged fields behind an
 * 0xF0 header, split into 20-byte packets of 16 payload bytes, and scheduled on a Timer a few
 * milliseconds apart, each packet going out as a local broadcast. handler reads incoming frames
 * and calls OnMusicCallBack. previousMusic, the pause flag, the Timer and the completion flag are
 * shared across calls.
 */
package com.evmero.hband.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.callback.OnMusicCallBack;
import com.evmero.hband.util.ConvertHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐软件 处理事务管理类
 */
public class MusicHandler {

    /**
     * Passing this as the operation description makes tellTheWatch skip sending, even when the
     * bean has changed.
     */
    public static final String DISPATCH_MUSIC_EVENT = "【DISPATCH_MUSIC_EVENT】";

    private static final String TAG = "MusicHandler";

    private Context mContext;

    private Timer mTimer;

    /**
     * The last bean handed to send. It is null until the first send, so the first bean passes the
     * change check.
     */
    private MusicBean previousMusic;

    private OnMusicCallBack mOnMusicCallBack;

    /**
     * Set when a device pause is sent. Together with clickPauseTime it opens an 800 ms window in
     * which other changes are ignored.
     */
    private boolean isClickPause = false;
    long clickPauseTime = -1;

    /**
     * These descriptions are compared with equals in tellTheWatch. Only the pause value changes
     * behaviour there; the others only appear in the log.
     */
    public static final String OPT_ACTION_DEVICE_PLAY = "【手表控制音乐app-播放】";
    public static final String OPT_ACTION_DEVICE_PAUSE = "【手表控制音乐app-暂停】";
    public static final String OPT_ACTION_DEVICE_PREVIOUS = "【手表控制音乐app-上一首】";
    public static final String OPT_ACTION_DEVICE_NEXT = "【手表控制音乐app-下一首】";


    public MusicHandler(Context context) {
        mContext = context;
    }

    public void setOnMusicCallBack(OnMusicCallBack onMusicCallBack) {
        mOnMusicCallBack = onMusicCallBack;
    }

    /**
     * 告诉手表当前的音乐信息
     */
    public void tellTheWatch(MusicBean currentMusicBean, String optDec) {
        // Both conditions must hold. A DISPATCH_MUSIC_EVENT call or an unchanged bean falls to the
        // else branch and is only logged.
        if (isNeedSendMusic(currentMusicBean) && !optDec.equals(DISPATCH_MUSIC_EVENT)) {


            // This runs only after the change test, so a pause whose bean matches the last one
            // sent does not start the window.
            if (optDec.equals(OPT_ACTION_DEVICE_PAUSE)) {
                isClickPause = true;
                clickPauseTime = System.currentTimeMillis();
            } else if (isClickPause) {
                // Example: a pause is sent at 1000 ms. A play change at 1500 ms gives 500 ≤ 800
                // and is dropped without updating previousMusic. At 1900 ms the gap is 900, so the
                // flag clears and the bean is sent.
                if (System.currentTimeMillis() - clickPauseTime <= 800) {
                    Logger.t(TAG).e("【Music音乐发送】- " + optDec + "-【点击了暂停后800ms内不接受其他音乐变化】 : " + currentMusicBean.toString());
                    return;
                } else {
                    isClickPause = false;
                }
            }


            Logger.t(TAG).e("【Music音乐发送】- " + optDec + "-【不同内容需要发送】 : " + currentMusicBean.toString());
            List<byte[]> bytes = getMusicByteList(currentMusicBean);
            try {
                // previousMusic is updated before its packets are queued, so an identical bean
                // arriving during the send is treated as a repeat.
                previousMusic = currentMusicBean;
                send(bytes);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("【Music音乐发送】- " + optDec + "-【重复内容不需要发送】 : " + currentMusicBean.toString());
        }
    }

    /**
     * 是否需要发送
     */
    private boolean isNeedSendMusic(MusicBean currentMusicBean) {
        if (previousMusic == null) {
            return true;
        }
        String signPre = previousMusic.toString();
        String signCurrent = currentMusicBean.toString();
        return !signPre.equals(signCurrent);
    }

    /**
     * 通知手表音量信息
     */
    public void tellTheWatchVolume(int currentVoice) {
        List<Byte> musicVoiceLevel = getMusicVoiceLevel(currentVoice);
        byte[] musicVoice = new byte[musicVoiceLevel.size() + 2];
        musicVoice[0] = (byte) 0Xf0;
        musicVoice[1] = ConvertHelper.loUint16((short) musicVoiceLevel.size());
        for (int i = 0; i < musicVoiceLevel.size(); i++) {
            musicVoice[2 + i] = musicVoiceLevel.get(i);
        }
        List<Byte> byteList = getByteFormArr(musicVoice);
        int n = (byteList.size() % 16 == 0) ? byteList.size() / 16 : byteList.size() / 16 + 1;
        List<byte[]> bytes = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            bytes.add(getByteArr(i, n, byteList));
        }
        try {
            send(bytes);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    //待发送的音乐数据
    public List<byte[]> getMusicByteList(MusicBean musicBean) {
        List<byte[]> mBytes = new ArrayList<>();
        if (musicBean == null) {
            return mBytes;
        }
        List<Byte> content = getMusicContentByte(
                getMusicAlbum(musicBean.getMusicAlbum()),
                getMusicName(musicBean.getMusicName()),
                getSingerName(musicBean.getSingerName()),
                getPalyStatus(musicBean.getPalyStatus()),
                getMusicVoiceLevel(musicBean.getMusicVoiceLevel()));
        int n = (content.size() % 16 == 0) ? content.size() / 16 : content.size() / 16 + 1;
        for (int i = 1; i <= n; i++) {
            mBytes.add(getByteArr(i, n, content));
        }
        return mBytes;
    }


    //每个数据包中需要封装的内容
    private byte[] getByteArr(int i, int n, List<Byte> content) {
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0X99;  //命令ID
        bytes[1] = (byte) 0X01;  //请求
        bytes[2] = ConvertHelper.loUint16((short) i);
        bytes[3] = ConvertHelper.loUint16((short) n);
        for (int j = 0; j < 16; j++) {
            // For packet 3 of 35 bytes, indexes 32 to 34 fill bytes 4 to 6. The loop breaks at 35,
            // and bytes 7 to 19 stay zero from array initialization.
            int index = 16 * (i - 1) + j;
            if (index >= content.size()) {
                break;
            }
            bytes[4 + j] = content.get(index);
        }
        return bytes;
    }


    /**
     * 音乐基本包内容bytes格式 (content)
     * <p>
     * 1 byte(头标) + 1 byte(长度）+（专辑 +歌名+歌手+播放状态+音量）
     */
    private List<Byte> getMusicContentByte(List<Byte> album, List<Byte> name, List<Byte> singer, List<Byte> playStatus, List<Byte> voice) {
        List<Byte> content = new ArrayList<>();
        content.addAll(album);
        content.addAll(name);
        content.addAll(singer);
        content.addAll(playStatus);
        content.addAll(voice);
        byte[] bytes = new byte[content.size() + 2];
        bytes[0] = (byte) 0Xf0;
        bytes[1] = ConvertHelper.loUint16((short) content.size());
        for (int i = 0; i < content.size(); i++) {
            bytes[i + 2] = content.get(i);
        }
        return getByteFormArr(bytes);
    }

    //专辑
    private List<Byte> getMusicAlbum(String musicAlbum) {
        return getStringAndType(musicAlbum, (byte) 0Xa0);
    }

    //音乐名称
    private List<Byte> getMusicName(String musicName) {
        return getStringAndType(musicName, (byte) 0Xa1);
    }

    //歌手
    private List<Byte> getSingerName(String singerName) {
        return getStringAndType(singerName, (byte) 0Xa2);
    }

    /**
     * Encodes tag, then a length byte from the UTF-8 byte count, then the bytes: "Abc" takes 5
     * bytes, and a Chinese character adds three. Null or empty text returns an immutable empty
     * list, so the field is omitted.
     */
    private List<Byte> getStringAndType(String str, byte mType) {
        if (isEmpty(str)) {
            return Collections.emptyList();
        }
        byte[] bytes = {};
        try {
            byte[] mBytes = str.getBytes("UTF-8");
            bytes = new byte[mBytes.length + 2];
            bytes[0] = mType;
            bytes[1] = ConvertHelper.loUint16((short) mBytes.length);
            System.arraycopy(mBytes, 0, bytes, 2, mBytes.length);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return getByteFormArr(bytes);
    }

    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Status and volume are fixed three-byte fields: a tag, length 0x01, then one value byte.
     */
    private List<Byte> getPalyStatus(int ps) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte) 0Xa3;
        bytes[1] = (byte) 0X01;
        bytes[2] = ConvertHelper.loUint16((short) ps);

        return getByteFormArr(bytes);
    }

    private List<Byte> getMusicVoiceLevel(int voice) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte) 0Xa4;
        bytes[1] = (byte) 0X01;
        bytes[2] = ConvertHelper.loUint16((short) voice);

        return getByteFormArr(bytes);
    }

    private List<Byte> getByteFormArr(byte[] data) {
        List<Byte> content = new ArrayList<>();
        for (byte b : data) {
            content.add(b);
        }
        return content;
    }


    /**
     * Written by the Timer thread and read by send on the caller's thread, hence volatile. True
     * means the last packet of the previous batch has run.
     */
    private volatile boolean isSingleTaskSendComplete = true;

    class SendContent extends TimerTask {
        private final byte[] smgCmd;
        private final int currentIndex;
        private final int totalCount;

        public SendContent(byte[] smgCmd, int currentIndex, int totalCount) {
            this.smgCmd = smgCmd;
            this.currentIndex = currentIndex;
            this.totalCount = totalCount;
        }

        @Override
        public void run() {
            // While a UI transfer is in progress the packet is dropped, but the flag below still
            // updates. A batch can therefore count as finished without reaching the watch.
            if (!HBandApplication.isUpdatingUI) {
                sendContentToWatch(smgCmd);
                Logger.t(TAG).e(" 非表盘UI传输过程中 " + " | " + "发送音乐数据给手表");
            } else {
                Logger.t(TAG).e(" 表盘UI传输过程中 " + " | " + "不发送音乐数据给手表");
            }
            // Every task writes the flag: earlier packets set it false, and only the last one sets
            // it true.
            isSingleTaskSendComplete = (currentIndex == totalCount);

        }
    }


    private boolean isSendingMusicInfo = false;
    private int currentSendCount = 1;
    private int totalSendCount = 1;

    /**
     * Blocks the caller in 30 ms steps until the previous batch finishes. It then replaces the
     * Timer, and cancelling the old one discards any of its packets not yet run.
     */
    private void send(List<byte[]> smgCmdList) throws InterruptedException {
        if (smgCmdList == null || smgCmdList.isEmpty()) {
            return;
        }
        if (!isSingleTaskSendComplete) {
            SystemClock.sleep(30L);//等待
            send(smgCmdList);
            return;
        }
        //所有的阻塞定时器都销毁
        int sendCount = smgCmdList.size();

        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            try {
                mTimer.cancel();
                mTimer = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mTimer = new Timer();
            }
        }
        isSingleTaskSendComplete = false;
        isSendingMusicInfo = true;
        currentSendCount = 1;
        totalSendCount = sendCount;
        for (int i = 0; i < sendCount; i++) {
            byte[] content = smgCmdList.get(i);
            SendContent sendTemp = new SendContent(content, i + 1, sendCount);
            // Packets are delayed by 4*(i+1) ms, so three packets go out at about 4, 8 and 12 ms,
            // in order, on the Timer's single thread.
            mTimer.schedule(sendTemp, 4 * (i + 1));
            Logger.t(TAG).i("cmdlist->currentPackage=" + i + ",content=" + ConvertHelper.byte2HexForShow(content));
        }

    }


    /**
     * Only receivers registered with LocalBroadcastManager in this process for this action get the
     * packet. The packet travels in the "ble_cmd" extra.
     */
    private void sendContentToWatch(byte[] content) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", content);
        intent.putExtra("ble_optinon", "发音乐信息给手表");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * Frames shorter than 20 bytes are ignored. Byte 1 picks the category and byte 2 the action.
     * Category 0x01, unknown values and a missing callback all do nothing. Example: 0x02 then 0x03
     * calls onMusicPre.
     */
    public void handler(byte[] value) {
        Logger.t(TAG).e(" 收到手表音乐操作  | : " + ConvertHelper.byte2HexForShow(value));
        if (value.length >= 20) {
            byte optByte = value[1];
            byte opt = value[2];

            switch (optByte) {
                case 0x01:
                    break;
                case 0x02://音乐控制
                    if (mOnMusicCallBack == null) {
                        break;
                    }

                    if (opt == 0x01) {
                        Logger.t(TAG).e(" 收到手表音乐操作  | : 【播放】");
                        mOnMusicCallBack.onMusicPlay();
                    } else if (opt == 0x02) {
                        Logger.t(TAG).e(" 收到手表音乐操作  | : 【暂停】");
                        mOnMusicCallBack.onMusicPause();
                    } else if (opt == 0x03) {
                        Logger.t(TAG).e(" 收到手表音乐操作  | : 【上一首】");
                        mOnMusicCallBack.onMusicPre();
                    } else if (opt == 0x04) {
                        Logger.t(TAG).e(" 收到手表音乐操作  | : 【下一首】");
                        mOnMusicCallBack.onMusicNext();
                    }
                    break;
                case 0x03://音量控制
                    if (mOnMusicCallBack == null) {
                        break;
                    }
                    // 0x05 raises the volume and 0x06 lowers it; other actions under category 0x03
                    // are ignored.
                    if (opt == 0x05) {
                        mOnMusicCallBack.onMusicVoiceUp();
                    } else if (opt == 0x06) {
                        mOnMusicCallBack.onMusicVoiceDown();
                    }

                    break;
            }
        }
    }
}
