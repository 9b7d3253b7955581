/*
 * Turns a picture chosen for a watch face into the byte payload sent to a watch, together with a
 * framed preview thumbnail. bitmap2SendByte converts the full picture to RGB_565 bytes with each
 * byte pair swapped, padded to a multiple of 4. It then picks a thumbnail builder from the
 * EWatchUIType, appends the thumbnail bytes, and can reverse every 4-byte group. Every thumbnail
 * builder delegates to getScaleBmp, which stacks a stretched copy of the picture under a stretched
 * background drawable. A separate path for three ZK types converts both images with
 * ZKImageConvertHelper and keeps the result and source path in public static fields; the remaining
 * helpers save thumbnails as PNG, decode with a sample size and copy files.
 */
package com.evmero.hband.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.ble.bluetrum.dial.ZKImageConvertHelper;
import com.evmero.hband.modle.EWatchUIType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Instances carry no fields of their own; the only mutable state is the two public static fields
 * below, so it is shared by all instances and callers.
 */
public class PngToBmpUtil {
    private static final String TAG = PngToBmpUtil.class.getSimpleName();

    /**
     * Path part of the Uri last handled by bitmap2SendByteWithBluetrum; it is set together with
     * bluetrumWatchFaceData, and each later call replaces both.
     */
    public static String bluetrumWatchFacePath;

    /**
     * Payload from that same call, the converted full picture followed by the converted thumbnail;
     * it stays null until the method has run once.
     */
    public static byte[] bluetrumWatchFaceData;

    /**
     * Each RECT group describes one thumbnail layout: outer width and height, a border (BROAD) by
     * which the picture is offset from the top-left corner, and a content size equal to the outer
     * size minus the border on both sides. Here the content is 172 - 2*10 = 152 pixels square,
     * drawn at (10,10).
     */
    private final static int RECT_240_240_SMALL_WIDTH = 172;
    private final static int RECT_240_240_SMALL_HEIGHT = 172;
    private final static int RECT_240_240_SMALL_BROAD = 10;
    private final static int RECT_240_240_SMALL_CONTENT_WIDTH = RECT_240_240_SMALL_WIDTH - RECT_240_240_SMALL_BROAD * 2;
    private final static int RECT_240_240_SMALL_CONTENT_HEIGHT = RECT_240_240_SMALL_HEIGHT - RECT_240_240_SMALL_BROAD * 2;


    /**
     * Content is 172 - 20 = 152 wide and 205 - 20 = 185 high.
     */
    private final static int RECT_240_292_SMALL_WIDTH = 172;
    private final static int RECT_240_292_SMALL_HEIGHT = 205;
    private final static int RECT_240_292_SMALL_BROAD = 10;
    private final static int RECT_240_292_SMALL_CONTENT_WIDTH = RECT_240_292_SMALL_WIDTH - RECT_240_292_SMALL_BROAD * 2;
    private final static int RECT_240_292_SMALL_CONTENT_HEIGHT = RECT_240_292_SMALL_HEIGHT - RECT_240_292_SMALL_BROAD * 2;

    /**
     * Content is 254 - 24 = 230 wide and 304 - 24 = 280 high.
     */
    private final static int RECT_368_448_SMALL_WIDTH = 254;
    private final static int RECT_368_448_SMALL_HEIGHT = 304;
    private final static int RECT_368_448_SMALL_BROAD = 12;
    private final static int RECT_368_448_SMALL_CONTENT_WIDTH = RECT_368_448_SMALL_WIDTH - RECT_368_448_SMALL_BROAD * 2;
    private final static int RECT_368_448_SMALL_CONTENT_HEIGHT = RECT_368_448_SMALL_HEIGHT - RECT_368_448_SMALL_BROAD * 2;

    /**
     * Content is 256 - 24 = 232 wide and 308 - 24 = 284 high.
     */
    private final static int RECT_410_502_SMALL_WIDTH = 256;
    private final static int RECT_410_502_SMALL_HEIGHT = 308;
    private final static int RECT_410_502_SMALL_BROAD = 12;
    private final static int RECT_410_502_SMALL_CONTENT_WIDTH = RECT_410_502_SMALL_WIDTH - RECT_410_502_SMALL_BROAD * 2;
    private final static int RECT_410_502_SMALL_CONTENT_HEIGHT = RECT_410_502_SMALL_HEIGHT - RECT_410_502_SMALL_BROAD * 2;

    /**
     * Content width is 244 - 24 = 220.
     */
    private final static int RECT_390_450_SMALL_WIDTH = 244;
    private final static int RECT_390_450_SMALL_HEIGHT = 276;
    private final static int RECT_390_450_SMALL_BROAD = 12;
    private final static int RECT_390_450_SMALL_CONTENT_WIDTH = RECT_390_450_SMALL_WIDTH - RECT_390_450_SMALL_BROAD * 2;
    /**
     * Given directly as 254 instead of being derived like the other groups (276 - 24 would be
     * 252), so changing the height or border does not move it; drawn at y = 12 it ends at 266,
     * leaving 10 pixels below.
     */
    private final static int RECT_390_450_SMALL_CONTENT_HEIGHT = 254;

    /**
     * Content is 230 - 28 = 202 wide and 268 - 28 = 240 high.
     */
    private final static int RECT_320_380_SMALL_WIDTH = 230;
    private final static int RECT_320_380_SMALL_HEIGHT = 268;
    private final static int RECT_320_380_SMALL_BROAD = 14;
    private final static int RECT_320_380_SMALL_CONTENT_WIDTH = RECT_320_380_SMALL_WIDTH - RECT_320_380_SMALL_BROAD * 2;
    private final static int RECT_320_380_SMALL_CONTENT_HEIGHT = RECT_320_380_SMALL_HEIGHT - RECT_320_380_SMALL_BROAD * 2;


    /**
     * Same width and border as the 320_380 group; only the height differs, giving content of 202
     * by 272 - 28 = 244.
     */
    private final static int RECT_320_386_SMALL_WIDTH = 230;
    private final static int RECT_320_386_SMALL_HEIGHT = 272;
    private final static int RECT_320_386_SMALL_BROAD = 14;
    private final static int RECT_320_386_SMALL_CONTENT_WIDTH = RECT_320_386_SMALL_WIDTH - RECT_320_386_SMALL_BROAD * 2;
    private final static int RECT_320_386_SMALL_CONTENT_HEIGHT = RECT_320_386_SMALL_HEIGHT - RECT_320_386_SMALL_BROAD * 2;

    /**
     * The 240-wide groups from here through 240_286 all use a 172 outer width and a 10 border, so
     * their content is 152 wide; only the height changes, here 206 - 20 = 186.
     */
    private final static int RECT_240_295_SMALL_WIDTH = 172;
    private final static int RECT_240_295_SMALL_HEIGHT = 206;
    private final static int RECT_240_295_SMALL_BROAD = 10;
    private final static int RECT_240_295_SMALL_CONTENT_WIDTH = RECT_240_295_SMALL_WIDTH - RECT_240_295_SMALL_BROAD * 2;
    private final static int RECT_240_295_SMALL_CONTENT_HEIGHT = RECT_240_295_SMALL_HEIGHT - RECT_240_295_SMALL_BROAD * 2;

