/*
 * Holds one packet of RR-interval values from a recording sent in several packets; blockNumber and
 * totalBlock place the packet within its set.
 */
package com.evmero.hband.modle;

import java.util.Arrays;

/**
 * RR间期
 * TimeData date：本次记录的起始时间
 * int blockNumber：第几个包
 * int[] data：包含的数值
 * int totalBlock：总包数
 * int dayState：数据状态
 */
public class RRIntervalData {
    private TimeData date;
    private int blockNumber;
    private int totalBlock;
    /**
     * The getter and setter pass this array reference through, so a caller changing the array
     * changes this object's data.
     */
    private int[] data;
    private int dayState;

    public int getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(int blockNumber) {
        this.blockNumber = blockNumber;
    }

    public TimeData getDate() {
        return date;
    }

    public void setDate(TimeData date) {
        this.date = date;
    }

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public int getDayState() {
        return dayState;
    }

    public void setDayState(int dayState) {
        this.dayState = dayState;
    }

    public int getTotalBlock() {
        return totalBlock;
    }

    public void setTotalBlock(int totalBlock) {
        this.totalBlock = totalBlock;
    }

    /**
     * Arrays.toString prints the array's values, or "null" if no array was set.
     */
    @Override
    public String toString() {
        return "RRIntervalData{" +
                "blockNumber=" + blockNumber +
                ", totalBlock=" + totalBlock +
                ", date=" + date +
                ", data=" + Arrays.toString(data) +
                ", dayState=" + dayState +
                '}';
    }
}
