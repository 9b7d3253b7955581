/*
 * Supplies the head plus three term ids and three text ids to AGlossary, which looks each up with
 * Context.getString, so every id listed must exist in the app's string resources.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Heart rate variability.
 */
public class RateVariGlossary extends AGlossary {

    public RateVariGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_ratevari_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_ratevari_term1, R.string.glossary_ratevari_term2, R.string.glossary_ratevari_term3};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_ratevari_text1, R.string.glossary_ratevari_text2, R.string.glossary_ratevari_text3};
    }
}
