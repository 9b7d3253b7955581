/*
 * Table of watch dial types: each constant links the flag byte the device reports to a width, a
 * height and the layout used for preview items. getServerDialConfigByServerFlag turns a reported
 * flag into its constant and never returns null. The flags fall into three ranges: 0x01–0x15,
 * 0x30–0x38 and 0x4B–0x4D.
 */
package com.evmero.hband.ble;

import androidx.annotation.LayoutRes;

import com.evmero.hband.R;

public enum ServerDialConfig {
    /**
     * Constructor order is width, height, serverFlag, layout. Layouts are shared: every round dial
     * uses item_gridview_pretheme_round whatever its size, and so do both 240x210 entries.
     */
    SQUARE_240x240_PO_01(240, 240, (byte) 0X01, R.layout.item_gridview_pretheme_240240),
    SQUARE_240x240_02(240, 240, (byte) 0X02, R.layout.item_gridview_pretheme_240240),
    ROUND_240_PO_03(240, 240, (byte) 0X03, R.layout.item_gridview_pretheme_round),
    ROUND_240_04(240, 240, (byte) 0X04, R.layout.item_gridview_pretheme_round),
    RACKET_240x210_PO_05(240, 210, (byte) 0X05, R.layout.item_gridview_pretheme_round),
    RACKET_240x210_06(240, 210, (byte) 0X06, R.layout.item_gridview_pretheme_round),
    SQUARE_240x280_07(240, 280, (byte) 0X07, R.layout.item_gridview_pretheme_240280),
    SQUARE_240x280_QFN_08(240, 280, (byte) 0X08, R.layout.item_gridview_pretheme_240280),
    ROUND_240_QFN_09(240, 240, (byte) 0X09, R.layout.item_gridview_pretheme_round),
    SQUARE_240x295_0A(240, 295, (byte) 0X0A, R.layout.item_gridview_pretheme_240280),
    SQUARE_240x295_QFN_0B(240, 295, (byte) 0X0B, R.layout.item_gridview_pretheme_240280),
    ROUND_360_QFN_0C(360, 360, (byte) 0X0C, R.layout.item_gridview_pretheme_round),
    SQUARE_80x160_QFN_0D(80, 160, (byte) 0X0D, R.layout.item_gridview_pretheme_80160),
    SQUARE_240x240_QFN_0E(240, 240, (byte) 0X0E, R.layout.item_gridview_pretheme_240240),
    SQUARE_134x240_QFN_0F(134, 240, (byte) 0X0F, R.layout.item_gridview_pretheme_135240),
    SQUARE_172x320_QFN_10(172, 320, (byte) 0X10, R.layout.item_gridview_pretheme_172360),
    SQUARE_240x284_QFN_11(240, 284, (byte) 0X11, R.layout.item_gridview_pretheme_240280),
    SQUARE_240x286_QFN_12(240, 286, (byte) 0X12, R.layout.item_gridview_pretheme_240280),
    SQUARE_320x380_QFN_13(320, 380, (byte) 0X13, R.layout.item_gridview_pretheme_320380),
    SQUARE_167x240_QFN_14(167, 240, (byte) 0X14, R.layout.item_gridview_pretheme_167240),
    SQUARE_200x320_QFN_15(200, 320, (byte) 0X15, R.layout.item_gridview_pretheme_200320),
    
    //-------------------------------------------------------------------------------------
    //杰理系列
    JL_ROUND_360_30(360, 360, (byte) 0X30, R.layout.item_gridview_pretheme_round),
    
    SQUARE_JL_240x280_31(240, 280, (byte) 0X31, R.layout.item_gridview_pretheme_240280),
    SQUARE_JL_240x284_32(240, 284, (byte) 0X32, R.layout.item_gridview_pretheme_240280),
    SQUARE_JL_240x286_33(240, 286, (byte) 0X33, R.layout.item_gridview_pretheme_240280),
    SQUARE_JL_368x448_34(368, 448, (byte) 0X34, R.layout.item_gridview_pretheme_368448),

    JL_ROUND_466_35(466, 466, (byte) 0X35, R.layout.item_gridview_pretheme_round),
    JL_ROUND_412_36(412, 412, (byte) 0X36, R.layout.item_gridview_pretheme_round),

    SQUARE_JL_320x380_37(320, 380, (byte) 0X37, R.layout.item_gridview_pretheme_320380),
    SQUARE_JL_240x296_38(240, 296, (byte) 0X38, R.layout.item_gridview_pretheme_240280),
    //-------------------------------------------------------------------------------------
    //中科系列
    ZK_ROUND_466_466(466, 466, (byte) 0X4B, R.layout.item_gridview_pretheme_round),
    ZK_ROUND_360_360(360, 360, (byte) 0X4C, R.layout.item_gridview_pretheme_round),
    ZK_RECT_240_296(240, 296, (byte) 0X4D, R.layout.item_gridview_pretheme_240280),
    ;
    //-------------------------------------------------------------------------------------
    public final int width;
    /**
     * width and height are final, but preLayoutRes below is public and not final, so an assignment
     * to it changes it for every user of that constant for the life of the process.
     */
    public final int height;
    /**
     * serverFlag is the lookup key. All flags are below 0x80, so the signed byte comparison
     * matches the literal values.
     */
    public final byte serverFlag;
    @LayoutRes
    public int preLayoutRes;



    ServerDialConfig(int width, int height, byte serverFlag, int preLayoutRes) {
        this.width = width;
        this.height = height;
        this.serverFlag = serverFlag;
        this.preLayoutRes = preLayoutRes;
    }

    /**
     * Linear scan over values(). Every flag is distinct, so at most one constant matches. An
     * unknown flag, such as 0x20, returns ROUND_240_04 instead of null, so callers cannot tell it
     * apart from flag 0x04.
     */
    public static ServerDialConfig getServerDialConfigByServerFlag(byte serverFlag){
        for (ServerDialConfig serverDialConfig : ServerDialConfig.values()) {
            if (serverDialConfig.serverFlag==serverFlag) {
                return serverDialConfig;
            }
        }
        return ServerDialConfig.ROUND_240_04;
    }
}