    private final static int RECT_240_296_SMALL_WIDTH = 172;
    private final static int RECT_240_296_SMALL_HEIGHT = 207;
    private final static int RECT_240_296_SMALL_BROAD = 10;
    private final static int RECT_240_296_SMALL_CONTENT_WIDTH = RECT_240_296_SMALL_WIDTH - RECT_240_296_SMALL_BROAD * 2;
    private final static int RECT_240_296_SMALL_CONTENT_HEIGHT = RECT_240_296_SMALL_HEIGHT - RECT_240_296_SMALL_BROAD * 2;


    /**
     * The 240_280, 240_284 and 240_286 builders share one background drawable, so these heights
     * (198, 200, 201) are all that sets their thumbnails apart; content here is 198 - 20 = 178
     * high.
     */
    private final static int RECT_240_280_SMALL_WIDTH = 172;
    private final static int RECT_240_280_SMALL_HEIGHT = 198;
    private final static int RECT_240_280_SMALL_BROAD = 10;
    private final static int RECT_240_280_SMALL_CONTENT_WIDTH = RECT_240_280_SMALL_WIDTH - RECT_240_280_SMALL_BROAD * 2;
    private final static int RECT_240_280_SMALL_CONTENT_HEIGHT = RECT_240_280_SMALL_HEIGHT - RECT_240_280_SMALL_BROAD * 2;

    private final static int RECT_240_284_SMALL_WIDTH = 172;
    private final static int RECT_240_284_SMALL_HEIGHT = 200;
    private final static int RECT_240_284_SMALL_BROAD = 10;
    private final static int RECT_240_284_SMALL_CONTENT_WIDTH = RECT_240_284_SMALL_WIDTH - RECT_240_284_SMALL_BROAD * 2;
    private final static int RECT_240_284_SMALL_CONTENT_HEIGHT = RECT_240_284_SMALL_HEIGHT - RECT_240_284_SMALL_BROAD * 2;

    private final static int RECT_240_286_SMALL_WIDTH = 172;
    private final static int RECT_240_286_SMALL_HEIGHT = 201;
    private final static int RECT_240_286_SMALL_BROAD = 10;
    private final static int RECT_240_286_SMALL_CONTENT_WIDTH = RECT_240_286_SMALL_WIDTH - RECT_240_286_SMALL_BROAD * 2;
    private final static int RECT_240_286_SMALL_CONTENT_HEIGHT = RECT_240_286_SMALL_HEIGHT - RECT_240_286_SMALL_BROAD * 2;

    /**
     * Square layout used by getSquareScaleBmp: 188 - 14 = 174 pixels of content on each side,
     * drawn at (7,7).
     */
    private final static int RECT_SQUARE_SMALL = 188;
    private final static int RECT_SQUARE_SMALL_BROAD = 7;
    private final static int RECT_SQUARE_SMALL_CONTENT = RECT_SQUARE_SMALL - RECT_SQUARE_SMALL_BROAD * 2;


    /**
     * Content is 156 - 12 = 144 wide and 242 - 12 = 230 high.
     */
    private final static int RECT_200_320_SMALL_WIDTH = 156;
    private final static int RECT_200_320_SMALL_HEIGHT = 242;
    private final static int RECT_200_320_SMALL_BROAD = 6;
    private final static int RECT_200_320_SMALL_CONTENT_WIDTH = RECT_200_320_SMALL_WIDTH - RECT_200_320_SMALL_BROAD * 2;
    private final static int RECT_200_320_SMALL_CONTENT_HEIGHT = RECT_200_320_SMALL_HEIGHT - RECT_200_320_SMALL_BROAD * 2;


    /**
     * Content is 140 - 12 = 128 wide and 250 - 12 = 238 high.
     */
    private final static int RECT_172_320_SMALL_WIDTH = 140;
    private final static int RECT_172_320_SMALL_HEIGHT = 250;
    private final static int RECT_172_320_SMALL_BROAD = 6;
    private final static int RECT_172_320_SMALL_CONTENT_WIDTH = RECT_172_320_SMALL_WIDTH - RECT_172_320_SMALL_BROAD * 2;
    private final static int RECT_172_320_SMALL_CONTENT_HEIGHT = RECT_172_320_SMALL_HEIGHT - RECT_172_320_SMALL_BROAD * 2;


    /**
     * Content is 142 - 12 = 130 wide and 199 - 12 = 187 high.
     */
    private final static int RECT_167_240_SMALL_WIDTH = 142;
    private final static int RECT_167_240_SMALL_HEIGHT = 199;
    private final static int RECT_167_240_SMALL_BROAD = 6;
    private final static int RECT_167_240_SMALL_CONTENT_WIDTH = RECT_167_240_SMALL_WIDTH - RECT_167_240_SMALL_BROAD * 2;
    private final static int RECT_167_240_SMALL_CONTENT_HEIGHT = RECT_167_240_SMALL_HEIGHT - RECT_167_240_SMALL_BROAD * 2;


    /**
     * Used by getRectScaleBmp_135_240; content is 84 - 6 = 78 wide and 146 - 6 = 140 high.
     */
    private final static int RECT_134_240_SMALL_WIDTH = 84;
    private final static int RECT_134_240_SMALL_HEIGHT = 146;
    private final static int RECT_134_240_SMALL_BROAD = 3;
    private final static int RECT_134_240_SMALL_CONTENT_WIDTH = RECT_134_240_SMALL_WIDTH - RECT_134_240_SMALL_BROAD * 2;
    private final static int RECT_134_240_SMALL_CONTENT_HEIGHT = RECT_134_240_SMALL_HEIGHT - RECT_134_240_SMALL_BROAD * 2;


    /**
     * Content is 64 - 8 = 56 wide and 120 - 8 = 112 high.
     */
    private final static int RECT_80_160_SMALL_WIDTH = 64;
    private final static int RECT_80_160_SMALL_HEIGHT = 120;
    private final static int RECT_80_160_SMALL_BROAD = 4;
    private final static int RECT_80_160_SMALL_CONTENT_WIDTH = RECT_80_160_SMALL_WIDTH - RECT_80_160_SMALL_BROAD * 2;
    private final static int RECT_80_160_SMALL_CONTENT_HEIGHT = RECT_80_160_SMALL_HEIGHT - RECT_80_160_SMALL_BROAD * 2;


    public static final int NORMAL = 240;
    /**
     * 320*320圆屏
     */
    public static final int ROUND_NORMAL_320 = 320;

    /**
     * Round layouts use one value for both width and height; here the content is 192 - 22 = 170 on
     * a side, drawn at (11,11).
     */
    private final static int ROUND_SMALL_320 = 192;
    private final static int ROUND_SMALL_BROAD_320 = 11;
    private final static int ROUND_SMALL_CONTENT_320 = ROUND_SMALL_320 - ROUND_SMALL_BROAD_320 * 2;


    /**
     * 360*360圆屏
     */
    public static final int ROUND_NORMAL_360 = 360;

