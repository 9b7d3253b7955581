/*
 * Carries the nine int values given to its constructor plus a long file length, as a mutable
 * record with a getter and setter for each. No method derives or checks a value; the code that
 * reads the fields decides what they mean. There is no no-argument constructor, so every instance
 * starts from a full set of nine values. dataFileLength starts at 0 and changes only through
 * setDataFileLength.
 */
package com.evmero.hband.modle;

public class UIDataServer {

    int useType;
    int oprateType;

    int oprateState;

    int dataReceiveAddress;
    int dataCanSendLength;
    int binDataType;


    int deviceDialShape;
    int imgCrcId;
    int packageIndex;

    /**
     * Takes nine ints in this exact order; since they share one type, a swapped pair still
     * compiles. The explicit super() only runs Object's constructor.
     */
    public UIDataServer(int useType, int oprateType, int oprateState, int dataReceiveAddress, int dataCanSendLength, int binDataType, int deviceDialShape, int imgCrcId, int packageIndex) {
        super();
        this.useType = useType;
        this.oprateType = oprateType;
        this.oprateState = oprateState;
        this.dataReceiveAddress = dataReceiveAddress;
        this.dataCanSendLength = dataCanSendLength;
        this.binDataType = binDataType;
        this.deviceDialShape = deviceDialShape;
        this.imgCrcId = imgCrcId;
        this.packageIndex = packageIndex;
    }

    /**
     * Declared as long, unlike the int fields, and left out of the constructor, so it reads 0
     * until setDataFileLength is called.
     */
    long dataFileLength;

    public long getDataFileLength() {
        return dataFileLength;
    }

    public void setDataFileLength(long dataFileLength) {
        this.dataFileLength = dataFileLength;
    }

    public int getDataReceiveAddress() {
        return dataReceiveAddress;
    }

    public int getDataCanSendLength() {
        return dataCanSendLength;
    }

    public int getBinDataType() {
        return binDataType;
    }

    public int getDeviceDialShape() {
        return deviceDialShape;
    }

    public int getImgCrcId() {
        return imgCrcId;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getOprateType() {
        return oprateType;
    }

    public void setOprateType(int oprateType) {
        this.oprateType = oprateType;
    }

    public int getOprateState() {
        return oprateState;
    }

    public void setOprateState(int oprateState) {
        this.oprateState = oprateState;
    }

    public void setDataReceiveAddress(int dataReceiveAddress) {
        this.dataReceiveAddress = dataReceiveAddress;
    }

    public void setDataCanSendLength(int dataCanSendLength) {
        this.dataCanSendLength = dataCanSendLength;
    }

    public void setBinDataType(int binDataType) {
        this.binDataType = binDataType;
    }

    public void setDeviceDialShape(int deviceDialShape) {
        this.deviceDialShape = deviceDialShape;
    }

    public void setImgCrcId(int imgCrcId) {
        this.imgCrcId = imgCrcId;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public void setPackageIndex(int packageIndex) {
        this.packageIndex = packageIndex;
    }

    /**
     * Lists imgCrcId and packageIndex first rather than in declaration order, so a log line shows
     * those two ahead of the rest and ends with dataFileLength.
     */
    @Override
    public String toString() {
        return "UIDataServer{" +
                "imgCrcId=" + imgCrcId +
                ", packageIndex=" + packageIndex +
                ", useType=" + useType +
                ", oprateType=" + oprateType +
                ", oprateState=" + oprateState +
                ", dataReceiveAddress=" + dataReceiveAddress +
                ", dataCanSendLength=" + dataCanSendLength +
                ", binDataType=" + binDataType +
                ", deviceAialShape=" + deviceDialShape +
                ", dataFileLength=" + dataFileLength +
                '}';
    }
}
