package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带增益的实时心电图：与 EcgHeartRealthView 画法相同，采样率由设备给出，
 * 每个点带增益时按 2^17*增益/10000 为 1mV（10 小格）换算
 */
public class EcgHeartRealthViewG01 extends EcgHeartRealthView {

    public EcgHeartRealthViewG01(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawHz = 512;
    }

    public void setDrawHz(int hz) {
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
        if (power != 0) {
            return (float) (value / (Math.pow(2, 17) * power / 10000));
        }
        return super.toLittleQuto(value, power);
    }
}
