package com.evmero.hband.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: account names (e-mail or phone number), passwords, and
 * emoji-only message texts.
 */
public class RegexUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{6,15}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * "name@example.com" is an e-mail address; "name@example", "@example.com" and text with
     * spaces are not.
     */
    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * 6 to 15 digits, with an optional leading "+".
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /**
     * A password is 6 to 16 letters or digits.
     */
    public static boolean isPwdVailt(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * True when a text is made of emoji only (spaces, joiners and variation selectors aside),
     * e.g. "😀😀" but not "ok 😀".
     */
    public static boolean isEmonji(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        boolean hasEmoji = false;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp) || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F)
                    || (cp >= 0x1F3FB && cp <= 0x1F3FF)) {
                continue;
            }
            if (isEmojiCodePoint(cp)) {
                hasEmoji = true;
            } else {
                return false;
            }
        }
        return hasEmoji;
    }

    private static boolean isEmojiCodePoint(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049
                || cp == 0x2122 || cp == 0x2139 || (cp >= 0x2194 && cp <= 0x21AA)
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
