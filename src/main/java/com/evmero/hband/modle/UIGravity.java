package com.evmero.hband.modle;

/**
 * Nine anchor points of a 3x3 grid, grouped by column: left, centre, right.
 */
public enum  UIGravity {
    LEFT_TOP,//左上
    LEFT_CENTER,//左中
    LEFT_BOTTOM,//左下
    CENTER_TOP,//中上
    CENTER_CENTER,//中中
    CENTER_BOTTOM,//中下
    RIGHT_TOP,//右上
    RIGHT_CENTER,//右中
    RIGHT_BOTTOM//右下
}
