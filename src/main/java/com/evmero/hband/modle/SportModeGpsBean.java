/*
 * Holds one GPS sport record as an ActiveAndroid table row. Per-sample signal, sport-state,
 * latitude and longitude arrays are stored as Gson JSON text in string columns. The full
 * constructor builds a unique flag from account, MAC address, bind state, start time and crc, so
 * saving a record with the same flag replaces the stored row. Array getters decode the JSON on
 * each call and return empty arrays when the column text is empty. getRssiByIndex keeps the two
 * int arrays decoded in fields and packs one sample's signal and state into a single value.
 * Records sort by minute, ascending.
 */
package com.evmero.hband.modle;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;

@Table(name = "SportModeGpsBean")
public class SportModeGpsBean extends Model implements Comparable<SportModeGpsBean> {

    @Column(name = "isBinds")
    boolean isBind;

    /**
     * Unique key set by the eleven-argument constructor; on a conflicting insert the old row is
     * replaced rather than the insert failing, so re-saving the same session overwrites it.
     */
    @Column(name = "flags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String flag;

    /**
     * Day part of startTime, taken from getDateForDb, so rows can be selected by day without
     * decoding the TimeBean column.
     */
    @Column(name = "dates")
    String Date;

    @Column(name = "accounts")
    public String account;

    @Column(name = "macAddresses")
    String macAddress;

    @Column(name = "startTimes")
    private TimeBean startTime;

    @Column(name = "crcs")
    private int crc;

    @Column(name = "minutes")
    private int minute;

    @Column(name = "sportTypes")
    private int sportType;

    /**
     * This JSON text, not the int array, is what gets persisted; it is written by
     * intArray2JsonString and read back by getSignalArray.
     */
    @Column(name = "signalArrays")
    private String signalArrayStr;

    @Column(name = "sportStateArrays")
    private String sportStateArrayStr;

    @Column(name = "lngArrays")
    private String lngArrayStr;

    @Column(name = "latArrays")
    private String latArrayStr;

    private int[] signalArray;
    private int[] sportStateArray;

    /**
     * Returns -1 when either array is empty or index lies outside sportStateArray; otherwise it
     * combines the sample at index through getRssi. The cached arrays are decoded once and are not
     * refreshed by later calls to the string setters.
     */
    public int getRssiByIndex(int index) {
        int rssi = -1;
        if (signalArray == null) {
            signalArray = getSignalArray();
        }

        if (sportStateArray == null) {
            sportStateArray = getSportStateArray();
        }

        if (signalArray.length == 0 || sportStateArray.length == 0) {
            return rssi;
        }

        //当前时间点的信号强度和运动状态
        if (index < 0 || index >= sportStateArray.length) {
            return rssi;
        }
        int signal = signalArray[index];
        int sportState = sportStateArray[index];
        return getRssi(signal, sportState);
    }

    /**
     * Gson writes an int array as a JSON array, for example {3,1,0} becomes "[3,1,0]"; a null
     * array is written as "null".
     */
    public static String intArray2JsonString(int[] intArray) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(intArray);
        return jsonStr;
    }

