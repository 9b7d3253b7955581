package com.evmero.hband.activity.glossary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One glossary page of the analysis report: a head and a list of terms, each with one
 * explanation. Subclasses give the string resources; term i goes with explanation i.
 */
public abstract class AGlossary {
    protected final Context mContext;

    public AGlossary(Context context) {
        this.mContext = context;
    }

    /**
     * String resource of the page head.
     */
    protected abstract int getHeadRes();

    /**
     * String resources of the terms, in page order.
     */
    protected abstract int[] getTermRes();

    /**
     * String resources of the explanations, one per term.
     */
    protected abstract int[] getExplainRes();

    public String getHead() {
        return mContext.getString(getHeadRes());
    }

    public List<String> getGroupList() {
        return strings(getTermRes());
    }

    public List<String> getChildList() {
        return strings(getExplainRes());
    }

    private List<String> strings(int[] res) {
        List<String> list = new ArrayList<>(res.length);
        for (int id : res) {
            list.add(mContext.getString(id));
        }
        return list;
    }
}
