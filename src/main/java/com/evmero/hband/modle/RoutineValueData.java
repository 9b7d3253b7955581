package com.evmero.hband.modle;

/**
 * Heart rate, HRV and QT read at one second of a PTT test (time counts from the test start).
 */
public class RoutineValueData {
    private int time;
    private int hrv;
    private int heart;
    private int qt;

    public RoutineValueData(int time, int hrv, int heart, int qt) {
        this.time = time;
        this.hrv = hrv;
        this.heart = heart;
        this.qt = qt;
    }

    public int getTime() {
        return time;
    }

    public int getHrv() {
        return hrv;
    }

    public int getHeart() {
        return heart;
    }

    public int getQt() {
        return qt;
    }

    @Override
    public String toString() {
        return "RoutineValueData{" +
                "time=" + time +
                ", hrv=" + hrv +
                ", heart=" + heart +
                ", qt=" + qt +
                '}';
    }
}
