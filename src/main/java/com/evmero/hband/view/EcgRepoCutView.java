/*
 * Report view whose small cell is sized from the measured width, 250 cells across, instead of a
 * fixed density-based size.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分享长图里的心电报告图：与 EcgRepoView 画法相同，每小格宽度按屏宽的 1/250 计算
 */
public class EcgRepoCutView extends EcgRepoView {

    public EcgRepoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float getLittleQutoWidth(int width) {
        // Example: width 1000 gives 4 px cells (10 seconds per row); never below 1 px.
        return Math.max(1f, width / 250f);
    }
}
