/*
 * Fills in AGlossary's three resource hooks for a page of two terms; the base class turns each id
 * into text through its context whenever getHead, getGroupList or getChildList is called.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Breathing pauses.
 */
public class BeathBreathGlossary extends AGlossary {

    public BeathBreathGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_breathbreak_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_breathbreak_term1, R.string.glossary_breathbreak_term2};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_breathbreak_text1, R.string.glossary_breathbreak_text2};
    }
}
