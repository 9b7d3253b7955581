package com.evmero.hband.modle;

import java.util.Locale;

public enum ELanguage {

    ZH_HANT("zh-hant", Locale.TRADITIONAL_CHINESE),//繁体中文
    ZH("zh", Locale.SIMPLIFIED_CHINESE),//中文
    EN("en", Locale.ENGLISH),//英文
    JA("ja", Locale.JAPANESE),//日文
    KO("ko", Locale.KOREAN),//韩文
    DE("de", Locale.GERMAN),//德文
    IT("it", Locale.ITALIAN),//意大利
    FR("fr", Locale.FRENCH),//法文
    /**
     * SYS and every language after it carry a null Locale, so getLocale must be null-checked for
     * these entries.
     */
    SYS("sys", null),//系统语言
    ES("es", null),//西班牙
    RU("ru", null),//俄文
    VI("vi", null),//越南
    PT("pt", null),//葡萄牙
    PL("pl", null),//波兰
    TR("tr", null),//土耳其
    CS("cs", null),//捷克
    HU("hu", null),//匈牙利
    SK("sk", null);//斯洛伐克

    String lowStr;
    Locale locale;

    ELanguage(String str, Locale locale) {
        lowStr = str;
        this.locale = locale;
    }

    public String getLowStr() {
        return lowStr;
    }

    public Locale getLocale() {
        return locale;
    }
}
