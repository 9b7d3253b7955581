package com.evmero.hband.modle;

/**
 * The glossary pages of the analysis report, by the type value passed to the glossary screen.
 */
public enum EnumGloossary {
    OSHAHS(0), BREATHBREAK(1), LOWOXGEN(2), HEART(3), RATEVARABLE(4), SLEEP(5), LOWREAMIN(6),
    SLEEPBREATHBREAKTIP(7), BREATH(8), OXGEN(9);

    private final int value;

    EnumGloossary(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives OSHAHS, the first page.
     */
    public static EnumGloossary getEnum(int value) {
        for (EnumGloossary gloossary : values()) {
            if (gloossary.value == value) {
                return gloossary;
            }
        }
        return OSHAHS;
    }
}
