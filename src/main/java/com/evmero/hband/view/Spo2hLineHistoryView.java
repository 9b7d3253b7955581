/*
 * Draws a blood-oxygen history chart as a custom Android view. Per-slot minimum and maximum
 * readings become a filled band with outlined edges, and slots whose maximum is zero split the
 * band. Inner gaps are bridged by dashed lines, and positive breath-break counts show as dots on
 * the minimum line. Callers set the value scale, colors and display mode with initProperty and
 * supply data with updateVlaue, while onMeasure derives every size from the view height, lays out
 * the label, data and time rectangles and rebuilds the paints, so colors passed in reach the
 * paints only at a later measure. Each draw with data turns the arrays into the mPointMinArr and
 * mPointMaxArr screen points, which the touch handler and the marker then read.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 血氧历史折线图
 */
public class Spo2hLineHistoryView extends View {

    private static final String TAG = "Spo2hLineHistoryView";
    /**
     * Starting sizes only: every one of these except maginTop is overwritten by initViewParameters
     * on each measure, so they matter only before the first onMeasure.
     */
    private float lineWidth = 2.0f;
    private float maginLeft = 0f;
    private float maginTop = 0f;
    private float maginBottom = 0f;
    private float textSize = 8f;
    private float reMarkTimeSize = 9f;
    private float reMarkValueSize = 12f;
    private float textWidth = 30;
    private float textHeihgt = 15;
    /**
     * Per-slot readings set by updateVlaue: minima, maxima and breath-break counts. A zero in
     * mDataMax marks a slot without data, and that array alone decides where bands split and where
     * dashes go.
     */
    private int[] mDataMin;
    private int[] mDataMax;
    private int[] mDataBreathBreak;
    /**
     * Number of slots across the chart, taken from the length of mDataMax. diffDot is the data
     * width divided by one less than this, so the default of 2 puts points at the two edges.
     * getPointF reads this many entries from each array.
     */
    public int MAX_DOT_COUNT = 2;
    /**
     * Refreshed from the system clock setting on every updateVlaue; until then the labels use
     * 12-hour text.
     */
    boolean is24Hour = false;

    public Spo2hLineHistoryView(Context context) {
        this(context, null);
    }

