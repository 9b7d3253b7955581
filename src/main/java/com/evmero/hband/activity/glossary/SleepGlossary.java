/*
 * Supplies AGlossary with the head and four term and four explanation ids; getGroupList and
 * getChildList each return four strings, matched by position and looked up through the context
 * passed to the constructor.
 */
package com.evmero.hband.activity.glossary;

import android.content.Context;

import com.evmero.hband.R;

/**
 * Glossary page: Sleep.
 */
public class SleepGlossary extends AGlossary {

    public SleepGlossary(Context context) {
        super(context);
    }

    @Override
    protected int getHeadRes() {
        return R.string.glossary_sleep_head;
    }

    @Override
    protected int[] getTermRes() {
        return new int[]{R.string.glossary_sleep_term1, R.string.glossary_sleep_term2, R.string.glossary_sleep_term3, R.string.glossary_sleep_term4};
    }

    @Override
    protected int[] getExplainRes() {
        return new int[]{R.string.glossary_sleep_text1, R.string.glossary_sleep_text2, R.string.glossary_sleep_text3, R.string.glossary_sleep_text4};
    }
}
