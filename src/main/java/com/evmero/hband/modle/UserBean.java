/*
 * Keeps a user profile as an ActiveAndroid row in the User table, where each field maps to a
 * column whose name differs from the Java field, usually by a trailing s. A profile arrives as a
 * TUserBean and is copied in with setUserBean, which sets onlyOne to true. Saving the bean then
 * replaces any earlier row that had the same flag. Age is not copied but recomputed from the birth
 * date whenever setBirthDate runs. Height, weight, targets and the other profile values are kept
 * as strings; only SkinColor and Age are int columns.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.util.BaseUtil;

/**
 * The column names below form the stored schema; renaming a column annotation changes which column
 * ActiveAndroid reads and writes, so data already saved under the old name would no longer load
 * into that field.
 */
@Table(name = "User")
public class UserBean extends Model {
    /**
     * Unique with REPLACE on conflict: when a row is inserted whose onlyOne value already exists,
     * SQLite deletes the old row first. The table therefore holds at most one row with true and
     * one with false. Because setUserBean sets true, saving a freshly filled bean overwrites the
     * previous profile row.
     */
    @Column(name = "onlyOnes", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private boolean onlyOne;
    //账户（C端是用户账户，B端是商户账户）
    @Column(name = "Accounts")
    private String Account;
    //用户ID（C端用户ID，B端分配给该商户下用户的唯一识别）
    @Column(name = "UserIds")
    private String UserId;
    //智能手机的IMEI码
    @Column(name = "Mobiles")
    private String Mobile;
    //UUID
    @Column(name = "UUIDs")
    private String UUID;
    //性别（Male：男，FeMale：女）
    @Column(name = "Sexs")
    private String Sex;
    //出生日期（格式：yyyy-MM-dd）
    @Column(name = "BirthDates")
    private String BirthDate;
    //身高（cm）
    @Column(name = "Statures")
    private String Stature;
    //体重（千克kg）
    @Column(name = "Weights")
    private String Weight;
    //头像图片id
    @Column(name = "Icons")
    private String Icon;
    //用户名称
    @Column(name = "Nicknames")
    private String Nickname;
    //邮箱地址
    @Column(name = "Emails")
    private String Email;
    //设备类型（例如：310W3C）
    @Column(name = "DevTypes")
    private String DevType;
    //设备版本号
    @Column(name = "DeVersions")
    private String DeVersion;
    //设备名称（例如：310）
    @Column(name = "DevNames")
    private String DevName;
    //环信用户名
    @Column(name = "HXUserNames")
    private String HXUserName;
    //环信用户密码
    @Column(name = "HXUserPasswords")
    private String HXUserPassword;
    //目标步数
    @Column(name = "TargetSteps")
    private String TargetStep;
    //目标卡路里
    @Column(name = "TargetCals")
    private String TargetCal;
    //目标距离
    @Column(name = "TargetDiss")
    private String TargetDis;
    //目标更新日期：上次更新目标的日期
    @Column(name = "TargetUpdateDates")
    private String TargetUpdateDate;
    //产品ID，区分不同产品方案
    @Column(name = "ProductIDs")
    private String ProductID;
    //血压测试模式（“一次”：普通模式，“动态连测”：上传手机模式）
    @Column(name = "TestModes")
    private String TestMode;
    //收缩压
    @Column(name = "Systolics")
    private String Systolic;
    //舒张压
    @Column(name = "Diastolics")
    private String Diastolic;
    //目标睡眠时长
    @Column(name = "TargetSleepTimes")
    private String TargetSleepTime;

    //肤色
    @Column(name = "SkinColors")
    private int SkinColor;
    //年龄
    @Column(name = "Ages")
    private int Age;


    /**
     * Copies every profile field from the server bean but does not save; call save() to write the
     * row. BirthDate goes through setBirthDate, so Age is derived from the new birth date.
     */
    public void setUserBean(TUserBean userBean) {
        // Set before the copies so that any bean filled here takes the single true slot guarded by
        // the unique column once it is saved.
        onlyOne = true;
        Account = userBean.getAccount();
        UserId = userBean.getUserId();
        Mobile = userBean.getMobile();
        UUID = userBean.getUUID();
        Sex = userBean.getSex();
        setBirthDate(userBean.getBirthDate());
        Stature = userBean.getStature();
        Weight = userBean.getWeight();
        Icon = userBean.getIcon();
        Nickname = userBean.getNickname();
        Email = userBean.getEmail();
        DevType = userBean.getDevType();
        DeVersion = userBean.getDeVersion();
        DevName = userBean.getDevName();
        HXUserName = userBean.getHXUserName();
        HXUserPassword = userBean.getHXUserPassword();
        TargetStep = userBean.getTargetStep();
        TargetCal = userBean.getTargetCal();
        TargetDis = userBean.getTargetDis();
        TargetUpdateDate = userBean.getTargetUpdateDate();
        ProductID = userBean.getProductID();
        TestMode = userBean.getTestMode();
        Systolic = userBean.getSystolic();
        Diastolic = userBean.getDiastolic();
        TargetSleepTime = userBean.getTargetSleepTime();
        // Takes the int form of the skin colour to match this int column. Age is the one column
        // this method never copies, since setBirthDate above already derived it.
        SkinColor = userBean.getSkinColorInt();
    }

    public int getSkinColor() {
        return SkinColor;
    }

    /**
     * Stored as int, unlike most profile values; setUserBean fills it from getSkinColorInt.
     */
    public void setSkinColor(int skinColor) {
        SkinColor = skinColor;
    }

    /**
     * True for any bean filled through setUserBean; a bean created fresh and not filled reads
     * false, the boolean default.
     */
    public boolean isOnlyOne() {
        return onlyOne;
    }

    /**
     * Setting false moves the bean out of the true slot, so saving it then conflicts only with an
     * existing false row.
     */
    public void setOnlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }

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

    /**
     * Assigns through this.UUID because the parameter shadows the field of the same name; the HX
     * setters below do the same.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    /**
     * Every birth date change also overwrites Age with BaseUtil.getAge of the same string. The two
     * stay in step as long as changes go through this setter and not through direct field writes.
     */
    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
        setAge(BaseUtil.getAge(birthDate));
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

    public String getDeVersion() {
        return DeVersion;
    }

    public void setDeVersion(String deVersion) {
        DeVersion = deVersion;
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
     * Sets Age without touching BirthDate, so after this call the two can disagree until
     * setBirthDate runs again and recomputes Age.
     */
    public void setAge(int age) {
        Age = age;
    }

    /**
     * Returns the value last set by setBirthDate or setAge; it is not recomputed on read, so it
     * holds the age as of that call.
     */
    public int getAge() {
        return Age;
    }

    /**
     * Prints every column value, with string fields in single quotes, so a null string shows as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "onlyOne=" + onlyOne +
                ", Account='" + Account + '\'' +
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
                ", DeVersion='" + DeVersion + '\'' +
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
                ", Age=" + Age +
                ", SkinColor=" + SkinColor +
                '}';
    }
}
