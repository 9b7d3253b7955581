package com.evmero.hband.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.TimeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small helpers shared by the screens: number parsing that never throws, unit and time
 * formatting, ECG/ADC packet samples, status-bar colours and screenshots of views.
 */
public class BaseUtil {

    private static final String TAG = "BaseUtil";

    /**
     * The installed app's version name, e.g. "1.2.3"; "" if it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A version text as a number, two digits a part: "00.01.01" gives 101, "1.10.2" gives 11002.
     * Non-digit parts count as 0; null or empty gives 0.
     */
    public static int VerisonStrTranInt(String version) {
        if (version == null || version.trim().isEmpty()) {
            return 0;
        }
        int result = 0;
        for (String part : version.trim().split("\\.")) {
            String digits = part.replaceAll("[^0-9]", "");
            int value = digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 6 ? digits.substring(0, 6) : digits);
            result = result * 100 + value;
        }
        return result;
    }

    /**
     * Text as an int; a decimal is cut toward zero ("12.7" gives 12). null, empty or unreadable
     * text gives 0.
     */
    public static int getInterValue(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * Text as an int rounded to the nearest whole number: "12.5" gives 13, "-3.6" gives -4.
     * Unreadable text gives 0.
     */
    public static int getInterRoundValue(String value) {
        return (int) Math.round(getDoubleValue(value));
    }

    /**
     * Text as a float; unreadable text gives 0.
     */
    public static float getFloatValue(String value) {
        return (float) getDoubleValue(value);
    }

    /**
     * Text as a double; null or unreadable text gives 0.
     */
    public static double getDoubleValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Marks a point the app has passed, in the log.
     */
    public static void anchorPoint(String point) {
        Logger.t(TAG).d("anchorPoint:" + point);
    }

    /**
     * True when a theme other than the default one (theme_value 0) is chosen.
     */
    public static boolean isChangeBg(Context context) {
        return SpUtil.getInt(context, "theme_value", 0) != 0;
    }

    /**
     * True when lengths are shown in inches.
     */
    public static boolean isOpenLengthInch(Context context) {
        return SpUtil.getBoolean(context, "format_length_inch", false);
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The text size of chart labels: 10sp in pixels.
     */
    public static float spToPx(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());
    }

    /**
     * True for a minute of the day before noon: 719 (11:59) is AM, 720 (12:00) is not.
     */
    public static boolean isAm(int minuteOfDay) {
        return (minuteOfDay % 1440) < 720;
    }

    /**
     * The 12-hour clock hour of a minute of the day: 0 (midnight) gives 12, 780 (13:00) gives 1.
     */
    public static int getTimeFormatHour(int minuteOfDay) {
        int hour = (minuteOfDay % 1440) / 60;
        int hour12 = hour % 12;
        return hour12 == 0 ? 12 : hour12;
    }

    /**
     * A time moved on by seconds: 23:59:30 plus 60 gives 00:00:30 of the next day.
     */
    public static TimeBean getEndTimeBean(TimeBean start, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(start.getYear() == 0 ? calendar.get(Calendar.YEAR) : start.getYear(),
                start.getMonth() - 1, start.getDay(), start.getHour(), start.getMinute(), start.getSecond());
        calendar.add(Calendar.SECOND, seconds);
        return new TimeBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * Full years since a birth date "yyyy-MM-dd" (month and day may be one digit); an
     * unreadable date gives 0.
     */
    public static int getAge(String birthDate) {
        if (birthDate == null) {
            return 0;
        }
        String[] parts = birthDate.trim().split("-");
        if (parts.length < 3) {
            return 0;
        }
        int year = getInterValue(parts[0]);
        int month = getInterValue(parts[1]);
        int day = getInterValue(parts[2]);
        if (year <= 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * Blood pressure class: -1 low (systolic below 90 or diastolic below 60), 1 high (systolic
     * 140 or more, or diastolic 90 or more), 0 normal, 255 when the pair is not a reading
     * (a value of 0 or less, or systolic not above diastolic).
     */
    public static int getBloodLevel(int high, int low) {
        if (high <= 0 || low <= 0 || high <= low) {
            return 255;
        }
        if (high >= 140 || low >= 90) {
            return 1;
        }
        if (high < 90 || low < 60) {
            return -1;
        }
        return 0;
    }

    /**
     * True for a body temperature the band can really report, 30.0 to 45.0 °C.
     */
    public static boolean isTemptureValit(float tempture) {
        return tempture >= 30f && tempture <= 45f;
    }

    /**
     * True for a skin temperature the band can really report, 10.0 to 45.0 °C.
     */
    public static boolean isSkinTemptureValit(float tempture) {
        return tempture >= 10f && tempture <= 45f;
    }

    /**
     * A Celsius temperature with one decimal, in Celsius or converted to Fahrenheit:
     * 36.5 gives "36.5" or "97.7".
     */
    public static String getTemptureStr(float temptureC, boolean isTemptureC) {
        float value = isTemptureC ? temptureC : temptureC * 1.8f + 32f;
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * Reverses an array in place.
     */
    public static void reverseInt(int[] values) {
        for (int i = 0, j = values.length - 1; i < j; i++, j--) {
            int t = values[i];
            values[i] = values[j];
            values[j] = t;
        }
    }

    /**
     * Reverses an array in place.
     */
    public static void reverseStr(String[] values) {
        for (int i = 0, j = values.length - 1; i < j; i++, j--) {
            String t = values[i];
            values[i] = values[j];
            values[j] = t;
        }
    }

    /**
     * A copy of the list with copies of its arrays, so the caller may work on it while the
     * original keeps filling.
     */
    public static List<byte[]> cloneList(List<byte[]> list) {
        List<byte[]> copy = new ArrayList<>(list.size());
        for (byte[] bytes : list) {
            copy.add(bytes == null ? null : bytes.clone());
        }
        return copy;
    }

    /**
     * Values joined with commas: {1, 2, 3} gives "1,2,3".
     */
    public static String intArrtoString(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * The RR intervals in milliseconds of HRV records, in list order: each record keeps its
     * per-beat rates as "r1,r2,..." and a rate r gives 60000 / r ms. Rates of 0 and 255 (no
     * reading) are skipped.
     */
    public static double[] getRRArr(List<HRVBean> list) {
        List<Double> rr = new ArrayList<>();
        for (HRVBean bean : list) {
            String rates = bean.getmRate();
            if (rates == null || rates.isEmpty()) {
                continue;
            }
            for (String rate : rates.split(",")) {
                int value = getInterValue(rate);
                if (value > 0 && value < 255) {
                    rr.add(60000.0 / value);
                }
            }
        }
        double[] result = new double[rr.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rr.get(i);
        }
        return result;
    }

    /**
     * HRV score of RR intervals: the root mean square of successive differences (ms), rounded,
     * at most 255. Fewer than two intervals give 0.
     */
    public static int getHRVScore(double[] rr) {
        if (rr == null || rr.length < 2) {
            return 0;
        }
        double sum = 0;
        for (int i = 1; i < rr.length; i++) {
            double d = rr[i] - rr[i - 1];
            sum += d * d;
        }
        int score = (int) Math.round(Math.sqrt(sum / (rr.length - 1)));
        return Math.min(score, 255);
    }

    /**
     * The eight ECG diagnosis bytes hold the findings of one group each: byte index i is group
     * i + 1, and bit b (0-3) set means finding b + 1 of that group. Each finding gives the code
     * (group * 10 + finding) * 10 + 1, so code / 10 is the finding type: bit 1 of byte 0 gives
     * 121, type 12. Bits 4-7 are not findings.
     */
    public static int[] getDiseaseArr(int source, int index) {
        List<Integer> codes = new ArrayList<>();
        for (int bit = 0; bit < 4; bit++) {
            if (((source >> bit) & 0x01) == 1) {
                codes.add(((index + 1) * 10 + bit + 1) * 10 + 1);
            }
        }
        int[] result = new int[codes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = codes.get(i);
        }
        return result;
    }

    /**
     * True for a code of a real finding: group 1-8, finding 1-4, marked found.
     */
    public static boolean fliterDisease(int code) {
        int type = code / 10;
        int group = type / 10;
        int finding = type % 10;
        return code % 10 == 1 && group >= 1 && group <= 8 && finding >= 1 && finding <= 4;
    }

    /**
     * Electrode power of an ECG ADC packet, byte 17.
     */
    public static int getAdcPower(byte[] bytes) {
        if (bytes == null || bytes.length < 18) {
            return 0;
        }
        return bytes[17] & 0xFF;
    }

    /**
     * The five samples of an ECG ADC packet: byte 0 is the 0x88 head, then five 24-bit raw
     * values, first byte most significant, in bytes 1-15. See getEcgSignalWithType for the raw
     * form; an out-of-range sample gives Integer.MAX_VALUE.
     */
    public static int[] getAdcArrInt1182_5515(byte[] bytes) {
        int[] result = new int[5];
        for (int i = 0; i < 5; i++) {
            int offset = 1 + 3 * i;
            if (bytes == null || offset + 2 >= bytes.length) {
                result[i] = Integer.MAX_VALUE;
                continue;
            }
            int raw = (bytes[offset] & 0xFF) << 16 | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF);
            result[i] = toSignal24(raw);
        }
        return result;
    }

    /**
     * The samples of an ECG ADC packet for the ECG chip type the band reports; every type the
     * app knows sends the five-sample packet of getAdcArrInt1182_5515.
     */
    public static int[] byteArray2ADCInts(byte[] bytes, int ecgType) {
        return getAdcArrInt1182_5515(bytes);
    }

    /**
     * A stored ECG sample as a signal value. 16-bit samples arrive already signed (negative ones
     * as negative ints) and are kept. 24-bit raw samples carry a range tag in bits 21-23: 0 is a
     * positive value in the low 21 bits, 7 a negative one (sign-extended), any other tag is out of
     * range and gives the range limit 0x200000.
     */
    public static int getEcgSignalWithType(int value, int type) {
        if (value < 0) {
            return value;
        }
        int signal = toSignal24(value & 0xFFFFFF);
        return signal == Integer.MAX_VALUE ? 0x200000 : signal;
    }

    private static int toSignal24(int raw) {
        int tag = (raw >> 21) & 0x7;
        if (tag == 0) {
            return raw & 0x1FFFFF;
        } else if (tag == 7) {
            return raw | 0xFF000000;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * True when an advertising record lists, as the first of its complete 16-bit service UUIDs
     * (AD type 0x03), one of the band services: FFFF, FEE7 or 0001 (bytes low first).
     */
    public static boolean isShowDevice(byte[] scanRecord) {
        if (scanRecord == null) {
            return false;
        }
        int index = 0;
        while (index + 1 < scanRecord.length) {
            int len = scanRecord[index] & 0xFF;
            if (len == 0) {
                break;
            }
            if (scanRecord[index + 1] == 0x03 && len >= 3 && index + 3 < scanRecord.length) {
                byte lo = scanRecord[index + 2];
                byte hi = scanRecord[index + 3];
                if ((lo == (byte) 0xFF && hi == (byte) 0xFF) || (lo == (byte) 0xE7 && hi == (byte) 0xFE)
                        || (lo == (byte) 0x01 && hi == (byte) 0x00)) {
                    return true;
                }
            }
            index += len + 1;
        }
        return false;
    }

    /**
     * The request parameters in key order as "k1=v1&k2=v2", followed by "&timestamp=...", the
     * text the request signature is made from.
     */
    public static String getMapSecret(Map<String, String> map, String timestamp) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append("timestamp=").append(timestamp);
        return sb.toString();
    }

    /**
     * Mail domains offered while an e-mail address is typed.
     */
    public static String[] getEmailRegex() {
        return new String[]{"@gmail.com", "@outlook.com", "@hotmail.com", "@yahoo.com", "@icloud.com",
                "@qq.com", "@163.com", "@126.com", "@sina.com", "@foxmail.com"};
    }

    /**
     * Puts the app's name where a help text says "HBand".
     */
    public static void replaceHBand(TextView textView, String appName) {
        textView.setText(textView.getText().toString().replace("HBand", appName));
    }

    /**
     * Puts the app's name where a help text says "XX".
     */
    public static void replaceXX(TextView textView) {
        String appName = textView.getContext().getString(R.string.app_name);
        textView.setText(textView.getText().toString().replace("XX", appName));
    }

    /**
     * Indents each paragraph of a text view with the given prefix.
     */
    public static void refreshTextView(TextView textView, String prefix) {
        String text = textView.getText().toString();
        if (text.startsWith(prefix)) {
            return;
        }
        textView.setText(prefix + text.replace("\n", "\n" + prefix));
    }

    /**
     * Status bar in the app's main colour.
     */
    public static void setWindowStatusColor(Activity activity) {
        setWindowStatusColor(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * Status bar in the given colour, with light icons.
     */
    public static void setWindowStatusColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Status bar in a light colour, with dark icons so they stay readable.
     */
    public static void setWindowStatusColorLight(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * White status bar with dark icons.
     */
    public static void setWindowStatusColorWhite(Activity activity) {
        setWindowStatusColorLight(activity, Color.WHITE);
    }

    /**
     * A picture of a view as it is drawn now; a view not yet laid out is measured at its wrap
     * size first.
     */
    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * A picture of the whole content of a scroll view, also the part scrolled out of sight.
     */
    public static Bitmap getNetScrollViewBitMap(NestedScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        int width = Math.max(1, scrollView.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (scrollView.getChildCount() > 0) {
            scrollView.getChildAt(0).draw(canvas);
        }
        return bitmap;
    }

    /**
     * Two pictures one above the other, as wide as the wider one.
     */
    public static Bitmap combineBitmap(Bitmap top, Bitmap bottom) {
        if (top == null) {
            return bottom;
        }
        if (bottom == null) {
            return top;
        }
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }
}
