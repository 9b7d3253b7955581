/*
 * Live ECG view with a device-set sample rate (512 by default) and a scale chosen from a type read
 * once from saved preferences. toLittleQuto picks, in order, the shared detail-view conversion for
 * the listed types, a gain formula when a sample carries a nonzero power, or the base 175-per-cell
 * rule.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evmero.hband.util.SpUtil;

/**
 * 带增益的实时心电图：与 EcgHeartRealthView 画法相同，采样率由设备给出，
 * 类型4/5/6/8/9 按手环的 ECG 类型换算成小格（10 小格为 1mV），与详情 EcgHeartDetailViewG01.toLittleQuto、报告
 * EcgRepoG01View 相同（在 App 里测的记录，类型4）；其它带增益时按 2^17*增益/10000 一小格
 */
public class EcgHeartRealthViewG01 extends EcgHeartRealthView {

    private final int ecgType;

    public EcgHeartRealthViewG01(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawHz = 512;
        ecgType = SpUtil.getInt(context, "ecg_function_int", 0);
    }

    public void setDrawHz(int hz) {
        // Non-positive or unchanged rates are ignored; a real change clears the trace because the
        // buffer size depends on the rate.
        if (hz > 0 && hz != mDrawHz) {
            mDrawHz = hz;
            clearData();
        }
    }

    @Override
    public void changeData(int[] data, int[] powers, int count) {
        super.changeData(data, powers, count);
    }

    @Override
    float toLittleQuto(float value, int power) {
        if (ecgType == 4 || ecgType == 5 || ecgType == 6 || ecgType == 8 || ecgType == 9) {
            return EcgHeartDetailViewG01.toLittleQuto(value, power, ecgType, 4); // a test made in the app: record type 4
        }
        if (power != 0) {
            // Example: power 10000 makes one small cell 2^17 = 131072 signal units.
            return (float) (value / (Math.pow(2, 17) * power / 10000));
        }
        // No gain supplied, so the base 175 units per cell applies.
        return super.toLittleQuto(value, power);
    }
}
