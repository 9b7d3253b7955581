/*
 * Defines an ActiveAndroid model that stores one body-composition measurement per row in the
 * BodyComponentBeans table. Each row is identified by a composite string built from the account,
 * bind state, Bluetooth address and measurement time. The full constructor chains to the identity
 * constructor and then fills the metric fields. compareTo orders rows by the TimeBean's
 * getHMValue, and toKTBodyComponent copies the metrics, time and ids into a BodyComponent. The
 * profile fields (gender, height, weight) and the ids (bcId, idType) are filled only through
 * setters.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BodyComponentBeans")
public class BodyComponentBean extends Model implements Comparable<BodyComponentBean> {

    /**
     * Unique with IGNORE on conflict, so saving a second row with an equal flag leaves the stored
     * row unchanged. Only the identity constructor builds the flag. Changing account, address,
     * bind state or time through setters afterwards does not rebuild it.
     */
    @Column(name = "BCFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    public String BCFlag; //账号-是否绑定-bindAddress-时间 唯一标记
    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress; //bindAddress
    @Column(name = "Dates")
    public String Date;
    @Column(name = "isBinds")
    public boolean isBind;
    @Column(name = "Accounts")
    public String Account;
    /**
     * The same TimeBean feeds the unique flag, the sort order in compareTo and the timeBean of the
     * converted BodyComponent.
     */
    @Column(name = "times")
    public TimeBean time;
    @Column(name = "BMI")
    public float BMI;

    @Column(name = "bodyFatRate")
    public float bodyFatRate;
    @Column(name = "fatRate")
    public float fatRate;
    @Column(name = "FFM")
    public float FFM;
    @Column(name = "muscleRate")
    public float muscleRate;
    @Column(name = "muscleMass")
    public float muscleMass;
    @Column(name = "subcutaneousFat")
    public float subcutaneousFat;
    @Column(name = "bodyWater")
    public float bodyWater;
    @Column(name = "waterContent")
    public float waterContent;
    @Column(name = "skeletalMuscleRate")
    public float skeletalMuscleRate;
    @Column(name = "boneMass")
    public float boneMass;
    @Column(name = "proteinProportion")
    public float proteinProportion;
    @Column(name = "proteinMass")
    public float proteinMass;
    @Column(name = "basalMetabolicRate")
    public float basalMetabolicRate;
    @Column(name = "duration")
    public int duration;
    /**
     * Neither constructor sets bcId or idType, so they stay 0 until their setters run.
     * toKTBodyComponent hands them over as the BodyComponent's id and idType.
     */
    @Column(name = "bcId")
    public int bcId;
    @Column(name = "idType")
    public int idType;
    /**
     * The constructors never set these profile strings. toString prints the male label only when
     * gender equals "M" and the female label otherwise, including when gender is null.
     */
    @Column(name = "gender")
    public String gender;
    @Column(name = "height")
    public String height;
    @Column(name = "weight")
    public String weight;

    /**
     * Public no-argument constructor for ActiveAndroid to create instances when loading rows; it
     * leaves the flag null.
     */
    public BodyComponentBean() {
    }

    /**
     * Builds the flag as Account-isBinds-bluAddress-time string. For example, account "u1", true,
     * address "X" and a time string T give "u1-true-X-T". time must be non-null or this throws
     * NullPointerException. Null strings are concatenated as the text "null".
     */
    public BodyComponentBean(String bluAddress, String Date, boolean isBinds, String Account, TimeBean time) {
        this.BCFlag = Account + "-" + isBinds + "-" + bluAddress + "-" + time.getDateAndClockAndSecondForDb();
        this.BluetoothAddress = bluAddress;
        this.Date = Date;
        this.isBind = isBinds;
        this.Account = Account;
        this.time = time;
    }

    /**
     * Delegates to the identity constructor first so the flag exists, then copies fifteen
     * measurement values. Profile fields and ids keep their defaults.
     */
    public BodyComponentBean(String bluAddress, String Date, boolean isBinds, String Account, TimeBean time, float BMI, float bodyFatRate, float fatRate, float FFM, float muscleRate, float muscleMass, float subcutaneousFat, float bodyWater, float waterContent, float skeletalMuscleRate, float boneMass, float proteinProportion, float proteinMass, float basalMetabolicRate, int duration) {
        this(bluAddress, Date, isBinds, Account, time);
        this.BMI = BMI;
        this.bodyFatRate = bodyFatRate;
        this.fatRate = fatRate;
        this.FFM = FFM;
        this.muscleRate = muscleRate;
        this.muscleMass = muscleMass;
        this.subcutaneousFat = subcutaneousFat;
        this.bodyWater = bodyWater;
        this.waterContent = waterContent;
        this.skeletalMuscleRate = skeletalMuscleRate;
        this.boneMass = boneMass;
        this.proteinProportion = proteinProportion;
        this.proteinMass = proteinMass;
        this.basalMetabolicRate = basalMetabolicRate;
        this.duration = duration;
    }

    public String getBCFlag() {
        return BCFlag;
    }

    /**
     * Replaces the flag as given with no format check. A value equal to an existing row's flag
     * makes a later save be ignored.
     */
    public void setBCFlag(String BCFlag) {
        this.BCFlag = BCFlag;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public TimeBean getTime() {
        return time;
    }

    public void setTime(TimeBean time) {
        this.time = time;
    }

    public float getBMI() {
        return BMI;
    }

    public void setBMI(float BMI) {
        this.BMI = BMI;
    }

    public float getBodyFatRate() {
        return bodyFatRate;
    }

    public void setBodyFatRate(float bodyFatRate) {
        this.bodyFatRate = bodyFatRate;
    }

    public float getFatRate() {
        return fatRate;
    }

    public void setFatRate(float fatRate) {
        this.fatRate = fatRate;
    }

    public float getFFM() {
        return FFM;
    }

    public void setFFM(float FFM) {
        this.FFM = FFM;
    }

    public float getMuscleRate() {
        return muscleRate;
    }

    public void setMuscleRate(float muscleRate) {
        this.muscleRate = muscleRate;
    }

    public float getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(float muscleMass) {
        this.muscleMass = muscleMass;
    }

    public float getSubcutaneousFat() {
        return subcutaneousFat;
    }

    public void setSubcutaneousFat(float subcutaneousFat) {
        this.subcutaneousFat = subcutaneousFat;
    }

    public float getBodyWater() {
        return bodyWater;
    }

    public void setBodyWater(float bodyWater) {
        this.bodyWater = bodyWater;
    }

    public float getWaterContent() {
        return waterContent;
    }

    public void setWaterContent(float waterContent) {
        this.waterContent = waterContent;
    }

    public float getSkeletalMuscleRate() {
        return skeletalMuscleRate;
    }

    public void setSkeletalMuscleRate(float skeletalMuscleRate) {
        this.skeletalMuscleRate = skeletalMuscleRate;
    }

    public float getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(float boneMass) {
        this.boneMass = boneMass;
    }

    public float getProteinProportion() {
        return proteinProportion;
    }

    public void setProteinProportion(float proteinProportion) {
        this.proteinProportion = proteinProportion;
    }

    public float getProteinMass() {
        return proteinMass;
    }

    public void setProteinMass(float proteinMass) {
        this.proteinMass = proteinMass;
    }

    public float getBasalMetabolicRate() {
        return basalMetabolicRate;
    }

    public void setBasalMetabolicRate(float basalMetabolicRate) {
        this.basalMetabolicRate = basalMetabolicRate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBcId() {
        return bcId;
    }

    public void setBcId(int bcId) {
        this.bcId = bcId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Height and weight are stored as strings and printed with cm and kg suffixes.
        return "BodyComponentBean{" +
                "BCFlag='" + BCFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", time=" + time +
                ", 用户信息=[" + ("M".equals(gender) ? "男-" : "女-") + height + " cm-" + weight + " kg]" +
                ", BMI=" + BMI +
                ", 体脂率=" + bodyFatRate +
                ", 脂肪率=" + fatRate +
                ", 去脂体重=" + FFM +
                ", 肌肉率=" + muscleRate +
                ", 肌肉量=" + muscleMass +
                ", 皮下脂肪=" + subcutaneousFat +
                ", 体内水分=" + bodyWater +
                ", 含水量=" + waterContent +
                ", 骨骼肌率=" + skeletalMuscleRate +
                ", 骨量=" + boneMass +
                ", 蛋白质占比=" + proteinProportion +
                ", 蛋白质量=" + proteinMass +
                ", 基础代谢率=" + basalMetabolicRate +
                ", 持续秒数=" + duration +
                ", idType=" + idType +
                ", bcId=" + bcId +
                '}';
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    /**
     * Sorts ascending by getHMValue. Integer.compare(0, o - this) is positive when this row's
     * value is larger: 600 against 300 gives compare(0, -300) = 1, so this row goes after.
     */
    @Override
    public int compareTo(BodyComponentBean o) {
        if (o.getTime() != null && getTime() != null) {
            return Integer.compare(0, o.getTime().getHMValue() - getTime().getHMValue());
        }
        // If either row has no time the two count as equal, so their relative order depends on the
        // sort algorithm.
        return 0;
    }

    /**
     * Metrics are passed by position, so swapping two float arguments would still compile.
     * duration is not passed on.
     */
    public BodyComponent toKTBodyComponent() {
        BodyComponent bodyComponent = new BodyComponent(BMI, bodyFatRate, fatRate, FFM,
                muscleRate, muscleMass, subcutaneousFat, bodyWater, waterContent, skeletalMuscleRate, boneMass,
                proteinProportion, proteinMass, basalMetabolicRate);
        // Assigns the same TimeBean reference; no copy is made.
        bodyComponent.timeBean = time;
        bodyComponent.setId(bcId);
        bodyComponent.setIdType(idType);
        return bodyComponent;
    }

}
