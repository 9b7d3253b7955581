package com.evmero.hband.util;

/**
 * Holder of the analysis screen's animations; the screen creates it but starts none of them.
 */
public class AnimationUtil {
}
