/*
 * Supplies AGlossary with a head and five term ids plus five explanation ids; the base class
 * returns them as two lists of five strings each, kept in the order written below.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Sleep apnea (OSAHS).
 */
public class OsahsGlossary extends AGlossary {

    public OsahsGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_osahs_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_osahs_term1, R.string.glossary_osahs_term2, R.string.glossary_osahs_term3, R.string.glossary_osahs_term4, R.string.glossary_osahs_term5};
    }

    @Override
    protected int[] getExplainRes() {
        // The fifth entry pairs with glossary_osahs_term5.
        return new int[]{R.string.glossary_osahs_text1, R.string.glossary_osahs_text2, R.string.glossary_osahs_text3, R.string.glossary_osahs_text4, R.string.glossary_osahs_text5};
    }
}
