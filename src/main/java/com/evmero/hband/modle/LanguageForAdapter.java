/*
 * Pairs an ELanguage with explain text and a checked flag. The language and flag have setters, and
 * explain is set only by the constructor. The fields are package-private, so code in the same
 * package can also change them directly.
 */
package com.evmero.hband.modle;

public class LanguageForAdapter {
    ELanguage eLanguage;
    String explain;
    boolean isCheck;

    public LanguageForAdapter(ELanguage eLanguage, String explain, boolean isCheck) {
        this.eLanguage = eLanguage;
        this.explain = explain;
        this.isCheck = isCheck;
    }

    public String getExplain() {
        return explain;
    }

    public ELanguage geteLanguage() {
        return eLanguage;
    }

    public void seteLanguage(ELanguage eLanguage) {
        this.eLanguage = eLanguage;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        return "LanguageForAdapter{" +
                "eLanguage=" + eLanguage +
                ", explain=" + explain +
                ", isCheck=" + isCheck +
                '}';
    }
}
