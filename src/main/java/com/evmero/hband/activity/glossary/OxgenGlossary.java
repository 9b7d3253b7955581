/*
 * Gives AGlossary the head and three term and explanation resource ids, returned as fresh arrays
 * on every call; the base class reads each through the context into strings in index order.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Blood oxygen.
 */
public class OxgenGlossary extends AGlossary {

    public OxgenGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_oxygen_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_oxygen_term1, R.string.glossary_oxygen_term2, R.string.glossary_oxygen_term3};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_oxygen_text1, R.string.glossary_oxygen_text2, R.string.glossary_oxygen_text3};
    }
}
