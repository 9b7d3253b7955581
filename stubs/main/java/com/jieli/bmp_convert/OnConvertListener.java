/*
 * Stand-in for the JieLi bitmap converter (com.jieli.bmp_convert), which is not served.
 */
package com.jieli.bmp_convert;

public interface OnConvertListener {
    void onStart(String path);

    void onStop(boolean result, String output);
}
