/*
 * Gives AGlossary a head and two term/text resource id pairs; after the base class resolves them,
 * term index 0 is shown beside text index 0 and index 1 beside index 1.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Breathing pauses during sleep.
 */
public class SleepBreathBreakGlossary extends AGlossary {

    public SleepBreathBreakGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_sleepbreathbreak_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_sleepbreathbreak_term1, R.string.glossary_sleepbreathbreak_term2};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_sleepbreathbreak_text1, R.string.glossary_sleepbreathbreak_text2};
    }
}