    public static String doubleArray2JsonString(double[] array) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(array);
        return jsonStr;
    }

    /**
     * Parses JSON text back into an int array; text that is not a valid JSON int array makes Gson
     * throw a parse exception.
     */
    public int[] str2IntArray(String jsonStr) {
        Gson gson = new Gson();
        int[] data = gson.fromJson(jsonStr, int[].class);
        return data;
    }

    public double[] str2DoubleArray(String jsonStr) {
        Gson gson = new Gson();
        double[] array = gson.fromJson(jsonStr, double[].class);
        return array;
    }

    /**
     * ActiveAndroid needs this no-argument constructor to build instances when it loads rows.
     */
    public SportModeGpsBean() {
        super();
    }

    /**
     * @param account
     * @param macAddress
     * @param isBind          是否绑定
     * @param startTime
     * @param sportType
     * @param minute
     * @param crc
     * @param signalArray
     * @param sportStateArray
     * @param latArray
     * @param lngArray
     */
    public SportModeGpsBean(String account, String macAddress, boolean isBind, TimeBean startTime, int sportType, int minute, int crc, int[] signalArray, int[] sportStateArray, double[] latArray, double[] lngArray) {
        // The delegated constructor runs first and fills the cached arrays and all four JSON
        // columns; this constructor then adds the identity fields.
        this(startTime, sportType, crc, minute, signalArray, sportStateArray, latArray, lngArray);
        // For account "a", MAC "m", isBind true, start-time text s and crc 7, the flag is
        // "a-m-true-s-7". startTime must be non-null because it is dereferenced here and on the
        // next line.
        this.flag = account + "-" + macAddress + "-" + isBind + "-" + startTime.getDateAndClockAndSecondForDb() + "-" + crc;
        this.Date = startTime.getDateForDb();
        this.account = account;
        this.macAddress = macAddress;
        this.isBind = isBind;
    }

    /**
     * Keeps the passed int arrays as the in-memory caches, so getRssiByIndex needs no JSON decode
     * on a freshly built record. Latitude and longitude are kept only as JSON.
     */
    public SportModeGpsBean(TimeBean startTime, int sportType, int minute, int crc, int[] signalArray, int[] sportStateArray, double[] latArray, double[] lngArray) {
        this.startTime = startTime;
        this.sportType = sportType;
        this.crc = crc;
        this.minute = minute;

        this.signalArray = signalArray;
        this.sportStateArray = sportStateArray;

        signalArrayStr = intArray2JsonString(signalArray);
        sportStateArrayStr = intArray2JsonString(sportStateArray);

        lngArrayStr = doubleArray2JsonString(lngArray);
        latArrayStr = doubleArray2JsonString(latArray);

    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public TimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeBean startTime) {
        this.startTime = startTime;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getSignalArrayStr() {
        return signalArrayStr;
    }

    public void setSignalArrayStr(String signalArrayStr) {
        this.signalArrayStr = signalArrayStr;
    }

    public String getLngArrayStr() {
        return lngArrayStr;
    }

    public void setLngArrayStr(String lngArrayStr) {
        this.lngArrayStr = lngArrayStr;
    }

    public String getLatArrayStr() {
        return latArrayStr;
    }

    public void setLatArrayStr(String latArrayStr) {
        this.latArrayStr = latArrayStr;
    }

    public String getSportStateArrayStr() {
        return sportStateArrayStr;
    }

    public void setSportStateArrayStr(String sportStateArrayStr) {
        this.sportStateArrayStr = sportStateArrayStr;
    }

    /**
     * Decodes on every call and returns a new array; null or empty column text gives a zero-length
     * array instead of null.
     */
    public int[] getSignalArray() {
        if (TextUtils.isEmpty(signalArrayStr)) {
            return new int[0];
        }
        return str2IntArray(signalArrayStr);
    }

    public int[] getSportStateArray() {
        if (TextUtils.isEmpty(sportStateArrayStr)) {
            return new int[0];
        }
        return str2IntArray(sportStateArrayStr);
    }

    /**
     * Same pattern as the int getters, but decodes to double through str2DoubleArray.
     */
    public double[] getLngArray() {
        if (TextUtils.isEmpty(lngArrayStr)) {
            return new double[0];
        }
        return str2DoubleArray(lngArrayStr);
    }

    public double[] getLatArray() {
        if (TextUtils.isEmpty(latArrayStr)) {
            return new double[0];
        }
        return str2DoubleArray(latArrayStr);
    }


    @Override
    public String toString() {
        return "SportModeGpsBean{" +
                "flag='" + flag + '\'' +
                ", Date='" + Date + '\'' +
                ", account='" + account + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", isBind=" + isBind +
                ", startTime=" + startTime +
                ", crc=" + crc +
                ", sportType=" + sportType +
                ", minute=" + minute +
                ", signalArrayStr='" + signalArrayStr + '\'' +
                ", sportStateArrayStr='" + sportStateArrayStr + '\'' +
                ", lngArrayStr='" + lngArrayStr + '\'' +
                ", latArrayStr='" + latArrayStr + '\'' +
                '}';
    }

    /**
     * Orders by minute, smallest first; Integer.compare gives the sign without the overflow that
     * subtracting the two ints could produce.
     */
    @Override
    public int compareTo(SportModeGpsBean o) {
        return Integer.compare(minute, o.minute);
    }

    /**
     * The signal takes the low two bits and the state is shifted up by two. For example, signal 2
     * and state 3 give 2 | 12 = 14. A signal above 3 would spill into the state bits.
     */
    public int getRssi(int signal, int sportState) {
        int rssi = signal | (sportState << 2);//运动状态和rssi放到同一个字节
        return rssi;
    }
}
