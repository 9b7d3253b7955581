/*
 * Holds eleven int settings as a plain mutable record. Values go in through the eleven-argument
 * constructor or the setters, and the getters return them unchanged. Nothing here checks, derives
 * or encodes a value, so any range or meaning a value must have is kept by the code that fills or
 * reads it. The fields are package-private, so classes in this package can also read and write
 * them directly without the accessors.
 */
package com.evmero.hband.modle;

public class UIDataCustom {
    int dataReceiveAddress;
    int dataCanSendLength;
    int customUIType;
    int uiType;
    int timePosition;
    int upTimeType;
    int downTimeType;
    int color888;
    int crc;
    int fileLength;
    int packageIndex;

    /**
     * Leaves every field at 0, the Java default for int, until a setter assigns it.
     */
    public UIDataCustom() {
    }

    /**
     * All eleven parameters are int, so the compiler cannot catch two arguments passed in swapped
     * order. Callers must match this exact sequence, which differs from the order toString prints.
     */
    public UIDataCustom(int dataReceiveAddress, int dataCanSendLength, int customUIType, int uiType, int timePosition, int upTimeType, int downTimeType, int color888, int crc, int fileLength, int packageIndex) {
        this.dataReceiveAddress = dataReceiveAddress;
        this.dataCanSendLength = dataCanSendLength;
        this.customUIType = customUIType;
        this.uiType = uiType;
        this.timePosition = timePosition;
        this.upTimeType = upTimeType;
        this.downTimeType = downTimeType;
        this.color888 = color888;
        this.crc = crc;
        this.fileLength = fileLength;
        this.packageIndex = packageIndex;
    }

    public int getDataReceiveAddress() {
        return dataReceiveAddress;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setDataReceiveAddress(int dataReceiveAddress) {
        this.dataReceiveAddress = dataReceiveAddress;
    }

    public int getDataCanSendLength() {
        return dataCanSendLength;
    }

    public void setDataCanSendLength(int dataCanSendLength) {
        this.dataCanSendLength = dataCanSendLength;
    }

    public int getCustomUIType() {
        return customUIType;
    }

    public void setCustomUIType(int customUIType) {
        this.customUIType = customUIType;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getTimePosition() {
        return timePosition;
    }

    public void setTimePosition(int timePosition) {
        this.timePosition = timePosition;
    }

    public int getUpTimeType() {
        return upTimeType;
    }

    public void setUpTimeType(int upTimeType) {
        this.upTimeType = upTimeType;
    }

    public int getDownTimeType() {
        return downTimeType;
    }

    public void setDownTimeType(int downTimeType) {
        this.downTimeType = downTimeType;
    }

    public int getColor888() {
        return color888;
    }

    public void setColor888(int color888) {
        this.color888 = color888;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public void setPackageIndex(int packageIndex) {
        this.packageIndex = packageIndex;
    }

    /**
     * Prints fileLength third, right after dataCanSendLength, rather than in declaration order.
     * Each value is shown as a signed decimal int, so a crc or color888 with its top bit set
     * prints as a negative number.
     */
    @Override
    public String toString() {
        return "UIDataCustom{" +
                "dataReceiveAddress=" + dataReceiveAddress +
                ", dataCanSendLength=" + dataCanSendLength +
                ", fileLength=" + fileLength +
                ", customUIType=" + customUIType +
                ", uiType=" + uiType +
                ", timePosition=" + timePosition +
                ", upTimeType=" + upTimeType +
                ", downTimeType=" + downTimeType +
                ", color888=" + color888 +
                ", crc=" + crc +
                ", packageIndex=" + packageIndex +
                '}';
    }
}
