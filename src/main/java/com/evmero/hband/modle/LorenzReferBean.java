/*
 * Plain holder with public fields for a name, a description, similarity text and an int
 * lorenzReferImgRes; the no-arg constructor leaves the strings null and the int 0.
 */
package com.evmero.hband.modle;

public class LorenzReferBean {
    public String lorenzName;
    public String lorenzDes;
    public String similarity;
    public int lorenzReferImgRes;

    public LorenzReferBean() {
    }

    public LorenzReferBean(String lorenzName, String lorenzDes, String similarity, int lorenzReferImgRes) {
        this.lorenzName = lorenzName;
        this.lorenzDes = lorenzDes;
        this.similarity = similarity;
        this.lorenzReferImgRes = lorenzReferImgRes;
    }
}
