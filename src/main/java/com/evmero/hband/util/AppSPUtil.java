/*
 * Static accessors over SpUtil preferences that record which functions the band supports and which
 * units the user picked: temperature, blood glucose, uric acid, blood fats, blood composition
 * calibration, body composition, world clock and all-day SpO2. Each getter and setter pair shares
 * one literal key, so renaming a key on one side breaks the pair. Every getter falls back to a
 * fixed default when its key was never written. Units are stored as ints taken from the byte
 * constants below. isNotDeleteLog and saveState use HBandApplication.instance as their context;
 * every other method uses HBandApplication.mContext.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.modle.BloodComposition;

public class AppSPUtil {

    /**
     * 计量单位
     */
    public final static byte mmol_L = 1;
    /**
     * μmol_L and mmol_L both equal 1, so a stored 1 reads the same whichever constant wrote it.
     */
    public final static byte μmol_L = 1;
    /**
     * 2 is the only value the mg/dL checks accept.
     */
    public final static byte mg_dL = 2;

    /**
     * These label strings and UNIT_μmol_dL are not read by any method in this class.
     */
    public final static String UNIT_mmol_L = "mmol/L";
    public final static String UNIT_mg_dL = "mg/dL";

    /**
     * 血尿酸单位
     */
    public final static String UNIT_μmol_dL = "μmol/L";

    /**
     * 世界时钟本地时区偏移
     */
    public final static String KEY_WORLD_CLOCK_TIME_ZONE_OFFSET = "KEY_WORLD_CLOCK_TIME_ZONE_OFFSET";


    //////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////    以下为代码配置  /////////////////////////////////////

    //不删除log日志
    public static boolean isNotDeleteLog() {
        // Returns false until "not_delete_log" has been saved.
        return SpUtil.getBoolean(HBandApplication.instance, "not_delete_log", false);
    }


    //////////////////////////////////////////////////////////////////////////////////////////

    public static void saveState(byte state, String key, String unitkey) {
        // state 为 0 表示不支持该功能；非 0 表示支持，仅 state 为 1 时单位开关为 true
        switch (state) {
            case 0:
                SpUtil.saveBoolean(HBandApplication.instance, key, false);
                SpUtil.saveBoolean(HBandApplication.instance, unitkey, false);
                return;
            // Only state 1 sets both flags to true.
            case 1:
                SpUtil.saveBoolean(HBandApplication.instance, key, true);
                SpUtil.saveBoolean(HBandApplication.instance, unitkey, true);


                break;
            case 2:
                SpUtil.saveBoolean(HBandApplication.instance, key, true);
                SpUtil.saveBoolean(HBandApplication.instance, unitkey, false);

                break;
            // Any state other than 0, 1 or 2 lands here, including negative bytes, and gets the
            // same flags as case 2. For example, state 5 turns the feature on and the unit flag
            // off.
            default:
                SpUtil.saveBoolean(HBandApplication.instance, key, true);
                SpUtil.saveBoolean(HBandApplication.instance, unitkey, false);

        }

    }

    /**
     * 手环是否支持体温
     */
    public static boolean isSupportBodyTemperature() {
        // Support and both unit checks read the same "fuction_tempture_unit" flag.
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_tempture_unit", false);
    }

    /**
     * 单位是否为摄氏度
     */
    public static boolean isTempUnitC() {
        // This needs the support flag and the exact string "C". If support is false, both
        // isTempUnitC and isTempUnitF return false even when a unit is stored. With no unit saved,
        // the "" default also makes both false.
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_tempture_unit", false) &&
                SpUtil.getString(HBandApplication.mContext, "_Flag_Temp", "").equals("C");
    }

    /**
     * 单位是否为华氏度
     */
    public static boolean isTempUnitF() {
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_tempture_unit", false) &&
                SpUtil.getString(HBandApplication.mContext, "_Flag_Temp", "").equals("F");
    }

    public static void setSupportBodyTemperature(boolean isSupport) {
        SpUtil.saveBoolean(HBandApplication.mContext, "fuction_tempture_unit", isSupport);
    }

    public static void setTempUnit(boolean isC) {
        // Only the unit string is written. Support stays as it was, so isTempUnitC keeps returning
        // false until setSupportBodyTemperature(true) is called.
        SpUtil.saveString(HBandApplication.mContext, "_Flag_Temp", isC ? "C" : "F");
    }

    public static void setTempUnitC() {
        setTempUnit(true);
    }

    public static void setTempUnitF() {
        setTempUnit(false);
    }

    public static String getTempUnit() {
        // Returns the raw stored string, or "" if it was never set, without looking at the support
        // flag.
        return SpUtil.getString(HBandApplication.mContext, "_Flag_Temp", "");
    }

    /**
     * 设置手环是否单独支持血糖单位切换
     */
    public static void setSupportBloodGlucoseUnit(boolean isSupport) {
        SpUtil.saveBoolean(HBandApplication.mContext, "function_blood_glucose_unit", isSupport);
    }

    /**
     * 手环是否单独支持血糖单位切换
     */
    public static boolean isSupportBloodGlucoseUnit() {
        return SpUtil.getBoolean(HBandApplication.mContext, "function_blood_glucose_unit", false);
    }

    /**
     * 保存血糖计量单位
     */
    public static void saveBloodGlucoseUnit(int mode) {
        // Any int is stored without a range check.
        SpUtil.saveInt(HBandApplication.mContext, "_blood_glucose_unit_flag", mode);
    }

    /**
     * 获取血糖计量单位
     */
    public static int getBloodGlucoseUnit() {
        // With nothing stored, this returns mmol_L (1). In that case isBloodGlucoseUnit_mmol_L is
        // true and isBloodGlucoseUnit_mg_dL is false.
        return SpUtil.getInt(HBandApplication.mContext, "_blood_glucose_unit_flag", AppSPUtil.mmol_L);
    }

    /**
     * 手环是否有血糖功能
     */
    public static boolean isHaveBloodGlucoseFunction() {
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_blood_glucose", false);
    }

    /**
     * 判断血糖测量是否为毫摩尔每升
     *
     * @return true为毫摩尔每升，false为其他单位
     */
    public static boolean isBloodGlucoseUnit_mmol_L() {
        // The comparison is exact, so a stored value such as 3 makes both glucose unit checks
        // false.
        return SpUtil.getInt(HBandApplication.mContext, "_blood_glucose_unit_flag", AppSPUtil.mmol_L) == AppSPUtil.mmol_L;
    }

    /**
     * 判断血糖测量是否为毫克每分升
     *
     * @return true为毫克每分升，false为其他单位
     */
    public static boolean isBloodGlucoseUnit_mg_dL() {
        return SpUtil.getInt(HBandApplication.mContext, "_blood_glucose_unit_flag", AppSPUtil.mmol_L) == AppSPUtil.mg_dL;
    }

    /**
     * 设置血糖为毫摩尔每升
     */
    public static void setBloodGlucose_Mmol_L() {
        SpUtil.saveInt(HBandApplication.mContext, "_blood_glucose_unit_flag", AppSPUtil.mmol_L);
    }

    /**
     * 设置血糖为毫克每分升
     */
    public static void setBloodGlucose_Mg_dL() {
        SpUtil.saveInt(HBandApplication.mContext, "_blood_glucose_unit_flag", AppSPUtil.mg_dL);
    }

    /**
     * 设置手环是否支持血尿酸单位切换
     */
    public static void setSupportUricAcidUnit(boolean isSupport) {
        SpUtil.saveBoolean(HBandApplication.mContext, "function_bc_uric_acid_unit", isSupport);
    }

    /**
     * 手环是否支持血尿酸单位切换
     */
    public static boolean isSupportUricAcidUnit() {
        return SpUtil.getBoolean(HBandApplication.mContext, "function_bc_uric_acid_unit", false);
    }

    /**
     * 保存血尿酸计量单位
     */
    public static void saveUricAcidUnit(int mode) {
        SpUtil.saveInt(HBandApplication.mContext, "_bc_uric_acid_unit_flag", mode);
    }

    /**
     * 获取血尿酸计量单位
     */
    public static int getUricAcidUnit() {
        // Defaults to 1, the value of μmol_L.
        return SpUtil.getInt(HBandApplication.mContext, "_bc_uric_acid_unit_flag", AppSPUtil.μmol_L);
    }

    /**
     * 判断血尿酸测量是否为毫克每分升
     *
     * @return true为毫克每分升，false为其他单位
     */
    public static boolean isUricAcidUnit_MgdL() {
        // True only for a stored 2. The default 1 and any other value give false.
        return getUricAcidUnit() == AppSPUtil.mg_dL;

    }

    /**
     * 设置血尿酸为毫克每分升
     */
    public static void setUricAcidUnit_MgdL() {
        SpUtil.saveInt(HBandApplication.mContext, "_bc_uric_acid_unit_flag", AppSPUtil.mg_dL);
    }

    /**
     * 设置血尿酸为微摩尔每升
     */
    public static void setUricAcidUnit_μmol_L() {
        SpUtil.saveInt(HBandApplication.mContext, "_bc_uric_acid_unit_flag", AppSPUtil.μmol_L);
    }

    /**
     * 设置手环是否支持血脂单位切换
     */
    public static void setSupportBloodFatsUnit(boolean isSupport) {
        SpUtil.saveBoolean(HBandApplication.mContext, "function_bc_blood_fats_unit", isSupport);
    }

    /**
     * 手环是否支持血脂单位切换
     */
    public static boolean isSupportBloodFatsUnit() {
        return SpUtil.getBoolean(HBandApplication.mContext, "function_bc_blood_fats_unit", false);
    }

    /**
     * 保存血脂计量单位
     */
    public static void saveBloodFatsUnit(int mode) {
        SpUtil.saveInt(HBandApplication.mContext, "_bc_blood_fats_unit_flag", mode);
    }

    /**
     * 获取血脂计量单位
     */
    public static int getBloodFatsUnit() {
        // Blood fats also default to 1, the shared value of μmol_L and mmol_L.
        return SpUtil.getInt(HBandApplication.mContext, "_bc_blood_fats_unit_flag", AppSPUtil.μmol_L);
    }

    /**
     * 判断血脂测量是否为毫克每分升
     *
     * @return true为毫克每分升，false为其他单位
     */
    public static boolean isBloodFatsUnit_MgdL() {
        return getBloodFatsUnit() == AppSPUtil.mg_dL;

    }

    /**
     * 设置血脂为毫克每分升
     */
    public static void setBloodFatsUnit_MgdL() {
        SpUtil.saveInt(HBandApplication.mContext, "_bc_blood_fats_unit_flag", AppSPUtil.mg_dL);
    }

    /**
     * 设置血脂为毫摩尔每升
     */
    public static void setBloodFatsUnit_Mmol_L() {
        // This writes 1 through the μmol_L constant, the same int the mmol_L constant holds.
        SpUtil.saveInt(HBandApplication.mContext, "_bc_blood_fats_unit_flag", AppSPUtil.μmol_L);
    }

    public static boolean isAllDaySPO2() {
        int spo2 = SpUtil.getInt(HBandApplication.mContext, "_FUNCTION_VALUE_SPO", 0);
        // Only stored values 6 and 7 return true. The default 0 and every other value return
        // false.
        return (spo2 == 6 || spo2 == 7);
    }

    /**
     * 血液成分校准开关是否开启
     */
    public static boolean isBloodCompositionAdjustOpen() {
        return SpUtil.getBoolean(HBandApplication.mContext, "blood_composition__adjusting_switch", false);
    }

    /**
     * 设置血液成分校准开关
     * @param isTrue 默认false,关闭
     */
    public static void setBloodCompositionAdjustSwitch(boolean isTrue){
        SpUtil.saveBoolean(HBandApplication.mContext,"blood_composition__adjusting_switch",isTrue);
    }

    /**
     * 是否有血液成分功能
     */
    public static boolean isHaveBloodCompositionFunction() {
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_blood_composition", false);
    }

    /**
     * 设置是否有血液成分功能
     * @param isTrue 默认false,没有血液成分功能
     */
    public static void setHaveBloodCompositionFunction(boolean isTrue){
        SpUtil.saveBoolean(HBandApplication.mContext,"fuction_blood_composition",isTrue);
    }
    /**
     * 血液成分是否已校准
     * @return true ,只要校准值的总和大于0，即认为已经校准
     */
    public static boolean isBloodCompositionAdjustHasSetting() {
        // Written only by setBloodCompositionAdjustHasSetting, and false until then.
        return SpUtil.getBoolean(HBandApplication.mContext, "_HAVE_SETTING_BC_VALUE", false);
    }

    /**
     * 根据校准值设置是否校准过
     * @param isAdjust 血液成分校准值，为null时视为没有校准过
     */
    public static void setBloodCompositionAdjustHasSetting(BloodComposition isAdjust){
        if(isAdjust == null){
            Logger.t("-血液成分-").e("血液成分校准值为null, 设置为未校准过");
            SpUtil.saveBoolean(HBandApplication.mContext, "_HAVE_SETTING_BC_VALUE", false);
        }else{

            int type = SpUtil.getInt(HBandApplication.mContext, "BLOOD_COMPOSITION_TYPE", 1);
            float total = 0;
            // The five calibration values are summed into a float and the flag is total > 0. For
            // example, 0 + 1.2 + 0 + 0 + 0 = 1.2 stores true, and all zeros store false. A
            // positive and a negative value can cancel out, as 1.0 + -1.0 = 0 stores false.
            total = isAdjust.getUricAcid()
                    + isAdjust.getTAG()
                    + isAdjust.getTCHO()
                    + isAdjust.getHDL()
                    + isAdjust.getLDL();

            Logger.t("-血液成分-").e("血液成分校准值 total = " + total);

            SpUtil.saveBoolean(HBandApplication.mContext, "_HAVE_SETTING_BC_VALUE",(total > 0));

        }
    }

    /**
     * 是否有身体成分功能
     */
    public static boolean isHaveBodyComponentFunction() {
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_body_compomonent", false);
    }

    /**
     * 设置是否有身体成分功能
     * @param isTrue 默认false,没有身体成分功能
     */
    public static void setHaveBodyComponentFunction(boolean isTrue){
        SpUtil.saveBoolean(HBandApplication.mContext,"fuction_body_compomonent",isTrue);
    }

    /**
     * 是否设置血糖模式
     */
    public static boolean haveSettingBloodGlucoseModel(){
        // Read with the key that settingHaveSettingBloodGlucoseModel writes, and false until it is
        // set.
        return SpUtil.getBoolean(HBandApplication.mContext,"have_blood_glucose_multiple_adjusting_setting",false);
    }

    /**
     * 记录是否校准过血糖模型
     */
    public static void settingHaveSettingBloodGlucoseModel(boolean isTrue){
        SpUtil.saveBoolean(HBandApplication.mContext,"have_blood_glucose_multiple_adjusting_setting",isTrue);
    }

    /**
     *有无世界时钟功能
     */
    public static boolean haveWorldClockFunction(){
        // False until setHaveWorldClockFunction(true) has been called.
        return SpUtil.getBoolean(HBandApplication.mContext,"have_world_clock",false);
    }

    /**
     *设置有无世界时钟功能
     */

    public static void setHaveWorldClockFunction(boolean isTrue){
        SpUtil.saveBoolean(HBandApplication.mContext,"have_world_clock",isTrue);
    }

    public static void setLocalTimeZoneOffset(int offset) {
        // The offset is stored as given under KEY_WORLD_CLOCK_TIME_ZONE_OFFSET.
        // getLocalTimeZoneOffset returns 0 when it was never saved.
        SpUtil.saveInt(HBandApplication.mContext, KEY_WORLD_CLOCK_TIME_ZONE_OFFSET, offset);
    }

    public static int getLocalTimeZoneOffset() {
        return SpUtil.getInt(HBandApplication.mContext, KEY_WORLD_CLOCK_TIME_ZONE_OFFSET, 0);
    }
}