    /**
     * Content is 216 - 24 = 192 on a side.
     */
    private final static int ROUND_SMALL_360 = 216;
    private final static int ROUND_SMALL_BROAD_360 = 12;
    private final static int ROUND_SMALL_CONTENT_360 = ROUND_SMALL_360 - ROUND_SMALL_BROAD_360 * 2;

    /**
     * 390*390圆屏
     */
    public static final int ROUND_NORMAL_390 = 390;

    /**
     * Content is 234 - 26 = 208 on a side.
     */
    private final static int ROUND_SMALL_390 = 234;
    private final static int ROUND_SMALL_BROAD_390 = 13;
    private final static int ROUND_SMALL_CONTENT_390 = ROUND_SMALL_390 - ROUND_SMALL_BROAD_390 * 2;


    /**
     * 466*466圆屏
     */
    public static final int ROUND_NORMAL_466 = 466;

    public static final int ROUND_NORMAL_480 = 466;

    /**
     * Content is 280 - 32 = 248 on a side.
     */
    private final static int ROUND_SMALL_466 = 280;
    private final static int ROUND_SMALL_BROAD_466 = 16;
    private final static int ROUND_SMALL_CONTENT_466 = ROUND_SMALL_466 - ROUND_SMALL_BROAD_466 * 2;

    /**
     * Content is 288 - 30 = 258 on a side; get480RoundScaleBmp pairs these sizes with the 466
     * background drawable stretched to 288.
     */
    private final static int ROUND_SMALL_480 = 288;
    private final static int ROUND_SMALL_BROAD_480 = 15;
    private final static int ROUND_SMALL_CONTENT_480 = ROUND_SMALL_480 - ROUND_SMALL_BROAD_480 * 2;


    /**
     * 416*416圆屏
     */
    public static final int ROUND_NORMAL_416 = 416;

    /**
     * Same 248 outer size as the 412 group, but the 15 border gives 248 - 30 = 218 of content, two
     * pixels less than the 412 layout.
     */
    private final static int ROUND_SMALL_416 = 248;
    private final static int ROUND_SMALL_BROAD_416 = 15;
    private final static int ROUND_SMALL_CONTENT_416 = ROUND_SMALL_416 - ROUND_SMALL_BROAD_416 * 2;

    /**
     * 412*412圆屏
     */
    public static final int ROUND_NORMAL_412 = 412;

    /**
     * Content is 248 - 28 = 220 on a side.
     */
    private final static int ROUND_SMALL_412 = 248;
    private final static int ROUND_SMALL_BROAD_412 = 14;
    private final static int ROUND_SMALL_CONTENT_412 = ROUND_SMALL_412 - ROUND_SMALL_BROAD_412 * 2;


    /**
     * 240*240圆屏
     */
    private final static int ROUND_SMALL = 144;
    /**
     * Content is 144 - 16 = 128 on a side; getRoundScaleBmp and getScalBmp both build on this
     * layout.
     */
    private final static int ROUND_SMALL_BROAD = 8;
    private final static int ROUND_SMALL_CONTENT = ROUND_SMALL - ROUND_SMALL_BROAD * 2;


    /**
     * Logs sizes at each stage and returns the round 240 thumbnail (144x144) as RGB_565, whatever
     * the size of bmp. Each getBitmapBytes call here only feeds a log line, yet it still copies
     * and byte-swaps a full pixel buffer, so the method costs several extra copies of the image.
     */
    public Bitmap getScalBmp(Context context, Bitmap bmp) throws FileNotFoundException {
        Logger.t(TAG).i("bmp:" + bmp.getWidth());
        Logger.t(TAG).i("bmp:" + bmp.getHeight());
        Logger.t(TAG).i("bmp getBitmapBytes:" + getBitmapBytes(bmp).length);

        // bitmap565 is made only for the byte count logged below; the thumbnail is built from the
        // original bmp.
        Bitmap bitmap565 = bmp.copy(Bitmap.Config.RGB_565, false);
        Logger.t(TAG).i("bitmap565:" + bmp.getWidth());
        Logger.t(TAG).i("bitmap565:" + bmp.getHeight());
        Logger.t(TAG).i("bitmap565 getBitmapBytes:" + getBitmapBytes(bitmap565).length);


        Bitmap roundScaleBmp = getRoundScaleBmp(context, bmp);
        Logger.t(TAG).i("roundScaleBmp:" + roundScaleBmp.getWidth());
        Logger.t(TAG).i("roundScaleBmp:" + roundScaleBmp.getHeight());
        Logger.t(TAG).i("roundScaleBmp getBitmapBytes:" + getBitmapBytes(roundScaleBmp).length);

        // Thumbnails keep the background drawable's config, so this copy brings the result to two
        // bytes per pixel.
        Bitmap bitmap565Scale = roundScaleBmp.copy(Bitmap.Config.RGB_565, false);
        Logger.t(TAG).i("bitmap565Scale:" + bitmap565Scale.getWidth());
        Logger.t(TAG).i("bitmap565Scale:" + bitmap565Scale.getHeight());
        Logger.t(TAG).i("bitmap565Scale getBitmapBytes:" + getBitmapBytes(bitmap565Scale).length);


        return bitmap565Scale;
    }

