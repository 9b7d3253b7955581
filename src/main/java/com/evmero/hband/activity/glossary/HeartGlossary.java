/*
 * Supplies a head and three term/explanation pairs as string resource ids, which AGlossary
 * resolves in array order, so the third term is shown with the third text.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Heart rate.
 */
public class HeartGlossary extends AGlossary {

    public HeartGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_heart_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_heart_term1, R.string.glossary_heart_term2, R.string.glossary_heart_term3};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_heart_text1, R.string.glossary_heart_text2, R.string.glossary_heart_text3};
    }
}
