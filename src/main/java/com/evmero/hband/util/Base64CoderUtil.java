package com.evmero.hband.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of text, as the server expects it in the authorization header.
 */
public class Base64CoderUtil {

    /**
     * The UTF-8 bytes of the text in Base64 on one line: "abc" gives "YWJj". null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
