/*
 * Describes each supported watch-face screen as a constant holding its pixel size, a one-byte
 * flag, whether the image must be cropped to a circle, a frame drawable and a default preview
 * drawable. getWatchFaceConfigByServerFlag turns a received flag back into one of these constants
 * by scanning them in declaration order.
 */
package com.evmero.hband.ble;

import com.evmero.hband.R;

public enum WatchFaceConfig {
    /**
     * Each constant passes, in order, width, height, flag, circle-crop switch, frame drawable and
     * preview drawable; the flags below are all different, so a lookup by flag can match at most
     * one constant.
     */
    WF_240_240(240, 240, (byte) 0x01, false, 0, R.drawable.hb_dialpic_default_240x240s),/*240*240方形*/
    WF_80_160(80, 160, (byte) 0x0D, false, 0, R.drawable.hb_dialpic_default_80x160),/*80*160*/
    WF_240_280(240, 280, (byte) 0x08, false, 0, R.drawable.hb_dialpic_default_240x280),/*240*280*/
    WF_240ROUND(240, 240, (byte) 0x09, true, R.drawable.dial_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),/*240*240带圆*/
    WF_240_295(240, 295, (byte) 0x0B, false, 0, R.drawable.hb_dialpic_default_240x280),/*240*295*/
    WF_360ROUND(360, 360, (byte) 0x0C, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),/*360*360*/
    WF_134_240(134,240,(byte)0x0F, false, 0, R.drawable.hb_dialpic_default_135x240),/*134*240*/

    WF_172_320(172,320,(byte)0x10, false, 0, R.drawable.hb_dialpic_default_172x320),
    WF_240_284(240,284,(byte)0x11, false, 0, R.drawable.hb_dialpic_default_240x280),
    WF_240_286(240,286,(byte)0x12, false, 0, R.drawable.hb_dialpic_default_240x280),
    WF_320_380(320,380,(byte)0x13, false, 0, R.drawable.hb_dialpic_default_320x380),
    WF_166_240(167,240,(byte)0x14, false, 0, R.drawable.hb_dialpic_default_167x240),
    WF_200_320(200,320,(byte)0x15, false, 0, R.drawable.hb_dialpic_default_200x320),

    /*杰理表盘*/
    WF_JL_360_360(360,360,(byte)0x30, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
    WF_JL_240_280(240,280,(byte)0x31, false, 0, R.drawable.hb_dialpic_default_240x280),
    WF_JL_240_284(240,284,(byte)0x32, false, 0, R.drawable.hb_dialpic_default_240x280),
    WF_JL_240_286(240,286,(byte)0x33, false, 0, R.drawable.hb_dialpic_default_240x280),
    WF_JL_368_448(368,448,(byte)0x34, false, 0, R.drawable.hb_dialpic_default_368x448),
    WF_JL_466_466(466,466,(byte)0x35, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),/*466*466圆*/
    WF_JL_480_480(480,480,(byte)0x36, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),/*480*480圆*/
    ;

    public final int width;
    public final int height;
    /**
     * These initial values are always replaced by the constructor; constants with the crop switch
     * false pass 0 as resPierced, while the five round ones pass a frame drawable.
     */
    public boolean isNeedCrop2Circle = false;
    public int resPierced = R.drawable.dial_edit_bg_black_circle_frame;
    public byte serverFlag;/*服务器端定义*/
    public int defaultPreViewRes;/*默认显示的图片*/

    WatchFaceConfig(int width, int height,byte serverFlag, boolean isNeedCrop2Circle, int resPierced, int defaultPreViewRes) {
        this.width = width;
        this.height = height;
        this.isNeedCrop2Circle = isNeedCrop2Circle;
        this.resPierced = resPierced;
        this.serverFlag = serverFlag;
        this.defaultPreViewRes = defaultPreViewRes;
    }


    /**
     * Linear scan over values(): for example flag 0x31 returns WF_JL_240_280, while a flag not
     * listed, such as 0x02, falls through to the WF_240ROUND default, so callers never get null.
     */
    public static WatchFaceConfig getWatchFaceConfigByServerFlag(byte serverFlag){
        WatchFaceConfig[] configs = values();
        for(WatchFaceConfig config : configs){
            if(config.serverFlag == serverFlag){
                return config;
            }
        }
        return WF_240ROUND;
    }

}
