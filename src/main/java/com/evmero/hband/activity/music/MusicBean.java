/*
 * Holds one track's state (singer, title, album, play status and volume, plus an app id) in
 * mutable fields with getters and setters. Its toString text doubles as the signature that
 * MusicHandler compares to decide whether anything changed.
 */
package com.evmero.hband.activity.music;

/**
 * 音乐bean
 */
public class MusicBean {
    String  singerName;  //歌手名
    String  musicName;  //歌名
    String musicAlbum;  //专辑
    int  palyStatus; //播放  1， 其他为暂停
    int musicVoiceLevel;//音量
    String musicAppId;

    /**
     * Volume comes before play status in the parameters, the reverse of the field order. The app
     * id is not set here and stays null until setMusicAppId.
     */
    public MusicBean(String singerName, String musicName, String musicAlbum, int musicVoiceLevel, int palyStatus) {
        this.singerName = singerName;
        this.musicName = musicName;
        this.musicAlbum = musicAlbum;
        this.palyStatus = palyStatus;
        this.musicVoiceLevel = musicVoiceLevel;
    }

    public String getMusicAppId() {
        return musicAppId;
    }

    public void setMusicAppId(String musicAppId) {
        this.musicAppId = musicAppId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicAlbum() {
        return musicAlbum;
    }

    public void setMusicAlbum(String musicAlbum) {
        this.musicAlbum = musicAlbum;
    }

    public int getPalyStatus() {
        return palyStatus;
    }

    public void setPalyStatus(int palyStatus) {
        this.palyStatus = palyStatus;
    }

    public int getMusicVoiceLevel() {
        return musicVoiceLevel;
    }

    public void setMusicVoiceLevel(int musicVoiceLevel) {
        this.musicVoiceLevel = musicVoiceLevel;
    }

    /**
     * musicAppId is left out, so two beans that differ only in app id give the same text and count
     * as unchanged.
     */
    @Override
    public String toString() {
        return "MusicBean{" +
                "歌手:" + singerName +
                '\'' + ",歌曲：'" + musicName + '\'' +
                ", 专辑：'" + musicAlbum + '\'' +
                ", 播放状态:" + (palyStatus == 1 ? "播放" : "暂停") +
                ", 音量:" + musicVoiceLevel +
                '}';
    }
}
