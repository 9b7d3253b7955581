/*
 * Two parallel lists of RR-interval points, both created empty so callers can add to them at once.
 */
package com.evmero.hband.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：RR魔伦兹
   x 轴表示前一个心跳间期
   Y轴为当前心跳间期
 */
public class RRLorenzInfo {
    public List<Integer> rrLorenzX;
    public List<Integer> rrLorenzY;

    public RRLorenzInfo() {
        this.rrLorenzX = new ArrayList<Integer>();
        this.rrLorenzY = new ArrayList<Integer>();
    }
}
