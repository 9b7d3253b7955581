package com.evmero.hband.util;

import java.util.Locale;

/**
 * Search and index keys of place names for the city lists: the name in lower case without
 * spaces, the initials of its words, and the index letter. Names are in Latin letters; accented
 * letters count as their base letter.
 */
public class PinYinStringHelper {

    /**
     * "New York" gives "newyork".
     */
    public static String getPingYin(String name) {
        if (name == null) {
            return "";
        }
        return plain(name).replaceAll("[^a-z0-9]", "");
    }

    /**
     * "New York" gives "ny"; "Port-au-Prince" gives "pap".
     */
    public static String getPinYinHeadChar(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String word : plain(name).split("[^a-z0-9]+")) {
            if (!word.isEmpty()) {
                sb.append(word.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * The upper-case first letter, or "#" when the name does not start with a letter.
     */
    public static String getAlpha(String name) {
        String plain = name == null ? "" : plain(name).trim();
        if (plain.isEmpty() || plain.charAt(0) < 'a' || plain.charAt(0) > 'z') {
            return "#";
        }
        return String.valueOf(Character.toUpperCase(plain.charAt(0)));
    }

    private static String plain(String name) {
        String normalized = java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}", "").toLowerCase(Locale.US);
    }
}
