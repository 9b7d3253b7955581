/*
 * Plain holder for one ECG segment: a position, the raw signal array and its heart, breath, HRV,
 * QT and lead values, with no checks and no derived values.
 */
package com.evmero.hband.modle;

public class EcgSingle {

    int position;//位置
    int[] origin;//信号数据
    int heart;
    int breath;
    int hrv;//v
    int qt;//ms
    int lead;

    public EcgSingle() {
    }

    /**
     * Keeps the caller's origin array itself, not a copy, so later writes to that array show
     * through getOrigin.
     */
    public EcgSingle(int position, int[] origin, int heart, int breath, int hrv, int qt, int lead) {
        this.position = position;
        this.origin = origin;
        this.heart = heart;
        this.breath = breath;
        this.hrv = hrv;
        this.qt = qt;
        this.lead = lead;
    }

    public int getBreath() {
        return breath;
    }

    public void setBreath(int breath) {
        this.breath = breath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int[] getOrigin() {
        return origin;
    }

    public void setOrigin(int[] origin) {
        this.origin = origin;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getHrv() {
        return hrv;
    }

    public void setHrv(int hrv) {
        this.hrv = hrv;
    }

    public int getQt() {
        return qt;
    }

    public void setQt(int qt) {
        this.qt = qt;
    }

    public int getLead() {
        return lead;
    }

    public void setLead(int lead) {
        this.lead = lead;
    }

    /**
     * Leaves out the origin array, so the printout stays short however long the signal is.
     */
    @Override
    public String toString() {
        return "EcgSingle{" +
                "position=" + position +
                ", heart=" + heart +
                ", breath=" + breath +
                ", hrv=" + hrv +
                ", qt=" + qt +
                ", lead=" + lead +
                '}';
    }
}
