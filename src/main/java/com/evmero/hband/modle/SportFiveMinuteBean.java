package com.evmero.hband.modle;

/**
 * The sport part of a five-minute block the band stores: sport amount, steps, distance, calories,
 * posture and whether the band was worn.
 */
public class SportFiveMinuteBean {
    private int sport;
    private int step;
    private int dis;
    private int kal;
    private int pose;
    private int wear;

    public SportFiveMinuteBean(int sport, int step, int dis, int kal, int pose, int wear) {
        this.sport = sport;
        this.step = step;
        this.dis = dis;
        this.kal = kal;
        this.pose = pose;
        this.wear = wear;
    }

    public int getSport() {
        return sport;
    }

    public int getStep() {
        return step;
    }

    public int getDis() {
        return dis;
    }

    public int getKal() {
        return kal;
    }

    public int getPose() {
        return pose;
    }

    public int getWear() {
        return wear;
    }
}
