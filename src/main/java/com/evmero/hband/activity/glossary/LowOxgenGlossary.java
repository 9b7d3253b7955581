/*
 * Provides the head id and three paired term and text ids for AGlossary; adding a term here needs
 * a text added at the same index in getExplainRes, or the pairs shift.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Low blood oxygen.
 */
public class LowOxgenGlossary extends AGlossary {

    public LowOxgenGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_lowoxygen_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_lowoxygen_term1, R.string.glossary_lowoxygen_term2, R.string.glossary_lowoxygen_term3};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_lowoxygen_text1, R.string.glossary_lowoxygen_text2, R.string.glossary_lowoxygen_text3};
    }
}
