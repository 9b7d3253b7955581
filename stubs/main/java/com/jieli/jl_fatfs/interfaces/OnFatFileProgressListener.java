/*
 * Stand-in for the JieLi FAT file-system SDK (com.jieli.jl_fatfs): progress of a file operation
 * (progress in percent; stop code 0 = success).
 */
package com.jieli.jl_fatfs.interfaces;

public interface OnFatFileProgressListener {
    void onStart(String filePath);

    void onProgress(float progress);

    void onStop(int code);
}
