/*
 * Declares an empty interface with no constants or methods.
 */
package com.evmero.hband.j_l;

public interface JLBleConstant {
}
