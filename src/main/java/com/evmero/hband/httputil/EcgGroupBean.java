/*
 * Groups ECG list items under one EcgItemShowType and records how many items the group holds.
 */
package com.evmero.hband.httputil;

import com.evmero.hband.modle.EcgItemShowType;

import java.util.List;

public class EcgGroupBean {
    EcgItemShowType type;
    int count = 0;
    List<EcgItemsBean> ecgItemsBeanList;

    public EcgGroupBean(EcgItemShowType type, List<EcgItemsBean> list) {
        this.type = type;
        ecgItemsBeanList = list;
        // count is the list size at construction and stays 0 for a null or empty list; setCount
        // and setEcgItemsBeanList do not update each other.
        if (ecgItemsBeanList != null && !ecgItemsBeanList.isEmpty()) {
            count = ecgItemsBeanList.size();
        }

    }

    public EcgItemShowType getType() {
        return type;
    }

    public void setType(EcgItemShowType type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<EcgItemsBean> getEcgItemsBeanList() {
        return ecgItemsBeanList;
    }

    public void setEcgItemsBeanList(List<EcgItemsBean> ecgItemsBeanList) {
        this.ecgItemsBeanList = ecgItemsBeanList;
    }
}
