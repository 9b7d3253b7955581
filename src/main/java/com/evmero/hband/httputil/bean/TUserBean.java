/*
 * Holds one user's account, profile, device and goal settings as a flat set of String fields,
 * built in one step through a 26-argument constructor and then read or changed through per-field
 * accessors. Every value, including numeric ones such as height, weight and goals, is stored as
 * text; getSkinColorInt is the only accessor that converts a value, by handing the string to
 * BaseUtil.getInterValue. Because every constructor parameter is a String, swapping two arguments
 * still compiles, so call sites must follow the declared order exactly. Field names start with a
 * capital letter and most accessors match them, except the device version pair.
 */
package com.evmero.hband.httputil.bean;

import com.evmero.hband.util.BaseUtil;

public class TUserBean {

    /**
     * 第三方唯一帐号
     **/
    private String Account;

    /**
     * 帐号ID，英文，推荐为第三方唯一帐号做哈希
     **/
    private String UserId;

    /**
     * 第三方唯一帐号，服务器返回 11位手机号
     **/
    private String Mobile;

    /**
     * 设备的唯一识别
     **/
    private String UUID;

    /**
     * 性别，0（男），1（女）
     **/
    private String Sex;

    /**
     * 出生日期， 时间格式"dd.mm.yyyy"
     **/
    private String BirthDate;

    /**
     * 身高，单位cm
     **/
    private String Stature;

    /**
     * 体重，单位kg
     **/
    private String Weight;

    /**
     * 头像地址
     **/
    private String Icon;

    /**
     * 用户昵称
     **/
    private String Nickname;

    /**
     * 邮箱
     **/
    private String Email;

    /**
       * 设备名称, 例如 T100/T101
      **/
    private String DevType;
    /**
     * Read and written through getDeVersion and setDeVersion, whose names differ from the field's,
     * so a search for getDevVersion finds nothing.
     */
    private String DevVersion;
    private String DevName;
    private String HXUserName;
    private String HXUserPassword;

    /**
     * 每天步数目标
     **/
    private String TargetStep;

    /**
     * 每天卡路里目标
     **/
    private String TargetCal;

    /**
     * 每天步行距离目标
     **/
    private String TargetDis;

    /**
     * Plain text like the goals above; nothing in this class updates it when TargetStep, TargetCal
     * or TargetDis change through their setters.
     */
    private String TargetUpdateDate;

    /**
     * 产品编号
     **/
    private String ProductID;


    /**
     *测试模式
     * */
    private String TestMode;
    private String Systolic;
    private String Diastolic;

    /**
     *  目标睡眠时间，分钟
     * */
    private String TargetSleepTime;

    /**
     * 肤色:（1：黄皮肤，2：黑皮肤）
     *
     * */
    private String SkinColor;


    /**
     * Delegates conversion of the SkinColor text to BaseUtil.getInterValue, so whatever that
     * method returns for null or non-numeric text is passed straight through.
     */
    public int getSkinColorInt(){
        return BaseUtil.getInterValue(SkinColor);
    }
    public String getSkinColor() {
        return SkinColor;
    }

    /**
     * Because getSkinColorInt reads the field on every call, changing SkinColor here also changes
     * its result.
     */
    public void setSkinColor(String skinColor) {
        SkinColor = skinColor;
    }

    /**
     * The only constructor, so no instance exists without supplying all 26 values; the parameter
     * order mirrors the field declarations, with skinColor last.
     */
    public TUserBean(String account, String userId, String mobile, String UUID, String
            sex, String birthDate, String stature, String weight, String icon, String nickname,
                     String email, String devType, String devVersion, String devName,
                     String HXUserName, String HXUserPassword, String targetStep, String targetCal,
                     String targetDis, String targetUpdateDate, String productID, String testMode,
                     String systolic, String diastolic,
                     String targetSleepTime,String skinColor) {
        // Fields whose names differ from their parameters only in the capital first letter can be
        // assigned without this., since Java names are case-sensitive; each value is stored as
        // given, without trimming, validation or null checks.
        Account = account;
        UserId = userId;
        Mobile = mobile;
        // The parameter UUID has exactly the field's name and hides it, so this. is required;
        // without it the parameter would be assigned to itself and the field left null.
        this.UUID = UUID;
        Sex = sex;
        BirthDate = birthDate;
        Stature = stature;
        Weight = weight;
        Icon = icon;
        Nickname = nickname;
        Email = email;
        DevType = devType;
        DevVersion = devVersion;
        DevName = devName;
        // Same shadowing as UUID: both HX parameters match their field names exactly, so dropping
        // this. would leave these fields null.
        this.HXUserName = HXUserName;
        this.HXUserPassword = HXUserPassword;
        TargetStep = targetStep;
        TargetCal = targetCal;
        TargetDis = targetDis;
        TargetUpdateDate = targetUpdateDate;
        ProductID = productID;
        TestMode = testMode;
        Systolic = systolic;
        Diastolic = diastolic;
        TargetSleepTime = targetSleepTime;
        SkinColor=skinColor;
    }

