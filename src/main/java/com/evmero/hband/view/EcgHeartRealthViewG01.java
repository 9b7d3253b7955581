package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evmero.hband.util.SpUtil;

/**
 * 带增益的实时心电图：与 EcgHeartRealthView 画法相同，采样率由设备给出，
 * 按手环的 ECG 类型换算成小格（10 小格为 1mV），与报告 EcgRepoG01View 相同：类型4 为 value*1.8/(2^23*20/10000)，
 * 类型5/6/8 为 value*0.8/1000*10，类型9 为 value*1.2*1000/4.404019E7*10，其它带增益时按 2^17*增益/10000 一小格
 */
public class EcgHeartRealthViewG01 extends EcgHeartRealthView {

    private final int ecgType;

    public EcgHeartRealthViewG01(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawHz = 512;
        ecgType = SpUtil.getInt(context, "ecg_function_int", 0);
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
        if (ecgType == 4) {
            return (float) (value * 1.8f / (Math.pow(2, 23) * 20.0 / 10000.0));
        } else if (ecgType == 5 || ecgType == 6 || ecgType == 8) {
            return value * 0.8f / 1000f * 10f;
        } else if (ecgType == 9) {
            return value * 1000.0f * 1.2f / 4.404019E07f * 10f;
        }
        if (power != 0) {
            return (float) (value / (Math.pow(2, 17) * power / 10000));
        }
        return super.toLittleQuto(value, power);
    }
}
