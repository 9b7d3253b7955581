/*
 * Gives AGlossary the head and three term and explanation ids; each getter builds a new array, so
 * the base class maps it to strings without sharing arrays between calls.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Breathing rate.
 */
public class BreathGlossary extends AGlossary {

    public BreathGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_breath_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_breath_term1, R.string.glossary_breath_term2, R.string.glossary_breath_term3};
    }

    @Override
    protected int[] getExplainRes() {
        // Three entries, in the same order as getTermRes.
        return new int[]{R.string.glossary_breath_text1, R.string.glossary_breath_text2, R.string.glossary_breath_text3};
    }
}