    /**
     * Resolves the fixed colors from resources. The paints and layout rectangles are still null
     * here and are created during onMeasure.
     */
    public Spo2hLineHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        remarkBgTimeColor = mContext.getResources().getColor(R.color.spo2h_remark_bg_time);
        remarkValueColor = mContext.getResources().getColor(R.color.spo2h_remark_value);
        spo2hColor = mContext.getResources().getColor(R.color.app_color_helper_sp);
        breathBreakColor = mContext.getResources().getColor(R.color.breathbreak_dot_red);

    }

    public Spo2hLineHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Value scale: MIN maps to the bottom of mDataRect, MIDDLE to its vertical center and MAX to
     * its top, with a separate linear scale in each half. initProperty replaces all three.
     */
    private int MIN = 0;
    private int MIDDLE = 50;
    private int MAX = 100;
    private Context mContext;
    /**
     * All paints are created by initPaint during onMeasure. Several of them, mPaintText above all,
     * have their size and color changed during drawing, so each draw step sets what it needs
     * before use.
     */
    private Paint mPaintTest;
    private Paint mPaintPath;
    private Paint mPaintPathLine;
    private Paint mPaintBreathBreak;
    private Paint mPaintLine;
    private Paint mPaintDashLine;
    private Paint mPaintText;
    private Paint mPaintReMarkBg;
    private Paint mPaintReMarkTime, mPaintReMarkValue;
    /**
     * Line and fill colors from initProperty. They are read only when initPaint builds the paints.
     */
    int lineColor;
    int pathColor, remarkBgTimeColor, remarkValueColor, spo2hColor, breathBreakColor;
    int mWidth = 0, mHeight = 0;

    /**
     * Slot index shown by the marker, or -1 for none. updateVlaue resets it so an old index is not
     * applied to new data.
     */
    int mClickPosition = -1;

    /**
     * Derives every size from the height alone. For a height of 400 px this gives lineWidth 7.2,
     * textWidth 108, textHeihgt 54, textSize 28.8, remark time size 32.4 and remark value size
     * 43.2. The paints are then rebuilt with these sizes.
     */
    private void initViewParameters(int width, int height) {
        lineWidth = height * 0.018f;
        maginLeft = 0f;
        maginBottom = 0f;
        textWidth = lineWidth * 15;
        textHeihgt = textWidth / 2;
        textSize = textHeihgt / 15 * 8;
        reMarkTimeSize = textSize * 1.125f;
        reMarkValueSize = textSize * 1.5f;
        initPaint();
    }

    /**
     * Compact mode set by initProperty. It means no left labels, no axis lines, no touch handling
     * and a smaller horizontal inset, and in all-day mode the shared bottom time scale is used.
     */
    boolean isHomeView;

    /**
     * Rebuilt on each measure, so the text sizes follow the current height and the line and fill
     * colors come from the latest initProperty call.
     */
    private void initPaint() {
        /**
         * 当前值-字体相关
         */

        dotTextSize = DisplayUtils.getSpVlaue(mContext, 5);

        // Outline paint for the layout rectangles drawn when isDebug is on.
        mPaintTest = new Paint();
        mPaintTest.setStrokeCap(Cap.SQUARE);
        mPaintTest.setAntiAlias(true);
        mPaintTest.setStyle(Style.STROKE);
        mPaintTest.setStrokeWidth(1f);
        // Fill for the area between the minimum and maximum lines.
        mPaintPath = new Paint();
        mPaintPath.setStrokeCap(Cap.SQUARE);
        mPaintPath.setAntiAlias(true);
        mPaintPath.setStyle(Style.FILL_AND_STROKE);
        mPaintPath.setColor(pathColor);
        mPaintPath.setStrokeWidth(1f);

        // Paint for the breath-break dots on the minimum line.
        mPaintBreathBreak = new Paint();
        mPaintBreathBreak.setStrokeCap(Cap.ROUND);
        mPaintBreathBreak.setAntiAlias(true);
        mPaintBreathBreak.setStyle(Style.FILL_AND_STROKE);
        mPaintBreathBreak.setColor(breathBreakColor);
        mPaintBreathBreak.setStrokeWidth(3f);

        // Stroke for the minimum and maximum outlines, which are drawn over the fill.
        mPaintPathLine = new Paint();
        mPaintPathLine.setStrokeCap(Cap.SQUARE);
        mPaintPathLine.setAntiAlias(true);
        mPaintPathLine.setStyle(Style.STROKE);
        mPaintPathLine.setColor(lineColor);
        mPaintPathLine.setStrokeWidth(3f);

        // Used for the two horizontal axis lines and for the marker's vertical cursor.
        mPaintLine = new Paint();
        mPaintLine.setStrokeCap(Cap.SQUARE);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Style.STROKE);
        mPaintLine.setColor(Color.parseColor("#99FFFFFF"));
        mPaintLine.setStrokeWidth(2f);

        // Dashed stroke for bridging slots without data: 10 px drawn, 8 px skipped, repeating.
        mPaintDashLine = new Paint();
        mPaintDashLine.setStrokeCap(Cap.ROUND);
        mPaintDashLine.setAntiAlias(true);
        mPaintDashLine.setStyle(Style.STROKE);
        mPaintDashLine.setColor(lineColor);
        mPaintDashLine.setStrokeWidth(3f);
        PathEffect effects = new DashPathEffect(new float[]{10, 8, 10, 8}, 0);
        mPaintDashLine.setPathEffect(effects);
        // Shared text paint. The left labels, time labels, no-data message and marker dots all
        // change its size and color before use.
        mPaintText = new Paint();
        mPaintText.setColor(Color.WHITE);
        mPaintText.setAntiAlias(true);
        mPaintText.setStyle(Style.FILL);
        mPaintText.setTextAlign(Align.CENTER);
        mPaintText.setTextSize(textSize);
        //获取文字区域
        mPaintText.getTextBounds("000", 0, 3, mTextBoundRect);

        mPaintReMarkBg = new Paint();
        mPaintReMarkBg.setAntiAlias(true);
        mPaintReMarkBg.setStyle(Style.FILL);
        mPaintReMarkBg.setTextAlign(Align.CENTER);
        // Loaded from the app assets on each measure and shared by the two marker text paints.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/BarlowCondensed-Regular.ttf");
        mPaintReMarkTime = new Paint();
        mPaintReMarkTime.setColor(Color.WHITE);
        mPaintReMarkTime.setAntiAlias(true);
        mPaintReMarkTime.setStyle(Style.FILL);
        mPaintReMarkTime.setTextSize(reMarkTimeSize);
        mPaintReMarkTime.setTypeface(tf);
        mPaintReMarkTime.setTextAlign(Align.CENTER);
        // The bounds of this sample time range set the marker box width and the time row height in
        // drawMarkView.
        mPaintReMarkTime.getTextBounds("00:00AM-00:00AM", 0, 15, mRemarkTimeBoundRect);
        mPaintReMarkValue = new Paint();
        mPaintReMarkValue.setColor(remarkValueColor);
        mPaintReMarkValue.setAntiAlias(true);
        mPaintReMarkValue.setStyle(Style.FILL);
        mPaintReMarkValue.setStrokeWidth(4);
        mPaintReMarkValue.setTextSize(reMarkValueSize);
        mPaintReMarkValue.setTypeface(tf);
        mPaintReMarkValue.setTextAlign(Align.CENTER);
        // The bounds of this sample value range set the height of the value row in drawMarkView.
        mPaintReMarkValue.getTextBounds("70%-80%", 0, 7, mRemarkValueBoundRect);
    }

    Rect mTextBoundRect = new Rect();
    Rect mRemarkTimeBoundRect = new Rect();
    Rect mRemarkValueBoundRect = new Rect();
    /**
     * Layout rectangles, all null until the first onMeasure fills them.
     */
    RectF mMinRect = null;
    RectF mMaxRect = null;
    RectF mTimeRect = null;
    RectF mMiddleRect = null;
    RectF mAllRect = null;
    RectF mDataRect = null;
    /**
     * Horizontal distance between neighboring slots: the mDataRect width divided by MAX_DOT_COUNT
     * - 1.
     */
    float diffDot = 1f;
    /**
     * Horizontal inset for the data area in home mode, half on each side; set in onMeasure.
     */
    private int contentPadding = 0;
    /**
     * When true, onDraw outlines each layout rectangle.
     */
    boolean isDebug = false;// need resume false
    /**
     * X of the latest touch, in view coordinates.
     */
    float rawX;

    /**
     * x needs at least three entries, read as MIN, MIDDLE and MAX. The line and fill colors reach
     * the paints only at the next onMeasure, because invalidate only redraws. The mode flag, by
     * contrast, is read during both layout and drawing.
     */
    public void initProperty(int[] x, String stringNoData, boolean isHomeview, int linecolor, int pathcolor) {
        MIN = x[0];
        MIDDLE = x[1];
        MAX = x[2];
        this.mStringNoData = stringNoData;
        this.lineColor = linecolor;
        this.pathColor = pathcolor;
        this.isHomeView = isHomeview;
        invalidate();
    }


    /**
     * Centered in the data area when there is no data.
     */
    String mStringNoData;
    /**
     * Start time of slot 0, used to label the marker; when null, every label reads 00:00.
     */
    TimeBean mStartTimeBean;

    /**
     * dataList needs three rows: minima, maxima and breath-break counts. getPointF reads as many
     * minima as there are maxima. A null list clears only mDataMax, which is enough for onDraw to
     * show the no-data message; the other two arrays keep their last values. The marker is cleared
     * either way.
     */
    public void updateVlaue(TimeBean start, int[][] dataList) {
        is24Hour = DateFormat.is24HourFormat(mContext);
        mClickPosition = -1;
        mStartTimeBean = start;
        if (dataList != null) {
            mDataMin = dataList[0];
            mDataMax = dataList[1];
            mDataBreathBreak = dataList[2];

            MAX_DOT_COUNT = mDataMax.length;
            Logger.t(TAG).i("MAX_DOT_COUNT:" + MAX_DOT_COUNT);

            // Before the first layout mDataRect is null, and onMeasure computes diffDot from the
            // new count instead.
            if (null != mDataRect) {
                diffDot = mDataRect.width() / (MAX_DOT_COUNT - 1);
            }
        } else {
            mDataMax = null;
        }
        Logger.t(TAG).i("mDataMin:" + Arrays.toString(mDataMin));
        Logger.t(TAG).i("mDataMax:" + Arrays.toString(mDataMax));

        invalidate();
    }

    /**
     * position must be -1 or an index into the current point arrays. drawMarkView indexes the
     * point and data arrays with it and uses the slot after it for the end time.
     */
    public void setMarkerView(int position) {
        mClickPosition = position;
        invalidate();
    }

    /**
     * Rebuilds sizes, paints and rectangles on each measure. For 1000 x 400 px outside home mode,
     * with textWidth 108 and textHeihgt 54: mMaxRect is 0,0-108,54, mMinRect is 0,319-108,373,
     * mDataRect is 108,27-892,346, mMiddleRect is 54 high around y 186.5, and mTimeRect is
     * 54,346-946,400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        /**
         * 参数初始化
         */
        initViewParameters(mWidth, mHeight);
        // is24Hour here is whatever the latest updateVlaue stored, or false before any data.
        contentPadding = SportBarView.getBottomTimeScaleWidth(is24Hour);
        mAllRect = new RectF(0.0f, 0.0f, mWidth, mHeight);


        // In home mode the label column width drops to zero, so the time row spans the full width
        // and the label rectangles collapse.
        mTimeRect = new RectF(maginLeft + (isHomeView ? 0.0f : textWidth) / 2, mHeight - textHeihgt, mWidth - (isHomeView ? 0.0f : textWidth) / 2, mHeight - maginBottom);
        mMaxRect = new RectF(maginLeft, maginTop, maginLeft + (isHomeView ? 0.0f : textWidth), maginTop + textHeihgt);
        mMinRect = new RectF(maginLeft, mHeight - maginTop - textHeihgt - textHeihgt / 2, maginLeft + (isHomeView ? 0.0f : textWidth), mHeight - maginBottom - textHeihgt / 2);
        mDataRect = new RectF(maginLeft + (isHomeView ? contentPadding / 2 : textWidth), maginTop + textHeihgt / 2, mWidth - (isHomeView ? contentPadding / 2 : textWidth), mHeight - maginBottom - textHeihgt);
        mMiddleRect = new RectF(maginLeft, mDataRect.centerY() - textHeihgt / 2, maginLeft + (isHomeView ? 0.0f : textWidth), mDataRect.centerY() + textHeihgt / 2);
        // With 49 slots and the 784 px data width from the example above, points sit about 16.33
        // px apart.
        diffDot = mDataRect.width() / (MAX_DOT_COUNT - 1);

    }


    /**
     * Screen points for each slot, rebuilt on every draw that has data. Touch handling and the
     * marker read them between draws, and they stay null until such a draw.
     */
    PointF[] mPointMaxArr = null;
    PointF[] mPointMinArr = null;

    /**
     * Draw order matters: labels and axes come first, then fills, then outlines over them, then
     * dashes and break dots, and finally the marker on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDebug) {
            canvas.drawRect(mAllRect, mPaintTest);
            canvas.drawRect(mMinRect, mPaintTest);
            canvas.drawRect(mMiddleRect, mPaintTest);
            canvas.drawRect(mMaxRect, mPaintTest);
            canvas.drawRect(mDataRect, mPaintTest);
            canvas.drawRect(mTimeRect, mPaintTest);
        }
        /**
         * 绘制左侧
         */
        drawLeftValue(canvas);
        /**
         * 绘制坐标线
         */
        drawCoordiater(canvas);
        /**
         * 绘制折线
         */
        if (mDataMax != null && mDataMax.length > 0) {
            mPaintText.setTextSize(textSize);
            // Time labels take spo2hColor in home mode and white otherwise.
            if (isHomeView)
                mPaintText.setColor(spo2hColor);
            else
                mPaintText.setColor(Color.WHITE);

            mPaintText.setTextSize(20);
            drawTime(canvas, mTimeRect, mPaintText);
            // The point arrays must be filled before the path builders below, which read these
            // fields rather than taking them as arguments.
            mPointMinArr = getPointF(mDataMin);
            mPointMaxArr = getPointF(mDataMax);

            // draw
            List<List<Integer>> mListArr = getListArr(mDataMax);
            List<Path> pathList = getPathList(mListArr);
            for (int i = 0; i < pathList.size(); i++) {
                canvas.drawPath(pathList.get(i), mPaintPath);
            }
            List<Path> pathLinelist = getPathLineList(mListArr);
            for (int i = 0; i < pathLinelist.size(); i++) {
                canvas.drawPath(pathLinelist.get(i), mPaintPathLine);
            }

            // Each pair holds the slot indexes on either side of a run of zero maxima, as computed
            // by getDashLine.
            List<int[]> dataList = getDashLine(mDataMax);
            for (int i = 0; i < dataList.size(); i++) {
                int[] daxLine = dataList.get(i);
                // Gaps touching either edge have data on one side only, so no dash is drawn for
                // them. A gap starting at index 1 also gets start 0, and one ending at the last
                // index gets that end, but those ends have data, so they are drawn.
                if ((daxLine[0] != 0 || mDataMax[0] != 0) && (daxLine[1] != MAX_DOT_COUNT - 1 || mDataMax[MAX_DOT_COUNT - 1] != 0)) {
                    drawDashLine(canvas, daxLine, mPointMinArr);
                    drawDashLine(canvas, daxLine, mPointMaxArr);
                }
            }

            // draw break dot
            for (int i = 0; i < mDataBreathBreak.length; i++) {
                if (mDataBreathBreak[i] > 0)
                    canvas.drawCircle(mPointMinArr[i].x,
                            mPointMinArr[i].y, 6, mPaintBreathBreak);
            }
            // Drawn last so the marker box covers the lines beneath it.
            if (mClickPosition != -1) {
                drawMarkView(canvas, mDataRect);
            }

        } else {
            // No-data branch: the message is centered in the data area, and outside home mode the
            // hourly time labels are still drawn.
            mPaintText.setTextAlign(Align.CENTER);
            mPaintText.setStrokeWidth(15);
            mPaintText.setTextSize(BaseUtil.spToPx(mContext));
            Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
            float baseline = mDataRect.centerY() + (fontMetrics.bottom + fontMetrics.top) / 2;
            canvas.drawText(mStringNoData, mDataRect.centerX(), baseline, mPaintText);
            if (isHomeView) {
                mPaintText.setTextSize(DisplayUtils.getSpVlaue(mContext, 13));
                mPaintText.setColor(spo2hColor);
            } else {
                mPaintText.setTextSize(DisplayUtils.getSpVlaue(mContext, 12));
                mPaintText.setColor(Color.WHITE);
            }
            if (!isHomeView) {
                mPaintText.setTextSize(textSize);
                mPaintText.setColor(Color.WHITE);
                drawTime(canvas, mTimeRect, mPaintText);
            }
        }
    }

    /**
     * Labels MIN at the bottom, MAX at the top and MIDDLE, in its own color, at the center of the
     * data area. Skipped in home mode.
     */
    private void drawLeftValue(Canvas canvas) {
        if (isHomeView) return;

        mPaintText.setTextSize(textSize);
        mPaintText.setColor(Color.WHITE);
        drawStr(canvas, mMinRect, MIN, mPaintText);
        drawStr(canvas, mMaxRect, MAX, mPaintText);
        mPaintText.setColor(Color.parseColor("#FF5A61"));
        drawStr(canvas, mMiddleRect, MIDDLE, mPaintText);

    }

    /**
     * In all-day mode only the home view draws a scale, through SportBarView, and the full view
     * draws none. Otherwise the row is split into eight equal cells labeled with the hours 0 to 7;
     * a 892 px row gives cells 111.5 px wide.
     */
    private void drawTime(Canvas canvas, RectF time, Paint mPaintText) {
        if (AppSPUtil.isAllDaySPO2()) {
            if (isHomeView)
                SportBarView.drawBottomTimeScale(canvas,mWidth,mHeight,mPaintText,is24Hour);
            return;
        } else {
            float perRect = time.width() / 8;
            for (int i = 0; i < 8; i++) {
                drawStr(canvas, new RectF(time.left + i * perRect, time.top, time.left + (i + 1) * perRect, time.bottom), getTime(i, is24Hour), mPaintText);
            }
        }

    }


    /**
     * Maps the even indexes 0 to 8 to six-hour marks; every other index gives a bullet mark.
     */
    private String getTime24(int hhh) {
        String currentTime = "--:--";
        switch (hhh) {
            case 0:
                currentTime = is24Hour ? "00:00" : "12:00AM";
                break;
            case 2:
                currentTime = is24Hour ? "06:00" : "06:00AM";
                break;
            case 4:
                currentTime = is24Hour ? "12:00" : "12:00PM";
                break;
            case 6:
                currentTime = is24Hour ? "18:00" : "06:00PM";
                break;
            case 8:
                currentTime = is24Hour ? "24:00" : "12:00AM";
                break;
            default:
                currentTime = "●";
                break;
        }
        return currentTime;
    }

    /**
     * 在缺失数据的区间两端之间画虚线
     */
    private void drawDashLine(Canvas canvas, int[] daxLine, PointF[] minOrmax) {
        // An end at the array edge without data takes the other end's height, which gives a flat dash. This
        // writes into the passed point array itself, so the shifted y stays for the rest of this
        // draw.
        PointF startPointF = minOrmax[daxLine[0]];
        PointF endPointF = minOrmax[daxLine[1]];
        if (daxLine[0] == 0 && mDataMax[0] == 0) {
            startPointF.y = endPointF.y;
        }
        if (daxLine[1] == MAX_DOT_COUNT - 1 && mDataMax[MAX_DOT_COUNT - 1] == 0) {
            endPointF.y = startPointF.y;
        }
        Logger.t(TAG).i("draw dash line x,y :" + startPointF.x + "," + startPointF.y + "-->" + endPointF.x + "," + endPointF.y);
        Path path = new Path();
        path.moveTo(startPointF.x, startPointF.y);
        path.lineTo(endPointF.x, endPointF.y);
        canvas.drawPath(path, mPaintDashLine);
    }

    /**
     * 找出数值为0的区间，返回区间两端的下标
     */
    private List<int[]> getDashLine(int[] dataOrg) {
        // Example: 5,0,0,7,0 gives [0,3] for the inner gap and [3,4] for the trailing one, and
        // 0,0,5 gives [0,2]. The array must hold at least one element, since the end check reads
        // its last entry.
        List<int[]> dataList = new ArrayList<int[]>();
        boolean isStart = false;
        int[] line = new int[2];
        for (int i = 0; i < dataOrg.length; i++) {
            if (dataOrg[i] == 0) {
                if (!isStart) {
                    isStart = true;
                    line = new int[2];
                    if (i == 0)
                        line[0] = i;
                    else
                        line[0] = i - 1;
                }
            } else {
                if (isStart) {
                    isStart = false;
                    line[1] = i;
                    dataList.add(line);
                }
            }
        }
        // A gap that reaches the last slot is never closed inside the loop, so it is ended at the
        // last index here.
        if (dataOrg[dataOrg.length - 1] == 0) {
            line[1] = dataOrg.length - 1;
            dataList.add(line);
        }

        return dataList;
    }

    /**
     * Builds open outlines, two paths per run: minimum then maximum for longer runs, and maximum
     * then minimum for a single slot. A single slot becomes a flat stroke diffDot/6 long, about
     * 2.7 px at 16.33 px spacing, so it stays visible.
     */
    private List<Path> getPathLineList(List<List<Integer>> mListArr) {
        List<Path> mPathList = new ArrayList<Path>();
        int arrCount = mListArr.size();
        for (int i = 0; i < arrCount; i++) {
            List<Integer> dataPoint = mListArr.get(i);
            int size = dataPoint.size();
            if (size == 1) {
                Path minPath;
                Path maxPath;
                Integer index = dataPoint.get(0);
                PointF startPointF = mPointMaxArr[index];
                PointF startPointF2 = mPointMinArr[index];
                maxPath = new Path();
                maxPath.moveTo(startPointF.x, startPointF.y);
                maxPath.lineTo(startPointF.x + diffDot / 6, startPointF.y);
                mPathList.add(maxPath);
                minPath = new Path();
                minPath.moveTo(startPointF2.x, startPointF2.y);
                minPath.lineTo(startPointF2.x + diffDot / 6, startPointF2.y);
                mPathList.add(minPath);
            } else {
                PointF[] maxPointF = new PointF[size];
                PointF[] minPointF = new PointF[size];
                for (int j = 0; j < size; j++) {
                    Integer index = dataPoint.get(j);
                    maxPointF[j] = mPointMaxArr[index];
                    minPointF[j] = mPointMinArr[index];
                }
                Path minPath;
                Path maxPath;
                minPath = new Path();
                minPath.reset();
                minPath.moveTo(minPointF[0].x, minPointF[0].y);
                for (int j = 1; j < size; j++) {
                    minPath.lineTo(minPointF[j].x, minPointF[j].y);
                }
                mPathList.add(minPath);
                maxPath = new Path();
                maxPath.reset();
                maxPath.moveTo(maxPointF[0].x, maxPointF[0].y);
                for (int j = 1; j < size; j++) {
                    maxPath.lineTo(maxPointF[j].x, maxPointF[j].y);
                }
                mPathList.add(maxPath);
            }
        }
        return mPathList;
    }

    /**
     * Same shape as getPathLineList, but it returns copies of the points as lists instead of
     * paths.
     */
    private List<List<PointF>> getLineList(List<List<Integer>> mListArr) {
        List<List<PointF>> mPathList = new ArrayList<List<PointF>>();
        int arrCount = mListArr.size();
        for (int i = 0; i < arrCount; i++) {
            List<Integer> dataPoint = mListArr.get(i);
            int size = dataPoint.size();
            if (size == 1) {
                Integer index = dataPoint.get(0);
                PointF startPointF = mPointMaxArr[index];
                PointF startPointF2 = mPointMinArr[index];
                List<PointF> maxPath = new ArrayList<PointF>();
                maxPath.add(new PointF(startPointF.x, startPointF.y));
                maxPath.add(new PointF(startPointF.x + diffDot / 6, startPointF.y));
                mPathList.add(maxPath);
                List<PointF> minPath = new ArrayList<PointF>();
                minPath.add(new PointF(startPointF2.x, startPointF2.y));
                minPath.add(new PointF(startPointF2.x + diffDot / 6, startPointF2.y));

                mPathList.add(minPath);
            } else {
                PointF[] maxPointF = new PointF[size];
                PointF[] minPointF = new PointF[size];
                for (int j = 0; j < size; j++) {
                    Integer index = dataPoint.get(j);
                    maxPointF[j] = mPointMaxArr[index];
                    minPointF[j] = mPointMinArr[index];
                }
                List<PointF> minPath = new ArrayList<PointF>();
                for (int j = 0; j < size; j++) {
                    minPath.add(new PointF(minPointF[j].x, minPointF[j].y));
                }
                mPathList.add(minPath);

                List<PointF> maxPath = new ArrayList<PointF>();
                for (int j = 0; j < size; j++) {
                    maxPath.add(new PointF(maxPointF[j].x, maxPointF[j].y));
                }
                mPathList.add(maxPath);
            }
        }
        return mPathList;
    }

    /**
     * Builds one closed fill per run. A single slot becomes a rectangle diffDot/6 wide spanning
     * from its maximum down to its minimum; longer runs use getMixPath.
     */
    private List<Path> getPathList(List<List<Integer>> mListArr) {
        List<Path> mPathList = new ArrayList<Path>();

        int arrCount = mListArr.size();
        for (int i = 0; i < arrCount; i++) {
            List<Integer> dataPoint = mListArr.get(i);
            int size = dataPoint.size();
            if (size == 1) {
                Integer index = dataPoint.get(0);
                PointF startPointF = mPointMaxArr[index];
                PointF startPointF2 = mPointMinArr[index];
                Path minPath = new Path();
                minPath.moveTo(startPointF.x, startPointF.y);
                minPath.lineTo(startPointF.x + diffDot / 6, startPointF.y);
                minPath.lineTo(startPointF.x + diffDot / 6, startPointF2.y);
                minPath.lineTo(startPointF2.x, startPointF2.y);
                minPath.close();
                mPathList.add(minPath);
            } else {
                PointF[] maxPointF = new PointF[size];
                PointF[] minPointF = new PointF[size];
                for (int j = 0; j < size; j++) {
                    Integer index = dataPoint.get(j);
                    maxPointF[j] = mPointMaxArr[index];
                    minPointF[j] = mPointMinArr[index];
                }
                Path mixPath = getMixPath(minPointF, maxPointF);
                mPathList.add(mixPath);
            }
        }
        return mPathList;
    }

    /**
     * Splits slot indexes into runs of nonzero values; zeros only separate runs and never appear
     * in them. Example: 0,3,4,0,0,6 gives [[1,2],[5]], and the two adjacent zeros produce no empty
     * run.
     */
    private List<List<Integer>> getListArr(int[] datas) {
        List<List<Integer>> mListArr = new ArrayList<List<Integer>>();
        List<Integer> mList = new ArrayList<Integer>();
        for (int i = 0; i < datas.length; i++) {
            if (datas[i] == 0) {
                if (mList.size() != 0)
                    mListArr.add(mList);
                mList = new ArrayList<Integer>();
                continue;
            }
            mList.add(i);
        }
        if (mList.size() != 0) {
            mListArr.add(mList);
        }
        return mListArr;
    }

    /**
     * Set to 5 sp in initPaint.
     */
    private float dotTextSize = 0f;

    /**
     * Traces the minimum line left to right, then the maximum line right to left, and closes the
     * path, which encloses the band between them. Both arrays must be the same length and
     * non-empty.
     */
    private Path getMixPath(PointF[] minPointF, PointF[] maxPointF) {
        Path path = new Path();
        path.reset();
        path.moveTo(minPointF[0].x, minPointF[0].y);
        for (int i = 1; i < minPointF.length; i++) {
            path.lineTo(minPointF[i].x, minPointF[i].y);
        }
        for (int i = maxPointF.length; i > 0; i--) {
            path.lineTo(maxPointF[i - 1].x, maxPointF[i - 1].y);

        }
        path.close();
        return path;
    }

    /**
     * Draws a cursor from the top of the data area down to a two-row box anchored 2 px above its
     * bottom. The value sits on a white upper row and the time span on the lower row. The box
     * width comes from the sample time text plus 4 dp, and circles mark both readings of the slot.
     */
    private void drawMarkView(Canvas canvas, RectF rectf) {
        float cx = mPointMaxArr[mClickPosition].x;
        float cy = mPointMaxArr[mClickPosition].y;

        float padding = 2;
        int timeSize = 4;
        float timeWidth = mRemarkTimeBoundRect.width() + DisplayUtils.getDpVlaue(mContext, timeSize);
        float timeHeight = mRemarkTimeBoundRect.height() + DisplayUtils.getDpVlaue(mContext, timeSize);
        float valueHeight = mRemarkValueBoundRect.height() + DisplayUtils.getDpVlaue(mContext, timeSize);
        float allHeight = timeHeight + valueHeight;
        int radius = 5;


        RectF valueRectF = new RectF(cx - timeWidth / 2, rectf.bottom - allHeight, cx + timeWidth / 2, rectf.bottom - padding );
        // Keeps the box inside the data area. With cx 120, a 100 px box and a left edge of 108,
        // the box would start at 70, so it moves to span 108 through 208.
        if (valueRectF.left < rectf.left) {
            valueRectF.left = rectf.left ;
            valueRectF.right = valueRectF.left + timeWidth;
        }
        if (valueRectF.right > rectf.right) {
            valueRectF.right = rectf.right;
            valueRectF.left = valueRectF.right - timeWidth;
        }

        /*画光标线*/
        canvas.drawLine(cx, rectf.top, cx, valueRectF.top, mPaintLine);
        /*画值容器*/
        mPaintReMarkBg.setColor(Color.WHITE);

        // Upper row, which holds the value text.
        RectF timeRectF = new RectF(valueRectF.left, valueRectF.bottom - allHeight, valueRectF.right, valueRectF.bottom - timeHeight);
        canvas.drawRoundRect(timeRectF, radius, radius, mPaintReMarkBg);
        // Covers the rounded lower corners with a 10 px strip so the upper row meets the lower one
        // with a square edge.
        canvas.drawRect(new RectF(timeRectF.left, timeRectF.bottom - 10, timeRectF.right, timeRectF.bottom), mPaintReMarkBg);

        /*画时间容器*/
        mPaintReMarkBg.setColor(remarkBgTimeColor);
        RectF timeBgRectF = new RectF(valueRectF.left, valueRectF.bottom - timeHeight, valueRectF.right, valueRectF.bottom);
        canvas.drawRoundRect(timeBgRectF, radius, radius, mPaintReMarkBg);
        // Same squaring for the top corners of the lower row.
        canvas.drawRect(new RectF(timeBgRectF.left, timeBgRectF.top, timeBgRectF.right, timeBgRectF.top + 10), mPaintReMarkBg);


        // The span runs from this slot's start to the next slot's start, so the last slot asks for
        // one step past the data.
        drawMarkStr(canvas, timeBgRectF, getAfterTime(mClickPosition) + "-" + getAfterTime(mClickPosition + 1), mPaintReMarkTime);
        // Reads min%-max%, or three dashes when the minimum is zero.
        drawMarkStr(canvas, timeRectF, mDataMin[mClickPosition] != 0 ? new StringBuffer().append(mDataMin[mClickPosition] + "%").append("-").append(mDataMax[mClickPosition] + "%").toString() : "---", mPaintReMarkValue);
        // These circles use mPaintText with whatever color the earlier draw steps left on it.
        canvas.drawCircle(mPointMaxArr[mClickPosition].x, mPointMaxArr[mClickPosition].y, 5, mPaintText);
        canvas.drawCircle(mPointMinArr[mClickPosition].x, mPointMinArr[mClickPosition].y, 5, mPaintText);
    }

    /**
     * Adds the slot offset in minutes to the start time. From 22:50, slot 3 outside all-day mode
     * gives 1400 minutes, shown as 23:20. The hour is not wrapped at 24, so 1500 minutes shows as
     * 25:00.
     */
    private String getAfterTime(int i) {
        if (mStartTimeBean == null)
            return "00:00";
        // 每个点间隔10分钟，全天血氧模式下为30分钟
        int currentTime = mStartTimeBean.getHour() * 60 + mStartTimeBean.getMinute() + i * 10 * (AppSPUtil.isAllDaySPO2() ? 3 : 1);
        int hour = currentTime / 60;
        int minu = currentTime - hour * 60;
        return getTwo(hour) + ":" + getTwo(minu);
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes 07.
     */
    private String getTwo(int temp) {
        if (temp < 10) {
            return "0" + temp;
        } else {
            return String.valueOf(temp);
        }
    }

    /**
     * Centers the text vertically. Font metrics top is negative and bottom positive, so
     * subtracting their mean moves the baseline down. With top -30 and bottom 8, the baseline sits
     * 11 px below the rectangle center.
     */
    private void drawMarkStr(Canvas canvas, RectF rectF, String text, Paint mPaint) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float baseline = rectF.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2;
        canvas.drawText(text, rectF.centerX(), baseline, mPaint);
    }

    /**
     * 绘制坐标线
     *
     * @param canvas
     */
    private void drawCoordiater(Canvas canvas) {
        if (isHomeView) return;
        canvas.drawLine(
                mDataRect.left,
                mDataRect.top,
                mDataRect.right,
                mDataRect.top,
                mPaintLine);

        canvas.drawLine(
                mDataRect.left,
                mDataRect.bottom,
                mDataRect.right,
                mDataRect.bottom,
                mPaintLine);


    }

    /**
     * Draws a number centered in the rectangle, cut to its integer part, so 95.7 shows as 95.
     */
    private void drawStr(Canvas canvas, RectF rectF, float min, Paint mPaint) {
        String minStr = String.valueOf((int) min);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float baseline = rectF.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2;
        canvas.drawText(minStr, rectF.centerX(), baseline, mPaint);
    }

    private void drawStr(Canvas canvas, RectF rectF, String minStr, Paint mPaint) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float baseline = rectF.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2;
        canvas.drawText(minStr, rectF.centerX(), baseline, mPaint);

    }

    /**
     * Places slot i at x = left + i * diffDot. Each input array must hold at least MAX_DOT_COUNT
     * entries.
     */
    private PointF[] getPointF(int[] mMinAndMax) {
        int size = MAX_DOT_COUNT;

        PointF[] mPointF = new PointF[size];
        for (int i = 0; i < size; i++) {
            float x = mDataRect.left + diffDot * i;
            float y = getPointY(mMinAndMax[i]);
            mPointF[i] = new PointF(x, y);
        }
        return mPointF;
    }

    /**
     * Example with MIN 70, MIDDLE 90, MAX 100 and a data area from y 27 to 346 (319 px high): 95
     * is halfway up the upper half, 79.75 px above the center at 186.5, so y is 106.75. 80 is
     * halfway up the lower half, so y is 266.25. A value equal to MIDDLE takes the lower branch
     * and lands on the center.
     */
    private float getPointY(int needY) {
        if (needY > MIDDLE) {
            return getPointYMiddleUp(needY);
        } else {
            return getPointYMiddleLow(needY);
        }
    }

    /**
     * Values at or below MIN clamp to the bottom edge.
     */
    private float getPointYMiddleLow(int needY) {
        if (needY <= MIN) {//y数值最底端
            needY = MIN;
        }

        double mRateBottomAndHeight = (needY - MIN) * 1.0f / (MIDDLE - MIN);
        double needHeightAddY = mRateBottomAndHeight * mDataRect.height() / 2;
        double needMidLocalAddY = mDataRect.bottom - needHeightAddY;//实际坐标系上
        return (float) needMidLocalAddY;
    }

    /**
     * Values at or above MAX clamp to the top edge.
     */
    private float getPointYMiddleUp(int needY) {
        if (needY >= MAX) {
            needY = MAX;
        }
        /**
         * 注意超出范围
         */
        double mRateBottomAndHeight = (needY - MIDDLE) * 1.0f / (MAX - MIDDLE);//距离中线占比
        double needHeightAddY = mDataRect.height() / 2 * mRateBottomAndHeight;
        double needMidLocalUpY = mDataRect.centerY() - needHeightAddY;
        return (float) needMidLocalUpY;
    }

    /**
     * 获取镜面平滑链接线
     *
     * @param pointFList
     * @return
     */
    private Path getCubicLinePath(PointF[] pointFList) {

        PointF startp = new PointF();
        PointF endp = new PointF();
        Path path = new Path();
        path.reset();
        for (int i = 0; i < pointFList.length; i++) {
            PointF pointF = pointFList[i];
            if (i != pointFList.length - 1) {
                PointF toPointF = pointFList[i + 1];
                if (toPointF != null) {
                    float wt = (pointF.x + toPointF.x) / 2;
                    startp.x = wt;
                    startp.y = pointF.y;
                    endp.x = wt;
                    endp.y = toPointF.y;

                    if (i == 0)
                        path.moveTo(pointF.x, pointF.y);
                    path.cubicTo(startp.x, startp.y, endp.x, endp.y, toPointF.x, toPointF.y);
                }
            } else {
                PointF toPointF = pointFList[i];
            }
        }
        return path;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Home mode returns false so touches go to the parent. Otherwise every event is consumed,
     * which keeps move and up events coming. Touches outside the data area leave the marker as it
     * is, and down, move and up each move it to the nearest slot.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isHomeView)
            return false;
        int action = event.getAction();
        rawX = event.getX();
        if (rawX < mDataRect.left || rawX > mDataRect.right) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDataMax != null && mDataMax.length > 0) {
                    int index = getTouchPosition(rawX);
                    Logger.t(TAG).i("touchPosition=" + index);
                    setMarkerView(index);
                }
                break;
        }
        return true;
    }

    /**
     * Picks the nearer of the two points around x. With points at 100 and 105 and x at 103, the
     * right point is chosen. An x outside all points gives 0. Before the
     * first draw there are no points, so -1 is returned and the marker is hidden.
     */
    private int getTouchPosition(float rawx) {
        if (mPointMaxArr == null) return -1;
        int index = 0;
        for (int i = 0; i < mPointMaxArr.length - 1; i++) {
            PointF point = mPointMaxArr[i];
            PointF nextPoint = mPointMaxArr[i + 1];
            if (rawx >= point.x && rawx <= nextPoint.x) {
                index = (rawx - point.x > nextPoint.x - rawx) ? (i + 1) : i;
                break;
            }
        }
        return index;
    }

    /**
     * Labels for the eight cells in drawTime, one per hour from 0 to 7; the 12-hour forms are all
     * AM. Other indexes give --:--.
     */
    private String getTime(int index, boolean is24Hour) {

        String currentTime = "--:--";
        switch (index) {
            case 0:
                currentTime = is24Hour ? "00:00" : "12:00AM";
                break;
            case 1:
                currentTime = is24Hour ? "01:00" : "01:00AM";
                break;
            case 2:
                currentTime = is24Hour ? "02:00" : "02:00AM";
                break;
            case 3:
                currentTime = is24Hour ? "03:00" : "03:00AM";
                break;
            case 4:
                currentTime = is24Hour ? "04:00" : "04:00AM";
                break;
            case 5:
                currentTime = is24Hour ? "05:00" : "05:00AM";
                break;
            case 6:
                currentTime = is24Hour ? "06:00" : "06:00AM";
                break;
            case 7:
                currentTime = is24Hour ? "07:00" : "07:00AM";
                break;
        }
        return currentTime;
    }

}
