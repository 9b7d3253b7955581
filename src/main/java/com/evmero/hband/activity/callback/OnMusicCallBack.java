package com.evmero.hband.activity.callback;

/**
 * Music controls the band asks the phone for.
 */
public interface OnMusicCallBack {
    void onMusicPlay();

    void onMusicPause();

    void onMusicPre();

    void onMusicNext();

    void onMusicVoiceUp();

    void onMusicVoiceDown();
}
