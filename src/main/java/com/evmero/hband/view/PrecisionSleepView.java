/*
 * Draws a sleep record as one vertical bar per character of the sleep line, splitting the full
 * width into equal slices. The digit chooses both the bar's colour and its height share. The
 * setters store the line, the home flag and the height factor, then trigger a redraw that onDraw
 * reads back.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

/**
 * 精准睡眠图：睡眠曲线每个字符是一分钟的状态（'0' 深睡、'1' 浅睡、'2' 快速眼动、'3' 失眠、'4' 清醒），
 * 每分钟画一根竖条，状态越浅条越高。首页模式不画图例下方的空白，sleepProgress（0-1）控制条的高度动画。
 */
public class PrecisionSleepView extends View {
    /**
     * Indexed by state digit, like HEIGHT_RATE. The draw loop bounds the index by this array's
     * length, so HEIGHT_RATE must be at least as long.
     */
    private static final int[] COLOR_IDS = {R.color.precision_sleep_deep, R.color.precision_sleep_light,
            R.color.precision_sleep_rem, R.color.precision_sleep_insomnia, R.color.precision_sleep_wake};
    /**
     * 各状态条高占图高的比例
     */
    private static final float[] HEIGHT_RATE = {0.4f, 0.6f, 0.75f, 0.9f, 1.0f};

    private final Paint[] mPaints = new Paint[COLOR_IDS.length];
    private final Paint mNullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mSleepLine = "";
    private boolean isHomeView = false;
    private float sleepProgress = 1f;

    public PrecisionSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < COLOR_IDS.length; i++) {
            mPaints[i] = new Paint();
            mPaints[i].setStyle(Paint.Style.FILL);
            mPaints[i].setColor(getResources().getColor(COLOR_IDS[i]));
        }
        mNullPaint.setColor(getResources().getColor(R.color.text_second));
        mNullPaint.setTextAlign(Paint.Align.CENTER);
        mNullPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHomeView(boolean homeView) {
        isHomeView = homeView;
        invalidate();
    }

    public void setSleepLine(String sleepLine) {
        // Null becomes empty, so onDraw can call length() without a check. An empty line draws the
        // no-data text.
        mSleepLine = sleepLine == null ? "" : sleepLine;
        invalidate();
    }

    public String getSleepLine() {
        return mSleepLine;
    }

    /**
     * Not clamped. The value scales every bar's height directly, so 0 hides all bars and 1 draws
     * them at their full HEIGHT_RATE share.
     */
    public void setSleepProgress(float sleepProgress) {
        this.sleepProgress = sleepProgress;
        invalidate();
    }

    public float getSleepProgress() {
        return sleepProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mSleepLine.length();
        float w = getWidth();
        float h = getHeight();
        if (count == 0) {
            if (!isHomeView) {
                Paint.FontMetrics fm = mNullPaint.getFontMetrics();
                // The baseline is shifted by half of ascent plus descent so the text is vertically
                // centred. In home view an empty chart stays blank.
                canvas.drawText(getContext().getString(R.string.command_nodata), w / 2, h / 2 - (fm.ascent + fm.descent) / 2, mNullPaint);
            }
            return;
        }
        float per = w / count;
        for (int i = 0; i < count; i++) {
            // Characters other than '0' to '4' fall outside 0..4 and are skipped, leaving a gap in
            // their slot. Example: a 480-character line on a 960 px view gives 2 px slices; state
            // '1' at progress 1 on a 200 px view has its top at 200 - 200*0.6 = 80.
            int state = mSleepLine.charAt(i) - '0';
            if (state < 0 || state >= mPaints.length) {
                continue;
            }
            float top = h - h * HEIGHT_RATE[state] * sleepProgress;
            canvas.drawRect(i * per, top, (i + 1) * per, h, mPaints[state]);
        }
    }
}