    /**
     * Result layout is the full picture at its own decoded size, with nothing here resizing it to
     * the screen, followed by the thumbnail, both as RGB_565 bytes. A 240x240 picture with a
     * ROUND_240 type gives 240*240*2 = 115200 bytes followed by 144*144*2 = 41472 bytes, 156672 in
     * all.
     */
    private byte[] bitmap2SendByte(Context context, Bitmap bmp, EWatchUIType uiType, boolean isNeedFlip) {
        Logger.t(TAG).e("bitmap2SendByte=====》getBitmapSendByte： bmp : height = " + bmp.getHeight() + " width = " + bmp.getWidth());
        // changePngTo565Bmp returns a copy, so bmp itself is unchanged and is what the thumbnail
        // builders below scale.
        Bitmap bmp565 = changePngTo565Bmp(bmp);
        Logger.t(TAG).e("bitmap2SendByte=====》getBitmapSendByte： bmp565 : height = " + bmp565.getHeight() + " width = " + bmp565.getWidth());
        byte[] bitmapBytes = getBitmapBytes(bmp565);
        Logger.t(TAG).e("bitmap2SendByte=====》getBitmapSendByte： bitmapBytes length = " + bitmapBytes.length);
        // Stays empty only if the chosen builder returned null, because unsupported types return
        // before reaching the merge.
        byte[] scaleBytes = new byte[0];
        Bitmap scalBmp = null;
        Logger.t(TAG).e("bitmap2SendByte==================> uiType = " + uiType + ", isNeedFlip = " + isNeedFlip);
        // Each type appears in exactly one branch, and the same type-to-builder table is repeated
        // in saveScaleBitmap, so adding or changing a type means editing both places. ZK_ROUND_466
        // shares the 466 builder with the JL types.
        if (uiType == EWatchUIType.ROUND_240 || uiType == EWatchUIType.JL_ROUND_240 || uiType == EWatchUIType.JL_ROUND_240_APPLE) {
            //做缩略图
            scalBmp = getRoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.ROUND_360 || uiType == EWatchUIType.JL_ROUND_360 || uiType == EWatchUIType.JL_ROUND_360_APPLE) {
            //做缩略图
            scalBmp = get360RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_240) {
            scalBmp = getSquareScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_295) {
            scalBmp = getRectScaleBmp_240_295(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_280 || uiType == EWatchUIType.JL_RECT_240_280 || uiType == EWatchUIType.JL_RECT_240_280_APPLE) {
            scalBmp = getRectScaleBmp_240_280(context, bmp);
        } else if (uiType == EWatchUIType.RECT_80_160) {
            scalBmp = getRectScaleBmp_80_160(context, bmp);
        } else if (uiType == EWatchUIType.RECT_134_240_QFN) {
            scalBmp = getRectScaleBmp_135_240(context, bmp);
        } else if (uiType == EWatchUIType.RECT_172_320_QFN || uiType == EWatchUIType.JL_RECT_172_320) {
            scalBmp = getRectScaleBmp_172_320(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_284_QFN || uiType == EWatchUIType.JL_RECT_240_284 || uiType == EWatchUIType.JL_RECT_240_284_APPLE) {
            scalBmp = getRectScaleBmp_240_284(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_286_QFN || uiType == EWatchUIType.JL_RECT_240_286 || uiType == EWatchUIType.JL_RECT_240_286_APPLE) {
            scalBmp = getRectScaleBmp_240_286(context, bmp);
        } else if (uiType == EWatchUIType.RECT_167_240_QFN) {
            scalBmp = getRectScaleBmp_167_240(context, bmp);
        } else if (uiType == EWatchUIType.RECT_200_320_QFN || uiType == EWatchUIType.JL_RECT_200_320) {
            scalBmp = getRectScaleBmp_200_320(context, bmp);
        } else if (uiType == EWatchUIType.RECT_320_380_QFN || uiType == EWatchUIType.JL_RECT_320_380 || uiType == EWatchUIType.JL_RECT_320_380_APPLE) {
            scalBmp = getRectScaleBmp_320_380(context, bmp);
            Logger.t(TAG).e("bitmap2SendByte==================> 320380ScaleBmp  getHeight() = " + scalBmp.getHeight() + " .getWidth() = " + scalBmp.getWidth());
        } else if (uiType == EWatchUIType.JL_RECT_320_386 || uiType == EWatchUIType.JL_RECT_320_386_APPLE) {
            scalBmp = getRectScaleBmp_320_386(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_368_448 || uiType == EWatchUIType.JL_RECT_368_448_APPLE) {
            scalBmp = getRectScaleBmp_368_448(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_466 || uiType == EWatchUIType.JL_ROUND_466_APPLE || uiType == EWatchUIType.ZK_ROUND_466) {
            scalBmp = get466RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_480) {
            scalBmp = get480RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_412 || uiType == EWatchUIType.JL_ROUND_412_APPLE) {
            scalBmp = get412RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_240_296 || uiType == EWatchUIType.JL_RECT_240_296_APPLE) {
            scalBmp = getRectScaleBmp_240_296(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_410_502 || uiType == EWatchUIType.JL_RECT_410_502_APPLE) {
            scalBmp = getRectScaleBmp_410_502(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_240_292 || uiType == EWatchUIType.JL_RECT_240_292_APPLE) {
            scalBmp = getRectScaleBmp_240_292(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_416) {
            scalBmp = get416RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_390) {
            scalBmp = get390RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_390_450) {
            scalBmp = getRectScaleBmp_390_450(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_320) {
            scalBmp = get320RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_240_240) {
            scalBmp = getRectScaleBmp_240_240(context, bmp);
        } else {
            // An unsupported type yields an empty payload, not a payload without a thumbnail; the
            // converted full picture is dropped too.
            return new byte[0];
        }
        if (scalBmp != null) {
            // Conversion brings the thumbnail to the same two-byte pixel format as the full
            // picture before it is turned into bytes.
            Bitmap scaleBmp565 = scalBmp.copy(Bitmap.Config.RGB_565, false);
            scaleBytes = getBitmapBytes(scaleBmp565);
        }

        // Both CRC values are computed over the merged arrays only for logging; neither is
        // returned or placed in the payload.
        byte[] sumBefore = mergeTwoArray(bitmapBytes, scaleBytes);
        int crcSumBefore = AlarmCrcUtil.getAlarmCrc16(sumBefore);
        Logger.t(TAG).i("crcSumBefore:" + crcSumBefore);
        // getFlipContent works in place and returns the same array. Both lengths are already
        // multiples of 4 because getBitmapBytes pads them, so its empty-array case cannot occur
        // here. Traced for four pixel bytes B0 B1 B2 B3: getBitmapBytes gives B1 B0 B3 B2, and the
        // flip then gives B2 B3 B0 B1.
        if (isNeedFlip) {
            bitmapBytes = getFlipContent(bitmapBytes);
            if (scalBmp != null) {
                scaleBytes = getFlipContent(scaleBytes);
            }
        }
        byte[] bitmapAfterIs = bitmapBytes;
        byte[] scaleAfterIs = scaleBytes;
        // The parts are joined in the same order as before the flip, full picture first, so the
        // receiver sees the same offsets with or without flipping.
        byte[] sumAfter = mergeTwoArray(bitmapAfterIs, scaleAfterIs);
        Logger.t(TAG).e("bitmap2SendByte==================> sendBytes  size = " + sumAfter.length);
        int crcSumAfter = AlarmCrcUtil.getAlarmCrc16(sumAfter);
        Logger.t(TAG).i("crcSumAfter:" + crcSumAfter);
        return sumAfter;
    }

    /**
     * Separate path for three ZK types: it decodes the Uri, picks a thumbnail builder, converts
     * both images with ZKImageConvertHelper.convertTo8BppBMP and concatenates them. No RGB_565
     * step, pair swap or 4-byte flip is applied here. The result is also kept in the static fields
     * before it is returned.
     */
    public byte[] bitmap2SendByteWithBluetrum(Context context, Uri selectedImage, EWatchUIType uiType) {
        ContentResolver resolver = context.getContentResolver();
        InputStream imageStream = null;
        try {
            imageStream = resolver.openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            // A missing image surfaces as an unchecked RuntimeException that wraps the
            // FileNotFoundException, so callers have no checked exception to handle.
            throw new RuntimeException(e);
        }
        // Decoding has to finish before the stream is closed; decodeStream returns null when the
        // data is not a decodable image.
        Bitmap bmp = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap scalBmp = null;
        // Only these three types get a thumbnail; for any other type scalBmp stays null when it is
        // handed to the converter.
        if (uiType == EWatchUIType.ZK_ROUND_466) {
            scalBmp = get466RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.ZK_ROUND_360) {
            scalBmp = get360RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.ZK_RECT_240_296) {
            scalBmp = getRectScaleBmp_240_296(context, bmp);
        }

        byte[] bitmapBytes = ZKImageConvertHelper.convertTo8BppBMP(bmp);
        byte[] scaleBytes = ZKImageConvertHelper.convertTo8BppBMP(scalBmp);

        // Both static fields are replaced on every call, so readers always see the data of the
        // most recent call.
        bluetrumWatchFaceData = mergeTwoArray(bitmapBytes, scaleBytes);
        // getPath gives only the path part of the Uri, which for a content Uri is not a file
        // system path.
        bluetrumWatchFacePath = selectedImage.getPath();
        return bluetrumWatchFaceData;
    }

    /**
     * @param context
     * @param selectedImage
     * @param uiType        主题UI类型
     * @param isNeedFlip    是否需要翻转图片
     * @return
     */
    public byte[] getBitmapSendByte(Context context, Uri selectedImage, EWatchUIType uiType, boolean isNeedFlip) throws IOException {
        // Opens the image through the content resolver, decodes it and hands it to
        // bitmap2SendByte. The finally block closes the stream whether decoding succeeds or
        // throws. A FileNotFoundException from openInputStream is an IOException and propagates to
        // the caller.
        ContentResolver resolver = context.getContentResolver();
        InputStream imageStream = resolver.openInputStream(selectedImage);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(imageStream);
        } finally {
            if (imageStream != null) {
                imageStream.close();
            }
        }
        Logger.t(TAG).e("bitmap2SendByte=====》1111111111111111111 uiType = " + uiType);
        return bitmap2SendByte(context, bmp, uiType, isNeedFlip);
    }

    /**
     * @param context
     * @param path
     * @param uiType        主题UI类型
     * @param isNeedFlip    是否需要翻转图片
     * @return
     */
    public byte[] getBitmapSendByte(Context context, String path, EWatchUIType uiType, boolean isNeedFlip) throws IOException {
        // The path must name a decodable image: decodeFile returns null otherwise, and the width
        // lookup on the next lines would then throw.
        Bitmap bmp = BitmapFactory.decodeFile(path);

        // These two lines log under a fixed tag through android.util.Log rather than through
        // Logger with TAG.
        Log.i("PictureSelectorManager", "bitmap-大小 宽 = : " + bmp.getWidth());
        Log.i("PictureSelectorManager", "bitmap-大小 高 = : " + bmp.getHeight());

        Logger.t(TAG).e("bitmap2SendByte=====》222222222222222222 ");
        return bitmap2SendByte(context, bmp, uiType, isNeedFlip);
    }

    /**
     * Builds the thumbnail for uiType with the same table as bitmap2SendByte and writes it to path
     * as a PNG. For types with no thumbnail it only logs a message and writes no file.
     */
    public void saveScaleBitmap(Context context, Bitmap bmp, EWatchUIType uiType, boolean isNeedFlip, String path) {
        Bitmap scalBmp = null;
        if (uiType == EWatchUIType.ROUND_240 || uiType == EWatchUIType.JL_ROUND_240 || uiType == EWatchUIType.JL_ROUND_240_APPLE) {
            //做缩略图
            scalBmp = getRoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.ROUND_360 || uiType == EWatchUIType.JL_ROUND_360 || uiType == EWatchUIType.JL_ROUND_360_APPLE) {
            //做缩略图
            scalBmp = get360RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_240) {
            scalBmp = getSquareScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_295) {
            scalBmp = getRectScaleBmp_240_295(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_280 || uiType == EWatchUIType.JL_RECT_240_280 || uiType == EWatchUIType.JL_RECT_240_280_APPLE) {
            scalBmp = getRectScaleBmp_240_280(context, bmp);
        } else if (uiType == EWatchUIType.RECT_80_160) {
            scalBmp = getRectScaleBmp_80_160(context, bmp);
        } else if (uiType == EWatchUIType.RECT_134_240_QFN) {
            scalBmp = getRectScaleBmp_135_240(context, bmp);
        } else if (uiType == EWatchUIType.RECT_172_320_QFN || uiType == EWatchUIType.JL_RECT_172_320) {
            scalBmp = getRectScaleBmp_172_320(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_284_QFN || uiType == EWatchUIType.JL_RECT_240_284 || uiType == EWatchUIType.JL_RECT_240_284_APPLE) {
            scalBmp = getRectScaleBmp_240_284(context, bmp);
        } else if (uiType == EWatchUIType.RECT_240_286_QFN || uiType == EWatchUIType.JL_RECT_240_286 || uiType == EWatchUIType.JL_RECT_240_286_APPLE) {
            scalBmp = getRectScaleBmp_240_286(context, bmp);
        } else if (uiType == EWatchUIType.RECT_167_240_QFN) {
            scalBmp = getRectScaleBmp_167_240(context, bmp);
        } else if (uiType == EWatchUIType.RECT_200_320_QFN || uiType == EWatchUIType.JL_RECT_200_320) {
            scalBmp = getRectScaleBmp_200_320(context, bmp);
        } else if (uiType == EWatchUIType.RECT_320_380_QFN || uiType == EWatchUIType.JL_RECT_320_380 || uiType == EWatchUIType.JL_RECT_320_380_APPLE) {
            scalBmp = getRectScaleBmp_320_380(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_320_386 || uiType == EWatchUIType.JL_RECT_320_386_APPLE) {
            scalBmp = getRectScaleBmp_320_386(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_368_448 || uiType == EWatchUIType.JL_RECT_368_448_APPLE) {
            scalBmp = getRectScaleBmp_368_448(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_466 || uiType == EWatchUIType.JL_ROUND_466_APPLE || uiType == EWatchUIType.ZK_ROUND_466) {
            scalBmp = get466RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_480) {
            scalBmp = get480RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_412 || uiType == EWatchUIType.JL_ROUND_412_APPLE) {
            scalBmp = get412RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_240_296 || uiType == EWatchUIType.JL_RECT_240_296_APPLE) {
            scalBmp = getRectScaleBmp_240_296(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_410_502 || uiType == EWatchUIType.JL_RECT_410_502_APPLE) {
            scalBmp = getRectScaleBmp_410_502(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_240_292 || uiType == EWatchUIType.JL_RECT_240_292_APPLE) {
            scalBmp = getRectScaleBmp_240_292(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_416) {
            scalBmp = get416RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_390) {
            scalBmp = get390RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_390_450) {
            scalBmp = getRectScaleBmp_390_450(context, bmp);
        } else if (uiType == EWatchUIType.JL_ROUND_320) {
            scalBmp = get320RoundScaleBmp(context, bmp);
        } else if (uiType == EWatchUIType.JL_RECT_240_240) {
            scalBmp = getRectScaleBmp_240_240(context, bmp);
        }
        if (scalBmp != null) {
            // Converting to RGB_565 before saving gives the stored preview the same color depth as
            // the thumbnail bytes in the payload.
            Bitmap scaleBmp565 = scalBmp.copy(Bitmap.Config.RGB_565, false);
            saveBitmap2File(path, scaleBmp565);
        } else {
            Logger.t(TAG).e("不支持缩略图 - - !");
        }
    }

    /**
     * Replaces any existing file at path. Because PNG is lossless, the quality value 90 has no
     * effect. Any failure, such as a missing parent directory, is printed and swallowed, so
     * callers get no sign that nothing was written.
     */
    private void saveBitmap2File(String path, Bitmap bitmap) {
        try {
            File file = new File(path);
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //大小端问题，每四字节内容翻转
    public static byte[] getFlipContent(byte[] byteFlip) {
        // Requires a length divisible by 4; any other length returns a new empty array and leaves
        // the input as it was. Otherwise each 4-byte group is reversed in place and the same array
        // is returned: 01 02 03 04 05 06 07 08 becomes 04 03 02 01 08 07 06 05. An empty input is
        // returned as it is.
        if (byteFlip.length % 4 != 0) {
            return new byte[0];
        }
        for (int i = 0; i < byteFlip.length / 4; i++) {
            swapContent(byteFlip, i);
        }
        return byteFlip;
    }

    /**
     * Reverses group i, which covers bytes i*4 to i*4+3; i must be below length / 4 or the
     * indexing throws.
     */
    private static void swapContent(byte[] byteFlip, int i) {
        byte b0 = byteFlip[i * 4 + 0];
        byte b1 = byteFlip[i * 4 + 1];
        byte b2 = byteFlip[i * 4 + 2];
        byte b3 = byteFlip[i * 4 + 3];
        byteFlip[i * 4 + 0] = b3;
        byteFlip[i * 4 + 1] = b2;
        byteFlip[i * 4 + 2] = b1;
        byteFlip[i * 4 + 3] = b0;
    }


    /**
     * Builds a fixed test payload in the same layout as bitmap2SendByte's output. The first part
     * is 480*240 = 115200 bytes, the size of a 240x240 image at two bytes per pixel. The second is
     * 288*144 = 41472 bytes, a 144x144 image, matching the ROUND_SMALL thumbnail. Even rows are
     * all 0xFF and odd rows all 0x00, giving one-pixel horizontal stripes. No pair swap or flip is
     * applied.
     */
    public byte[] getDemoBytes() {
        byte[] demoByte = new byte[480 * 240];
        for (int i = 0; i < 240; i++) {
            for (int j = 0; j < 480; j++) {
                if (i % 2 == 0) {
                    demoByte[i * 480 + j] = (byte) 0xFF;
                } else {
                    demoByte[i * 480 + j] = 0x00;
                }
            }
        }
        byte[] demoByte2 = new byte[288 * 144];
        for (int i = 0; i < 144; i++) {
            for (int j = 0; j < 288; j++) {
                if (i % 2 == 0) {
                    demoByte2[i * 288 + j] = (byte) 0xFF;
                } else {
                    demoByte2[i * 288 + j] = 0x00;
                }
            }
        }

        return mergeTwoArray(demoByte, demoByte2);
    }

    /**
     * Returns a new array holding data1 followed by data2. Either may be empty: lengths 115200 and
     * 0 give a 115200-byte copy of data1. Neither may be null.
     */
    private byte[] mergeTwoArray(byte[] data1, byte[] data2) {
        byte[] bluetoothRequestData0 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, bluetoothRequestData0, 0, data1.length);
        System.arraycopy(data2, 0, bluetoothRequestData0, data1.length, data2.length);
        return bluetoothRequestData0;
    }

    public Bitmap changePngTo565Bmp(Bitmap bmpIn) {
        // Returns a new immutable copy in RGB_565, two bytes per pixel and no alpha channel; the
        // input bitmap is left as it is.
        return bmpIn.copy(Bitmap.Config.RGB_565, false);
    }

    public Bitmap getRoundScaleBmp(Context context, Bitmap contentBmp) {
        // 144x144 thumbnail with the picture stretched to 128x128 and drawn at (8,8) under the
        // circle background.
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_circle,
                ROUND_SMALL,
                ROUND_SMALL,
                ROUND_SMALL_CONTENT,
                ROUND_SMALL_CONTENT,
                ROUND_SMALL_BROAD);
    }

    //缩略图
    public Bitmap get360RoundScaleBmp(Context context, Bitmap contentBmp) {
        // 216x216 thumbnail, picture stretched to 192x192 at (12,12).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial360_preview_bg_circle,
                ROUND_SMALL_360,
                ROUND_SMALL_360,
                ROUND_SMALL_CONTENT_360,
                ROUND_SMALL_CONTENT_360,
                ROUND_SMALL_BROAD_360);
    }

    //缩略图
    public Bitmap get320RoundScaleBmp(Context context, Bitmap contentBmp) {
        // 192x192 thumbnail, picture stretched to 170x170 at (11,11).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial320_preview_bg_circle1,
                ROUND_SMALL_320,
                ROUND_SMALL_320,
                ROUND_SMALL_CONTENT_320,
                ROUND_SMALL_CONTENT_320,
                ROUND_SMALL_BROAD_320);
    }

    //缩略图
    public Bitmap get412RoundScaleBmp(Context context, Bitmap contentBmp) {
        // 248x248 thumbnail, picture stretched to 220x220 at (14,14).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial412_preview_bg_circle1,
                ROUND_SMALL_412,
                ROUND_SMALL_412,
                ROUND_SMALL_CONTENT_412,
                ROUND_SMALL_CONTENT_412,
                ROUND_SMALL_BROAD_412);
    }

    //缩略图
    public Bitmap get466RoundScaleBmp(Context context, Bitmap contentBmp) {
        // 280x280 thumbnail, picture stretched to 248x248 at (16,16); the 480 builder reuses this
        // background drawable.
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial466_preview_bg_circle1,
                ROUND_SMALL_466,
                ROUND_SMALL_466,
                ROUND_SMALL_CONTENT_466,
                ROUND_SMALL_CONTENT_466,
                ROUND_SMALL_BROAD_466);
    }

    public Bitmap get480RoundScaleBmp(Context context, Bitmap contentBmp) {
        // 288x288 thumbnail over the 466 background drawable, picture stretched to 258x258 at
        // (15,15).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial466_preview_bg_circle1,
                ROUND_SMALL_480,
                ROUND_SMALL_480,
                ROUND_SMALL_CONTENT_480,
                ROUND_SMALL_CONTENT_480,
                ROUND_SMALL_BROAD_480);
    }

    //缩略图
    public Bitmap get416RoundScaleBmp(Context context, Bitmap contentBmp) {
        // 248x248 thumbnail, picture stretched to 218x218 at (15,15); the 390 builder reuses this
        // background drawable.
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial416_preview_bg_circle1,
                ROUND_SMALL_416,
                ROUND_SMALL_416,
                ROUND_SMALL_CONTENT_416,
                ROUND_SMALL_CONTENT_416,
                ROUND_SMALL_BROAD_416);
    }

    public Bitmap get390RoundScaleBmp(Context context, Bitmap contentBmp) {
        // Uses the 416 background drawable stretched to 234x234, with the picture at 208x208 drawn
        // at (13,13).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial416_preview_bg_circle1,
                ROUND_SMALL_390,
                ROUND_SMALL_390,
                ROUND_SMALL_CONTENT_390,
                ROUND_SMALL_CONTENT_390,
                ROUND_SMALL_BROAD_390);
    }

    //缩略图
    public Bitmap getRectScaleBmp_390_450(Context context, Bitmap contentBmp) {
        // 244x276 thumbnail, picture stretched to 220x254 at (12,12).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial_preview_bg_450_2,
                RECT_390_450_SMALL_WIDTH,
                RECT_390_450_SMALL_HEIGHT,
                RECT_390_450_SMALL_CONTENT_WIDTH,
                RECT_390_450_SMALL_CONTENT_HEIGHT,
                RECT_390_450_SMALL_BROAD);
    }

    public Bitmap getSquareScaleBmp(Context context, Bitmap contentBmp) {
        // 188x188 thumbnail, picture stretched to 174x174 at (7,7).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_square,
                RECT_SQUARE_SMALL,
                RECT_SQUARE_SMALL,
                RECT_SQUARE_SMALL_CONTENT,
                RECT_SQUARE_SMALL_CONTENT,
                RECT_SQUARE_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_240_280(Context context, Bitmap contentBmp) {
        // 172x198 thumbnail; this background drawable is also used by the 284 and 286 builders.
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_240_280,
                RECT_240_280_SMALL_WIDTH,
                RECT_240_280_SMALL_HEIGHT,
                RECT_240_280_SMALL_CONTENT_WIDTH,
                RECT_240_280_SMALL_CONTENT_HEIGHT,
                RECT_240_280_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_240_284(Context context, Bitmap contentBmp) {
        // Same background as the 280 builder, stretched to 172x200, with the picture at 152x180.
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_240_280,
                RECT_240_284_SMALL_WIDTH,
                RECT_240_284_SMALL_HEIGHT,
                RECT_240_284_SMALL_CONTENT_WIDTH,
                RECT_240_284_SMALL_CONTENT_HEIGHT,
                RECT_240_284_SMALL_BROAD);
    }
    public Bitmap getRectScaleBmp_240_286(Context context, Bitmap contentBmp) {
        // Same background as the 280 builder, stretched to 172x201, with the picture at 152x181.
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_240_280,
                RECT_240_286_SMALL_WIDTH,
                RECT_240_286_SMALL_HEIGHT,
                RECT_240_286_SMALL_CONTENT_WIDTH,
                RECT_240_286_SMALL_CONTENT_HEIGHT,
                RECT_240_286_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_240_296(Context context, Bitmap contentBmp) {
        // 172x207 thumbnail, picture stretched to 152x187 at (10,10).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial_preview_bg_296_1,
                RECT_240_296_SMALL_WIDTH,
                RECT_240_296_SMALL_HEIGHT,
                RECT_240_296_SMALL_CONTENT_WIDTH,
                RECT_240_296_SMALL_CONTENT_HEIGHT,
                RECT_240_296_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_167_240(Context context, Bitmap contentBmp) {
        // 142x199 thumbnail, picture stretched to 130x187 at (6,6).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial167_preview_bg,
                RECT_167_240_SMALL_WIDTH,
                RECT_167_240_SMALL_HEIGHT,
                RECT_167_240_SMALL_CONTENT_WIDTH,
                RECT_167_240_SMALL_CONTENT_HEIGHT,
                RECT_167_240_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_200_320(Context context, Bitmap contentBmp) {
        // 156x242 thumbnail, picture stretched to 144x230 at (6,6).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial157_preview_bg2,
                RECT_200_320_SMALL_WIDTH,
                RECT_200_320_SMALL_HEIGHT,
                RECT_200_320_SMALL_CONTENT_WIDTH,
                RECT_200_320_SMALL_CONTENT_HEIGHT,
                RECT_200_320_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_172_320(Context context, Bitmap contentBmp) {
        // 140x250 thumbnail, picture stretched to 128x238 at (6,6).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial147_preview_bg2,
                RECT_172_320_SMALL_WIDTH,
                RECT_172_320_SMALL_HEIGHT,
                RECT_172_320_SMALL_CONTENT_WIDTH,
                RECT_172_320_SMALL_CONTENT_HEIGHT,
                RECT_172_320_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_135_240(Context context, Bitmap contentBmp) {
        // Uses the RECT_134_240 sizes: an 84x146 thumbnail with the picture at 78x140 drawn at
        // (3,3).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial135_preview_bg,
                RECT_134_240_SMALL_WIDTH,
                RECT_134_240_SMALL_HEIGHT,
                RECT_134_240_SMALL_CONTENT_WIDTH,
                RECT_134_240_SMALL_CONTENT_HEIGHT,
                RECT_134_240_SMALL_BROAD);
    }

    public Bitmap getRectScaleBmp_80_160(Context context, Bitmap contentBmp) {
        // 64x120 thumbnail, picture stretched to 56x112 at (4,4).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial096_preview_bg,
                RECT_80_160_SMALL_WIDTH,
                RECT_80_160_SMALL_HEIGHT,
                RECT_80_160_SMALL_CONTENT_WIDTH,
                RECT_80_160_SMALL_CONTENT_HEIGHT,
                RECT_80_160_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_240_295(Context context, Bitmap contentBmp) {
        // 172x206 thumbnail, picture stretched to 152x186 at (10,10).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_240_295,
                RECT_240_295_SMALL_WIDTH,
                RECT_240_295_SMALL_HEIGHT,
                RECT_240_295_SMALL_CONTENT_WIDTH,
                RECT_240_295_SMALL_CONTENT_HEIGHT,
                RECT_240_295_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_240_292(Context context, Bitmap contentBmp) {
        // 172x205 thumbnail, picture stretched to 152x185 at (10,10).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial_preview_bg_292_1,
                RECT_240_292_SMALL_WIDTH,
                RECT_240_292_SMALL_HEIGHT,
                RECT_240_292_SMALL_CONTENT_WIDTH,
                RECT_240_292_SMALL_CONTENT_HEIGHT,
                RECT_240_292_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_320_380(Context context, Bitmap contentBmp) {
        // 230x268 thumbnail, picture stretched to 202x240 at (14,14).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_320_1,
                RECT_320_380_SMALL_WIDTH,
                RECT_320_380_SMALL_HEIGHT,
                RECT_320_380_SMALL_CONTENT_WIDTH,
                RECT_320_380_SMALL_CONTENT_HEIGHT,
                RECT_320_380_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_320_386(Context context, Bitmap contentBmp) {
        // 230x272 thumbnail, picture stretched to 202x244 at (14,14).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_386_1,
                RECT_320_386_SMALL_WIDTH,
                RECT_320_386_SMALL_HEIGHT,
                RECT_320_386_SMALL_CONTENT_WIDTH,
                RECT_320_386_SMALL_CONTENT_HEIGHT,
                RECT_320_386_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_368_448(Context context, Bitmap contentBmp) {
        // 254x304 thumbnail, picture stretched to 230x280 at (12,12).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial_preview_bg_368_2,
                RECT_368_448_SMALL_WIDTH,
                RECT_368_448_SMALL_HEIGHT,
                RECT_368_448_SMALL_CONTENT_WIDTH,
                RECT_368_448_SMALL_CONTENT_HEIGHT,
                RECT_368_448_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_410_502(Context context, Bitmap contentBmp) {
        // 256x308 thumbnail, picture stretched to 232x284 at (12,12).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.kdial_preview_bg_502_1,
                RECT_410_502_SMALL_WIDTH,
                RECT_410_502_SMALL_HEIGHT,
                RECT_410_502_SMALL_CONTENT_WIDTH,
                RECT_410_502_SMALL_CONTENT_HEIGHT,
                RECT_410_502_SMALL_BROAD);
    }

    //缩略图
    public Bitmap getRectScaleBmp_240_240(Context context, Bitmap contentBmp) {
        // Same background drawable as getSquareScaleBmp but smaller: 172x172 with the picture at
        // 152x152 drawn at (10,10).
        return getScaleBmp(
                context,
                contentBmp,
                R.drawable.dial_preview_bg_square,
                RECT_240_240_SMALL_WIDTH,
                RECT_240_240_SMALL_HEIGHT,
                RECT_240_240_SMALL_CONTENT_WIDTH,
                RECT_240_240_SMALL_CONTENT_HEIGHT,
                RECT_240_240_SMALL_BROAD);
    }

    /**
     * Stretches the background resource to smallWidth x smallHeight and the picture to weightWidth
     * x weightHeight; neither scaling keeps the aspect ratio. It then draws the picture at
     * (smallBoard, smallBoard) on a blank bitmap and the background over it. For the round 240
     * layout the background is 144x144 and the picture 128x128 at (8,8), ending at 136 with an
     * 8-pixel margin on every side.
     */
    public Bitmap getScaleBmp(Context context, Bitmap contentBmp, int back, int smallWidth, int smallHeight, int weightWidth, int weightHeight, int smallBoard) {
        Bitmap backBmp = getWHBitmap(getBitmap(context, back), smallWidth, smallHeight);
        //缩略图小圆的直径
        Bitmap backBmpNew = Bitmap.createBitmap(smallWidth, smallHeight, backBmp.getConfig());
        //缩小一次
        Bitmap contentBmpnew = getWHBitmap(contentBmp, weightWidth, weightHeight);
        Canvas canvasTemp = new Canvas(backBmpNew);
        // Order matters: the background is drawn last, so it covers the picture's edges and the
        // picture shows only where the background is transparent. Drawing them the other way round
        // would hide the frame under the picture.
        canvasTemp.drawBitmap(contentBmpnew, smallBoard, smallBoard, null);//画在带颜色的背景图
        canvasTemp.drawBitmap(backBmp, 0, 0, null);
        return backBmpNew;
    }

    public Bitmap getBitmap(String path) {
        // Decodes with default options and returns null when the file is missing or not an image.
        return BitmapFactory.decodeFile(new File(path).getAbsolutePath(), null);
    }

    public Bitmap getBitmap(Context context, int id) {
        // decodeResource may scale the drawable for screen density; getScaleBmp stretches the
        // result to an exact size anyway, so that scaling does not reach the output.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    public Bitmap getWHBitmap(Bitmap bitmap, int width, int height) {
        // Filtered stretch to exactly width x height, so a 300x200 input asked for 128x128 is
        // squashed horizontally rather than cropped.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    public Bitmap compressBitmap565(Bitmap originImage, int reqWidth, int reqHeight) {
        // Encodes the image to PNG in memory so the data can be decoded twice: once for bounds
        // only, then with the computed sample size and RGB_565 output. The result is roughly the
        // original size divided by the sample size, not exactly reqWidth x reqHeight, and the
        // decoder may round the sample size down to a power of two.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        originImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ByteArrayInputStream fis = new ByteArrayInputStream(baos.toByteArray());
        //==========进行采样压缩（通过设置采样率）==============
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fis, null, options);
        // Rewinds the ByteArrayInputStream to its start (its mark is 0 by default) so the second
        // decode reads the whole PNG again; without it the decode would start at the end and
        // return null.
        fis.reset();
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap newImg = BitmapFactory.decodeStream(fis, null, options);
        return newImg;
    }

    //获取采样率
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Starts from the smaller of the rounded height and width ratios, then raises the value
        // until the decoded pixel count is at most twice the requested count. Example: 1000x800
        // asked for 200x200 gives ratios round(800/200) = 4 and round(1000/200) = 5, so 4; 800000
        // / 16 = 50000 is at most 80000, so 4 is returned.
        int inSampleSize = 1;//默认是1，即不缩放
        // A picture no larger than requested in either dimension keeps 1 here and can still be
        // raised by the loop below.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // 限制总像素数不超过目标像素数的两倍，防止OOM
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Example where the loop runs: 1000x100 asked for 100x100 gives ratios 1 and 10, so 1;
        // 100000 pixels exceeds the cap of 20000, 2 gives 25000, still over, and 3 gives 11111, so
        // 3 is returned.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public byte[] getBitmapBytes(Bitmap bitmap) {
        // The buffer is rowBytes * height bytes, so any row padding in the bitmap is copied along
        // with the pixels. For RGB_565 that is two bytes per pixel: a 144x144 image gives 41472
        // bytes, already divisible by 4.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        // Pairs are swapped before padding, so the 0xFF fill bytes are never swapped.
        changeBigSmall(bytes);
        if (bytes.length % 4 == 0) {
            return bytes;
        } else {
            // Rounds the length up to the next multiple of 4: an 18-byte buffer becomes 20 bytes,
            // with the last two bytes 0xFF.
            byte[] bytes0 = new byte[(bytes.length / 4 + 1) * 4];
            for (int i = 0; i < bytes0.length; i++) {
                bytes0[i] = (byte) 0xff;
            }
            System.arraycopy(bytes, 0, bytes0, 0, bytes.length);
            return bytes0;
        }
    }

    //大小端问题，两两交换 11002233 -> 00113322
    private void changeBigSmall(byte[] bitmapBuf) {
        // Swaps each adjacent byte pair in place; with an odd length the last byte stays where it
        // is, so 0A 0B 0C becomes 0B 0A 0C.
        for (int i = 0; i < bitmapBuf.length / 2; i++) {
            byte bitmapBuf0 = bitmapBuf[i * 2 + 0];
            bitmapBuf[i * 2 + 0] = bitmapBuf[i * 2 + 1];
            bitmapBuf[i * 2 + 1] = bitmapBuf0;
        }
    }

    /**
     * 把指定文件拷贝到指定目标
     *
     * @param fromFile
     * @param toFile
     */
    public static void copyFile(File fromFile, File toFile) {
        // Logs and returns without copying when the source is missing, not a regular file or
        // unreadable. Otherwise it creates missing parent directories, deletes an existing target
        // and copies in 1024-byte chunks. IO errors are printed and swallowed, so the target can
        // be left partly written with no signal to the caller.
        Logger.t(TAG).e("-copyFile- fromFile = " + fromFile.getAbsolutePath()
                + " , toFile = " + toFile.getAbsolutePath());
        if (!fromFile.exists()) {
            Logger.t(TAG).e("-copyFile- fromFile = " + fromFile.getAbsolutePath()
                    + " , !fromFile.exists()");
            return;
        }
        if (!fromFile.isFile()) {
            Logger.t(TAG).e("-copyFile- fromFile = " + fromFile.getAbsolutePath()
                    + " , !fromFile.isFile()");
            return;
        }
        if (!fromFile.canRead()) {
            Logger.t(TAG).e("-copyFile- fromFile = " + fromFile.getAbsolutePath()
                    + " , !fromFile.canRead()");
            return;
        }
        // toFile must include a parent directory in its path, since getParentFile returns null for
        // a bare file name.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            toFile.delete();
        }
        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);
            byte[] bt = new byte[1024];
            int c;
            // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
