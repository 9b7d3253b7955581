/*
 * Reads the device locale, applies it to the app's resources, and maps short language codes to
 * Locale objects. updateLocale gets its locale from getUserLocale, which returns the system's
 * primary locale. It writes that locale into the resources' Configuration and then broadcasts
 * CHANGE_FRAGMENT_LAYOUT locally so that registered receivers can react. getLocal and
 * isTraditionalChinese are standalone helpers that do not touch the resources.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;

import java.util.Locale;

public class LocaleUtils {

    public static final String TAG = "LocaleUtils";

    /**
     * 更新app语言
     * @param context
     */
    public static void updateLocale(Context context) {
        Locale localeOri = getUserLocale(context);
        Logger.t(TAG).i("设置app语言是:" + localeOri);
        Configuration config = context.getResources().getConfiguration();
        // Configuration.setLocale exists only from API 17; older releases expose just the public
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(localeOri);
        } else {
            config.locale = localeOri;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The resources are updated before the broadcast is sent, so receivers reacting to it
        // already read strings in the new locale.
        context.getResources().updateConfiguration(config, dm);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CHANGE_FRAGMENT_LAYOUT"));
    }

    public static Locale getUserLocale(Context context) {
        // Delegates straight to the system locale, so updateLocale applies whatever the device's
        // first-choice locale currently is.
        return getSysLocale(context);
    }

    public static Locale getLocal(String localLanguageStr) {
        // Matching is exact and case-sensitive: "zh-hant" gives zh_TW and "zh" gives zh_CN, while
        // "ZH" or "zh-Hant" falls to the last branch and becomes a language-only Locale. A null
        // argument throws NullPointerException on the first equals.
        if (localLanguageStr.equals("zh-hant")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (localLanguageStr.equals("zh")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (localLanguageStr.equals("en")) {
            return Locale.ENGLISH;
        } else if (localLanguageStr.equals("ja")) {
            return new Locale("ja", "JP");
        } else if (localLanguageStr.equals("ko")) {
            return new Locale("ko", "KR");
        } else if (localLanguageStr.equals("de")) {
            return Locale.GERMAN;
        } else if (localLanguageStr.equals("it")) {
            return Locale.ITALIAN;
        } else if (localLanguageStr.equals("fr")) {
            return Locale.FRENCH;
        } else if (localLanguageStr.equals("es")) {
            return new Locale("es");
        } else if (localLanguageStr.equals("ru")) {
            return new Locale("ru");
        } else if (localLanguageStr.equals("vi")) {
            return new Locale("vi", "VN");
        } else if (localLanguageStr.equals("pt")) {
            return new Locale("pt");
        } else if (localLanguageStr.equals("pl")) {
            return new Locale("pl");
        } else if (localLanguageStr.equals("tr")) {
            return new Locale("tr");
        } else if (localLanguageStr.equals("cs")) {
            return new Locale("cs");
        } else if (localLanguageStr.equals("hu")) {
            return new Locale("hu");
        } else if (localLanguageStr.equals("sk")) {
            return new Locale("sk");
        } else {
            // Any other code, such as "nl", becomes new Locale("nl") with no country.
            return new Locale(localLanguageStr);
        }
    }

    /**
     * 获取系统的本地语言
     * @param context
     * @return
     */
    public static Locale getSysLocale(Context context) {
        // LocaleList arrived in API 24; get(0) is the user's first-choice locale, which
        // corresponds to the single locale field used before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static boolean isTraditionalChinese(){
        boolean ret = false;
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        // Order of checks: zh with country TW or HK counts as Traditional. Otherwise, on API 21
        // and later, script Hant means Traditional and Hans means Simplified. With any other or
        // empty script, and on older APIs, the result depends on whether the display-language name
        // contains the Traditional marker. Example: zh_CN with an empty script reaches the
        // display-name check.
        if (language.equalsIgnoreCase("zh")) {
            if (country.equalsIgnoreCase("tw")
                    || country.equalsIgnoreCase("hk")) {
                ret = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String script = Locale.getDefault().getScript();
                if (script.equals("Hant")){
                    ret = true;
                } else if(!script.equals("Hans")){
                    ret = displayLanguage.contains("繁體");
                }
            } else if (displayLanguage.contains("繁體")) {
                ret = true;
            }
        }
        return ret;
    }
}
