/*
 * Models the Bluetooth chip platform of the connected watch as enum constants, each pairing a
 * numeric code with a description. getCurrentBleChipPlatform reads an integer stored under the
 * "function_cpu_type" key, but only while HBandApplication reports a connection, and maps that
 * integer onto a constant. The is* helpers each call it again and compare by identity.
 */
package com.evmero.hband.ble;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.util.SpUtil;

/**
 * 当前连接的手表蓝牙芯片平台
 */
public enum BleChipPlatform {

    UNKNOWN(-1,"未知/未连接"),//未知/当前未连接
    NORDIC_GOODIX(0,"Nordic/汇顶等系列"),//Nordic/汇顶等系列平台
    JIELI(1,"杰理AC7013系列"),//连接的是杰理AC7013系列手表
    ACTIONS(2,"炬芯平台"),//连接的是炬芯平台系列手表
    BLUETRUM(3,"中科平台");//连接的是中科平台系列手表

    /**
     * These fields are public and mutable on enum singletons, so a setter call changes the value
     * for every user of that constant for the rest of the process.
     */
    public int cpuType;
    public String des;

    private BleChipPlatform(int cpuType,String des) {
        this.cpuType = cpuType;
        this.des = des;
    }

    public int getCpuType() {
        return cpuType;
    }

    public void setCpuType(int cpuType) {
        this.cpuType = cpuType;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public String toString() {
        return "蓝牙芯片平台:[" +
                "cpuType=" + cpuType +
                ", des='" + des + '\'' +
                ']';
    }

    /**
     * 返回当前连接设备的所使用的 蓝牙芯片平台
     */
    public static BleChipPlatform getCurrentBleChipPlatform(){
        BleChipPlatform cp = UNKNOWN;
        if(HBandApplication.isConnected()){
            // Passing 0 as the fallback means a connected device with no stored type resolves to
            // NORDIC_GOODIX, not UNKNOWN.
            int chipId = SpUtil.getInt(HBandApplication.mContext, "function_cpu_type", 0);
            // The case labels hard-code 0 to 3 rather than reading cpuType, so setCpuType does not
            // change the mapping. Any other code, such as 7, gives UNKNOWN.
            switch (chipId){
                case 0:
                    cp = NORDIC_GOODIX;
                    break;
                case 1:
                    cp = JIELI;
                    break;
                case 2:
                    cp = ACTIONS;
                    break;
                case 3:
                    cp = BLUETRUM;
                    break;
                default:
                    cp = UNKNOWN;
                    break;
            }
        }
        return cp;
    }

    /**
     * Each helper repeats the lookup, so it follows the latest stored value, and all four return
     * false while disconnected.
     */
    public static boolean isNordicOrGoodix(){
        return getCurrentBleChipPlatform()==NORDIC_GOODIX;
    }

    public static boolean isJieLi(){
        return getCurrentBleChipPlatform()==JIELI;
    }

    public static boolean isActions(){
        return getCurrentBleChipPlatform()==ACTIONS;
    }

    public static boolean isBluetrum(){
        return getCurrentBleChipPlatform()==BLUETRUM;
    }
}
