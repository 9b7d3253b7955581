/*
 * Keeps the stored home-screen function line in step with device feature flags. The line is a
 * comma list: the SHOW marker, the shown functions, the UNSHOW marker, then the hidden functions.
 * getShowList and getUnShowList split the line, and getFunctionLineForList joins it back.
 * resetFunctionLine runs each isShow* check in turn and appends every available function that
 * appears in neither list to the shown part, then saves the line. changeSex does the same for the
 * women entry alone; handlerFunction only adds entries and never removes or moves one.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.BandFunction;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionShowUtil {
    public final static String TAG = HomeFunctionShowUtil.class.getSimpleName();

    //女性
    public boolean isShowWomen(UserBean user, Context context) {
        // The women entry needs this flag, a user, and a non-empty sex that is not exactly "M"; a
        // lowercase "m" or any other value means it is shown.
        boolean isConnect = (boolean) SpUtil.getBoolean(context, "fuction_have_connect_watch_women", false);
        if (!isConnect) {
            Logger.t(TAG).i("没有连接有功能的表");
            return false;
        }

        if (null == user) {
            Logger.t(TAG).i("user为空");
            return false;
        }

        String sex = user.getSex();
        if (null == sex || TextUtils.isEmpty(sex)) {
            Logger.t(TAG).i("性别为空");
            return false;
        }

        if (TextUtils.equals(sex, "M")) {
            Logger.t(TAG).i("性别为男性");
            return false;
        } else {
            //无论是女或者其他，都展示
            Logger.t(TAG).i("性别为" + sex);
            return true;
        }
    }

    //心率
    public boolean isShowHeart(Context context) {
        return (boolean) SpUtil.getBoolean(context, "is_have_connect_heart_detect", false);
    }

    //血氧
    public boolean isShowSpo2h(Context context) {
        return (boolean) SpUtil.getBoolean(context, "fuction_spo2h_show", false);
    }

    //HRV
    public boolean isShowHRV(Context context) {
        return (boolean) SpUtil.getBoolean(context, "fuction_hrv_have_connect", false);
    }

    //血压
    public boolean isShowBp(Context context) {
        return (boolean) SpUtil.getBoolean(context, "is_have_connect_bp_device", false);
    }

    //心电
    public boolean isShowEcg(Context context) {
        return (boolean) SpUtil.getBoolean(context, "ecg_function_connect", false);
    }

    //体温
    public boolean isShowTemperature(Context context) {
        return (boolean) SpUtil.getBoolean(context, "fuction_tempture_show", false);

    }

    //血糖
    public boolean isShowBloodGlucose(Context context) {
        return (boolean) SpUtil.getBoolean(context, "fuction_blood_glucose", false);
    }

    //血液成分
    public boolean isShowBloodComposition(Context context) {
        return (boolean) SpUtil.getBoolean(context, "fuction_blood_composition", false);
    }

    //获得 开启功能列表
    private List<String> getShowList(String str) {
        List<String> showList = new ArrayList<>();
        // For SHOW,sport,sleep,UNSHOW,x this yields [sport, sleep]; tokens are taken until the
        // first UNSHOW marker, so a line without one puts every token except SHOW markers here.
        String temp[] = str.split(",");
        for (String s : temp) {
            if (s.equals(BandFunction.SHOW.getValue())) {
                continue;
            }
            if (s.equals(BandFunction.UNSHOW.getValue())) {
                break;
            } else {
                showList.add(s);
            }
        }
        return showList;
    }

    //获得 关闭功能列表
    private List<String> getUnShowList(String str) {
        List<String> showList = new ArrayList<>();
        String temp[] = str.split(",");
        // Stays false until the first UNSHOW marker; every later token except further UNSHOW
        // markers is collected, so a line without the marker gives an empty list.
        boolean isBegin = false;
        for (String s : temp) {
            if (s.equals(BandFunction.UNSHOW.getValue())) {
                isBegin = true;
                continue;
            }
            if (isBegin) {
                showList.add(s);
            }
        }
        return showList;
    }

    public void resetFunctionLine(Context context) {
        // The default applies when no line is saved yet; both lists are parsed from this one
        // string, and the rebuilt line replaces it at the end.
        String originFunctionLine = SpUtil.getString(context, "functionflag", "show,sport,sleep,unshow");
        List<String> showList = getShowList(originFunctionLine);
        List<String> unShowList = getUnShowList(originFunctionLine);


        Logger.t(TAG).d("设备功能标识: " + originFunctionLine);
        for (String s : showList) {
            Logger.t(TAG).d("设备功能标识-支持: " + s);
        }
        for (String s : unShowList) {
            Logger.t(TAG).d("设备功能标识-不支持: " + s);
        }

        // New functions are appended to the shown part in the order checked: HEART, BP, ECG,
        // WOMEN, SPO2H, HRV, TEMPTURE, BLOOD_GLUCOSE, BLOOD_COMPOSITION, BODY_COMPONENT.
        boolean isShowHeart = isShowHeart(context);
        handlerFunction(showList, unShowList, isShowHeart, BandFunction.HEART.getValue());

        boolean isShowBp = isShowBp(context);
        handlerFunction(showList, unShowList, isShowBp, BandFunction.BP.getValue());

        boolean isShowEcg = isShowEcg(context);
        handlerFunction(showList, unShowList, isShowEcg, BandFunction.ECG.getValue());

        // The user is read from the database on each call; a null user makes isShowWomen return
        // false.
        UserBean user = SqlHelperUtil.getUserbean(context);
        boolean isShowWomen = isShowWomen(user, context);
        handlerFunction(showList, unShowList, isShowWomen, BandFunction.WOMEN.getValue());

        boolean isShowSpo2h = isShowSpo2h(context);
        handlerFunction(showList, unShowList, isShowSpo2h, BandFunction.SPO2H.getValue());

        boolean isShowHRV = isShowHRV(context);
        handlerFunction(showList, unShowList, isShowHRV, BandFunction.HRV.getValue());

        boolean isShowTemperature = isShowTemperature(context);
        handlerFunction(showList, unShowList, isShowTemperature, BandFunction.TEMPTURE.getValue());

        boolean isShowBloodGlucose = isShowBloodGlucose(context);
        handlerFunction(showList, unShowList, isShowBloodGlucose, BandFunction.BLOOD_GLUCOSE.getValue());

        boolean isShowBloodComposition = isShowBloodComposition(context);
        handlerFunction(showList, unShowList, isShowBloodComposition, BandFunction.BLOOD_COMPOSITION.getValue());

        boolean isHaveBodyComponent = AppSPUtil.isHaveBodyComponentFunction();
        handlerFunction(showList, unShowList, isHaveBodyComponent, BandFunction.BODY_COMPONENT.getValue());

        String newLine = getFunctionLineForList(showList, unShowList);
        SpUtil.saveString(context, "functionflag", newLine);
    }

    /**
     * Only the women entry is re-evaluated, for the given user; since handlerFunction only adds, a
     * sex of "M" leaves an existing women entry in place.
     */
    public void changeSex(UserBean user, Context context){
        String originFunctionLine = SpUtil.getString(context, "functionflag", "show,sport,sleep,unshow");
        List<String> showList = getShowList(originFunctionLine);
        List<String> unShowList = getUnShowList(originFunctionLine);
        Logger.t(TAG).i("手动修改了性别");
        boolean isShowWomen = isShowWomen(user, context);
        handlerFunction(showList, unShowList, isShowWomen, BandFunction.WOMEN.getValue());
        String newLine = getFunctionLineForList(showList, unShowList);
        SpUtil.saveString(context, "functionflag", newLine);

    }

    /**
     * A function already in the hidden part stays hidden, and an unavailable one stays wherever it
     * is; only an available function missing from both lists is appended to the shown part.
     */
    private void handlerFunction(List<String> showList, List<String> unShowList, boolean isHave, String function) {
        if (isHave) {
            if (!showList.contains(function) && !unShowList.contains(function)) {
                showList.add(function);
            }
        }
    }

    private String getFunctionLineForList(List<String> showList, List<String> unShowList) {
        // Shown [sport, heart] and hidden [x] give SHOW,sport,heart,UNSHOW,x; two empty lists give
        // SHOW,UNSHOW, which the two parsers read back as empty lists.
        StringBuffer sb = new StringBuffer();
        sb.append(BandFunction.SHOW.getValue());
        sb.append(",");
        for (String s : showList) {
            sb.append(s);
            sb.append(",");
        }
        sb.append(BandFunction.UNSHOW.getValue());
        for (String s : unShowList) {
            sb.append(",");
            sb.append(s);
        }
        return sb.toString();
    }

    //检测
    public static boolean isHaveDetect(Context context) {
        // Reads capability keys that differ from the connect keys the isShow* methods read;
        // returns true when any of these seven flags is set, and each defaults to false.
        boolean isHeartTest = (boolean) SpUtil.getBoolean(context, "is_have_fuction_heart_detect", false);
        boolean isBpTest = (boolean) SpUtil.getBoolean(context, "fuction_bp", false);
        boolean isSpo2hTest = (boolean) SpUtil.getBoolean(context, "fuction_spo2h", false);
        boolean isFtgTest = (boolean) SpUtil.getBoolean(context, "fuction_ftg", false);
        boolean isBrTest = (boolean) SpUtil.getBoolean(context, "fuction_breath", false);
        boolean isEcgTest = (boolean) SpUtil.getBoolean(context, "ecg_function", false);
        boolean isTempTest = (boolean) SpUtil.getBoolean(context, "fuction_tempture", false);

        if (isHeartTest || isBpTest || isSpo2hTest || isFtgTest || isBrTest || isEcgTest || isTempTest) {
            return true;
        } else {
            return false;
        }
    }

}
