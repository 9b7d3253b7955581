/*
 * Hands AGlossary one head and two term/explanation pairs as resource ids; no strings are read
 * here, the base class looks each up through the context when its lists are asked for.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Oxygen reserve.
 */
public class LowRemainGlossary extends AGlossary {

    public LowRemainGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_lowremain_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_lowremain_term1, R.string.glossary_lowremain_term2};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_lowremain_text1, R.string.glossary_lowremain_text2};
    }
}
