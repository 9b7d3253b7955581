package com.evmero.hband.modle;

/**
 * One PTT result packet: its second count in the test, the packet as hex text, and the eight lead
 * voltages.
 */
public class FttResultData {
    private int time;
    private String content;
    private int[] result8;

    public FttResultData(int time, String content, int[] result8) {
        this.time = time;
        this.content = content;
        this.result8 = result8;
    }

    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int[] getResult8() {
        return result8;
    }
}