    /**
     * Accessors store and return the String references directly, so a null or malformed value
     * passed in comes back unchanged.
     */
    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Returns the raw code string, so callers compare it as text rather than as a number.
     */
    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getStature() {
        return Stature;
    }

    public void setStature(String stature) {
        Stature = stature;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getDevType() {
        return DevType;
    }

    public void setDevType(String devType) {
        DevType = devType;
    }

    /**
     * Named DeVersion, not DevVersion, though it reads the DevVersion field; the matching setter
     * uses the same spelling.
     */
    public String getDeVersion() {
        return DevVersion;
    }

    public void setDeVersion(String devVersion) {
        DevVersion = devVersion;
    }

    public String getDevName() {
        return DevName;
    }

    public void setDevName(String devName) {
        DevName = devName;
    }

    public String getHXUserName() {
        return HXUserName;
    }

    public void setHXUserName(String HXUserName) {
        this.HXUserName = HXUserName;
    }

    public String getHXUserPassword() {
        return HXUserPassword;
    }

    public void setHXUserPassword(String HXUserPassword) {
        this.HXUserPassword = HXUserPassword;
    }

    public String getTargetStep() {
        return TargetStep;
    }

    public void setTargetStep(String targetStep) {
        TargetStep = targetStep;
    }

    public String getTargetCal() {
        return TargetCal;
    }

    public void setTargetCal(String targetCal) {
        TargetCal = targetCal;
    }

    public String getTargetDis() {
        return TargetDis;
    }

    public void setTargetDis(String targetDis) {
        TargetDis = targetDis;
    }

    public String getTargetUpdateDate() {
        return TargetUpdateDate;
    }

    public void setTargetUpdateDate(String targetUpdateDate) {
        TargetUpdateDate = targetUpdateDate;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getTestMode() {
        return TestMode;
    }

    public void setTestMode(String testMode) {
        TestMode = testMode;
    }

    public String getSystolic() {
        return Systolic;
    }

    public void setSystolic(String systolic) {
        Systolic = systolic;
    }

    public String getDiastolic() {
        return Diastolic;
    }

    public void setDiastolic(String diastolic) {
        Diastolic = diastolic;
    }

    public String getTargetSleepTime() {
        return TargetSleepTime;
    }

    public void setTargetSleepTime(String targetSleepTime) {
        TargetSleepTime = targetSleepTime;
    }


    /**
     * Builds a single-line dump of the fields in declaration order up to TargetSleepTime,
     * labelling DevVersion as DeVersion to match its accessors.
     */
    @Override
    public String toString() {
        return "TUserBean{" +
                "Account='" + Account + '\'' +
                ", UserId='" + UserId + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", UUID='" + UUID + '\'' +
                ", Sex='" + Sex + '\'' +
                ", BirthDate='" + BirthDate + '\'' +
                ", Stature='" + Stature + '\'' +
                ", Weight='" + Weight + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Email='" + Email + '\'' +
                ", DevType='" + DevType + '\'' +
                ", DeVersion='" + DevVersion + '\'' +
                ", DevName='" + DevName + '\'' +
                ", HXUserName='" + HXUserName + '\'' +
                ", HXUserPassword='" + HXUserPassword + '\'' +
                ", TargetStep='" + TargetStep + '\'' +
                ", TargetCal='" + TargetCal + '\'' +
                ", TargetDis='" + TargetDis + '\'' +
                ", TargetUpdateDate='" + TargetUpdateDate + '\'' +
                ", ProductID='" + ProductID + '\'' +
                ", TestMode='" + TestMode + '\'' +
                ", Systolic='" + Systolic + '\'' +
                ", Diastolic='" + Diastolic + '\'' +
                ", TargetSleepTime='" + TargetSleepTime + '\'' +
                '}';
    }
}
