/*
 * Provides a lazily created singleton that loads localized labels for watch-face elements and time
 * positions from the application's string resources, and maps position labels back to gravity
 * values. init loads every label once inside getInstance before the instance is published, so
 * HBandApplication.instance must be ready by the first call, and a later locale change is not
 * reflected in the cached labels. Static helpers read paired app and watch color arrays from
 * resources and find the app color whose watch color matches an RGB value; they rebuild their
 * lists on each call and share no state with the singleton.
 */
package com.evmero.hband.util;

import android.content.res.TypedArray;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.modle.AppWatchColor;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.UIGravity;
import com.evmero.hband.modle.UIType;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceElementUtils {

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check also sees the label
     * fields that init filled in.
     */
    private static volatile WatchFaceElementUtils instance;

    /**
     * Set only through initWatchType and stays null until that is called.
     */
    EWatchUIType eWatchUIType;
    private String mStrUp;
    private String mStrCenter;
    private String mStrDown;
    private String mStrLeftTop;
    private String mStrLeftDown;
    private String mStrRightTop;
    private String mStrRightDown;

    private String mStrBleBattery;
    private String mStrStyle;
    private String mStrStyle1;
    private String mStrStyle2;
    private String mStrStep;
    private String mStrSleep;
    private String mStrKcal;
    private String mStrHeart;
    private String mStrDistance;
    private String mStrClose;

    public void init() {
        initDialElementStr();
        initTimePositionStr();
    }

    public static WatchFaceElementUtils getInstance() {
        if (instance == null) {
            synchronized (WatchFaceElementUtils.class) {
                if (instance == null) {
                    // The object is built and initialized in a local variable and only then
                    // assigned, so no thread can obtain an instance whose labels are still null.
                    WatchFaceElementUtils utils = new WatchFaceElementUtils();
                    utils.init();
                    instance = utils;
                }
            }
        }
        return instance;
    }

    public void initDialElementStr() {
        mStrBleBattery = getString(R.string.ai_ui_blebatter);
        mStrStyle = getString(R.string.ai_ui_date_style);
        mStrStep = getString(R.string.ai_ui_step);
        mStrSleep = getString(R.string.head_title_history_sleep);
        mStrKcal = getString(R.string.history_sport_burns);
        mStrHeart = getString(R.string.head_title_history_heart);
        mStrDistance = getString(R.string.history_sport_distances);
        mStrClose = getString(R.string.ai_screenlight_close);
        // Both style labels come from one resource plus a digit; for example a label "Style" gives
        // "Style1" and "Style2".
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";

    }

    private String getString(int resId) {
        // Resolved against the application context at load time, so labels follow the locale
        // active when init first runs.
        return HBandApplication.instance.getString(resId);
    }

    private void initTimePositionStr() {
        mStrUp = getString(R.string.ai_ui_up);
        mStrCenter = getString(R.string.ai_ui_middle);
        mStrDown = getString(R.string.ai_ui_down);
        mStrLeftTop = getString(R.string.ai_ui_left_top);
        mStrLeftDown = getString(R.string.ai_ui_left_bottom);
        mStrRightTop = getString(R.string.ai_ui_right_top);
        mStrRightDown = getString(R.string.ai_ui_right_bottom);
    }

    public void initWatchType(EWatchUIType eWatchType) {
        this.eWatchUIType = eWatchType;
    }

    private List<String> getTimePosition() {
        // Holds only the four corner labels, in the order left top, right top, left bottom, right
        // bottom; the up, center and down labels are not offered.
        List<String> listPosition = new ArrayList<String>();
        listPosition.add(mStrLeftTop);
        listPosition.add(mStrRightTop);
        listPosition.add(mStrLeftDown);
        listPosition.add(mStrRightDown);
        return listPosition;
    }


    /**
     * position must be non-null because equals is called on it. Any label that is not one of the
     * four corners, including the up, center and down labels, falls back to LEFT_TOP.
     */
    public UIGravity getUIGravity(String position) {
        UIGravity uiGravity = null;
        if (position.equals(mStrLeftTop)) {
            uiGravity = UIGravity.LEFT_TOP;
        } else if (position.equals(mStrRightTop)) {
            uiGravity = UIGravity.RIGHT_TOP;
        } else if (position.equals(mStrLeftDown)) {
            uiGravity = UIGravity.LEFT_BOTTOM;
        } else if (position.equals(mStrRightDown)) {
            uiGravity = UIGravity.RIGHT_BOTTOM;
        } else {
            uiGravity = UIGravity.LEFT_TOP;
        }
        return uiGravity;
    }

    private String uiType2Str(UIType uiType) {
        String rs = null;
        // Comparisons use ==, so a null uiType matches no branch and reaches the close label below
        // instead of throwing.
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            rs = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            rs = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            rs = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            rs = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            rs = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            rs = mStrKcal;
        } else if (uiType == UIType.HEART) {
            rs = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            rs = mStrDistance;
        } else if (uiType == UIType.NONE) {
            rs = mStrClose;
        }
        //如果没有则显示未开启
        if (rs == null) {
            rs = mStrClose;
        }
        return rs;
    }

    public static List<AppWatchColor> getRectColorList() {
        TypedArray array = HBandApplication.instance.getResources().obtainTypedArray(R.array.list_color_rect);
        int len = array.length();
        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // An entry with no defined value yields 0 through the default argument.
            int watchColor = array.getColor(i, 0x000000);
            // Rect colors use one value for both sides, so a match in the lookup returns the
            // stored array color itself.
            list.add(new AppWatchColor(watchColor, watchColor, false));
        }
        array.recycle();
        return list;
    }

    public static List<AppWatchColor> getRoundColorList() {
        TypedArray arrayApp = HBandApplication.instance.getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray arrayWatch = HBandApplication.instance.getResources().obtainTypedArray(R.array.list_color_round_watch);
        int len = arrayApp.length();
        // Pairs are formed by index up to the shorter array's length, so extra entries in the
        // longer array are dropped.
        if (arrayWatch.length() < len) {
            len = arrayWatch.length();
        }
        List<AppWatchColor> listColor = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            int appColor = arrayApp.getColor(i, 0x000000);
            int watchColor = arrayWatch.getColor(i, 0x000000);
            AppWatchColor appWatchColor = new AppWatchColor(appColor, watchColor, false);
            listColor.add(appWatchColor);
        }
        // Both arrays are recycled only after the loop, since a recycled TypedArray must not be
        // read again.
        arrayApp.recycle();
        arrayWatch.recycle();
        return listColor;
    }

    /**
     * Finds the app color whose watch color matches the given RGB value;
     * falls back to the first entry of the list.
     */
    public static int getAppColorByRoundColorList(int rgbColor) {
        List<AppWatchColor> listAppWatchColor = getRoundColorList();
        // Only the low 24 bits are compared and alpha is ignored; for example 0xFF123456 gives
        // bytes 0x12, 0x34 and 0x56.
        byte rgb16 = (byte) ((rgbColor >> 16) & 0xFF);
        byte rgb8 = (byte) ((rgbColor >> 8) & 0xFF);
        byte rgb0 = (byte) ((rgbColor >> 0) & 0xFF);
        for (int i = 0; i < listAppWatchColor.size(); i++) {
            AppWatchColor appWatchColor = listAppWatchColor.get(i);
            int watchColor = appWatchColor.getWatchColor();
            byte watchR = (byte) ((watchColor >> 16) & 0xFF);
            byte watchG = (byte) ((watchColor >> 8) & 0xFF);
            byte watchB = (byte) ((watchColor >> 0) & 0xFF);
            if (watchR == rgb16
                    && watchG == rgb8
                    && watchB == rgb0) {
                return appWatchColor.getAppColor();
            }
        }
        // The first entry is the fallback when nothing matches, which assumes the color array is
        // non-empty; an empty list makes get(0) throw IndexOutOfBoundsException.
        return listAppWatchColor.get(0).getAppColor();
    }


    public static int getAppColorByRectColorList(int rgbColor) {
        // Same byte-by-byte match as the round lookup, but against the rect list, where a match
        // returns that entry's color with its stored alpha.
        List<AppWatchColor> listAppWatchColor = getRectColorList();
        byte rgb16 = (byte) ((rgbColor >> 16) & 0xFF);
        byte rgb8 = (byte) ((rgbColor >> 8) & 0xFF);
        byte rgb0 = (byte) ((rgbColor >> 0) & 0xFF);
        for (int i = 0; i < listAppWatchColor.size(); i++) {
            AppWatchColor appWatchColor = listAppWatchColor.get(i);
            int watchColor = appWatchColor.getWatchColor();
            byte watchR = (byte) ((watchColor >> 16) & 0xFF);
            byte watchG = (byte) ((watchColor >> 8) & 0xFF);
            byte watchB = (byte) ((watchColor >> 0) & 0xFF);
            if (watchR == rgb16
                    && watchG == rgb8
                    && watchB == rgb0) {
                return appWatchColor.getAppColor();
            }
        }
        return listAppWatchColor.get(0).getAppColor();
    }
}
