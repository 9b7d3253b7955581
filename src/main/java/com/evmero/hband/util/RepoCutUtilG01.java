/*
 * Turns an ECG report with a type, a draw frequency and two signal arrays into one long JPEG,
 * drawing detached views off screen. The constructors inflate a dedicated layout, and setData
 * loads the texts and chart settings, then measures and lays out each part and keeps their sizes
 * in fields. startCut composes the top block, chart and tip text into a screen-wide bitmap. It
 * pads that bitmap with white, saves it with ImageUtil and recompresses it with CompressHelper. It
 * returns the JPEG path, or an empty string after an IOException, so it depends on setData having
 * been called.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nanchen.compresshelper.CompressHelper;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.view.EcgRepoCutG01View;

import java.io.File;
import java.io.IOException;

public class RepoCutUtilG01 extends LinearLayout {
    private static final String TAG = RepoCutUtilG01.class.getSimpleName();
    View mCutRootView;
    LinearLayout mCutTopLinearlayou;
    TextView mCutNickTv, mCutDateTv, mCutResultTv1, mCutResultTv2, mCutResultTv3, mCutBottomTipTv;
    EcgRepoCutG01View mCutRepoView;

    Context mContext;
    /**
     * Width of the composed image, equal to the screen width read in init; each part bitmap is
     * scaled to it.
     */
    private int longPictureWidth;
    /**
     * Directory for the compressed output; it is set only by the constructor that takes a context
     * alone.
     */
    private String file_path = "";
    /**
     * Sizes measured in setData and used by startCut; all remain zero before setData.
     */
    private int heightTop;
    private int heightMiddle;
    private int heightBottom;
    private int widthTop;
    private int widthMiddle;
    private int widthBottom;
    /**
     * 20 dp converted to pixels by init, e.g. 40 px at density 2; it becomes left, right and
     * bottom padding.
     */
    private float margin = 20;
    private int finalCompressLongPictureWidth = 0;
    /**
     * Last ECG type passed to setData; besides being stored here, it is forwarded to the chart
     * view.
     */
    private int ecgTyp;

    public RepoCutUtilG01(Context context) {
        super(context);
        init(context);
        file_path = new FileUtilQ(mContext.getApplicationContext()).get_pack_files_hbands();
    }


    public RepoCutUtilG01(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RepoCutUtilG01(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Passes the ECG type, draw frequency and both data arrays to the chart, then measures every
     * part so startCut has real sizes to draw with.
     */
    public void setData(int ecgTyp, String nick, String date, String ext1, String ext2, String ext3,
                        int[] data1, int[] data2, int drawFrequency) {
        this.ecgTyp = ecgTyp;
        mCutNickTv.setText(nick);
        mCutDateTv.setText(date);
        mCutResultTv1.setText(ext1);
        mCutResultTv2.setText(ext2);
        mCutResultTv3.setText(ext3);
        mCutRepoView.setEcgType(ecgTyp);
        mCutRepoView.setDrawFrequency(drawFrequency);
        mCutRepoView.setOriginSign(data1, data2);

        Log.i(TAG, "nickStr=" + nick);
        Log.i(TAG, "dateStr=" + date);
        Log.i(TAG, "result1Str=" + ext1);
        Log.i(TAG, "result2Str=" + ext2);
        Log.i(TAG, "result3Str=" + ext3);
        layoutView(mCutNickTv);
        layoutView(mCutDateTv);
        layoutView(mCutResultTv2);
        layoutView(mCutTopLinearlayou);
        layoutView(mCutRepoView);
        layoutView(mCutBottomTipTv);
        //获取各部分测量后的宽高
        heightTop = mCutTopLinearlayou.getMeasuredHeight();
        heightMiddle = mCutRepoView.getMeasuredHeight();
        heightBottom = mCutBottomTipTv.getMeasuredHeight();

        widthTop = mCutTopLinearlayou.getMeasuredWidth();
        widthMiddle = mCutRepoView.getMeasuredWidth();
        widthBottom = mCutBottomTipTv.getMeasuredWidth();

    }


    private void init(Context context) {
        mContext = context;
        longPictureWidth = PhoneUtil.getPhoneWid(context);
        margin = dp2px(context, margin);//各边边距
        initView();


    }

    private void initView() {
        // The views are inflated with attachToRoot false, so they stay out of this layout and are
        // only rendered into bitmaps.
        mCutRootView = LayoutInflater.from(mContext).inflate(R.layout.activity_ecgrepo_shortcut_g, this, false);
        mCutRepoView = mCutRootView.findViewById(R.id.repo_middle);
        mCutTopLinearlayou = mCutRootView.findViewById(R.id.repo_top);
        mCutBottomTipTv = mCutRootView.findViewById(R.id.repo_bottom);
        mCutResultTv1 = mCutRootView.findViewById(R.id.cut_repo_result_1);
        mCutResultTv2 = mCutRootView.findViewById(R.id.cut_repo_result_2);
        mCutResultTv3 = mCutRootView.findViewById(R.id.cut_repo_result_3);
        mCutDateTv = mCutRootView.findViewById(R.id.cut_repo_date);
        mCutNickTv = mCutRootView.findViewById(R.id.cut_repo_nick);
        Log.i(TAG, "initView: heightTop=" + heightTop + ",widthTop=" + widthTop);
        Log.i(TAG, "initView: heightMiddle=" + heightTop + ",widthMiddle=" + widthTop);
        Log.i(TAG, "initView: heightBottom=" + heightTop + ",widthBottom=" + widthTop);
    }

    /**
     * Sizes a view that has no parent window. It uses an exact screen-width spec and an AT_MOST
     * height spec with a huge bound, so the view can wrap to its full content height. It then lays
     * the view out at the measured size, so a later draw() uses that size.
     */
    private void layoutView(View mRootView) {
        int width = PhoneUtil.getPhoneWid(mContext);
        int height = PhoneUtil.getPhoneHei(mContext);
        mRootView.layout(0, 0, width, height);

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        mRootView.measure(measuredWidth, measuredHeight);
        mRootView.layout(0, 0, mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());
    }

    public String startCut() {
        // The tip height is added twice to leave a gap, e.g. top 250, chart 900 and tip 50 give
        // 1300 px.
        int allBitmapHeight = heightTop + heightMiddle + heightBottom * 2;

        Log.i(TAG, "startCut:allBitmapHeight=" + allBitmapHeight + ",longPictureWidth=" + longPictureWidth);
        Bitmap bitmap = null;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        try {
            // If the four-byte ARGB_8888 allocation fails, the catch retries at two bytes per
            // pixel with RGB_565. That config then carries over to the padded bitmap.
            bitmap = Bitmap.createBitmap(longPictureWidth, allBitmapHeight, config);
        } catch (Exception | OutOfMemoryError e) {
            Log.i(TAG, "startCut:Exception");
            e.printStackTrace();
            config = Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(longPictureWidth, allBitmapHeight, config);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Bitmap topBitmap = getLinearLayoutBitmap(mCutTopLinearlayou, widthTop, heightTop);
        canvas.drawBitmap(topBitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();

        Bitmap middleBitmap = getCustomBitmap(mCutRepoView, widthMiddle, heightMiddle);
        // The chart is drawn 20 dp below the top block, e.g. y = 250 + 40 = 290 at density 2.
        canvas.drawBitmap(middleBitmap, 0, heightTop + dp2px(mContext, 20), paint);

        Bitmap textviewBitmap = getTextviewBitmap(mCutBottomTipTv, widthBottom, heightBottom);

        // With the numbers above, the tip starts at 250 + 50 + 900 = 1200 and fills the last 50 px
        // of the 1300 px canvas.
        canvas.drawBitmap(textviewBitmap, 0, topBitmap.getHeight() + heightBottom + middleBitmap.getHeight(), paint);

        // 新建一张带边距的bitmap，把上面的图画在其中
        Bitmap tempBitmap = null;
        try {
            // Two margins are added to the width and one to the height, e.g. 1080 + 80 by 1300 +
            // 40. Drawing at x = margin and y = 0 leaves white bands at the left, right and
            // bottom.
            tempBitmap = Bitmap.createBitmap((int) (longPictureWidth + 2 * margin), (int) (allBitmapHeight + margin), config);
        } catch (Exception | OutOfMemoryError e) {
            Log.i(TAG, "startCut:Exception");
            e.printStackTrace();
            config = Bitmap.Config.RGB_565;
            tempBitmap = Bitmap.createBitmap((int) (longPictureWidth + 2 * margin), (int) (allBitmapHeight + margin), config);
        }
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawColor(Color.WHITE);
        tempCanvas.drawBitmap(bitmap, margin, 0, paint);
        tempCanvas.save();
        tempCanvas.restore();

        String result = "";
        try {
            // The padded bitmap is saved first; its path is both measured for its ratio and used
            // as the compression source.
            result = ImageUtil.saveBitmapBackPath(mContext, tempBitmap);

            float scale = ImageUtil.getImageRatio(result);
            // The ratio picks the maximum output width: at least 10 gives 750 px, from 5 up to 10
            // gives 900 px, otherwise the screen width.
            if (scale >= 10) {
                finalCompressLongPictureWidth = 750;
            } else if (scale >= 5 && scale < 10) {
                finalCompressLongPictureWidth = 900;
            } else {
                finalCompressLongPictureWidth = longPictureWidth;
            }
            String fileName = "share_" + DateUtil.getSystemTimeSimple();
            try {
                File imagePath = new File(result);
                CompressHelper compressHelper = new CompressHelper.Builder(mContext)
                        .setMaxWidth(finalCompressLongPictureWidth)
                        .setMaxHeight((float) Integer.MAX_VALUE)  //防止有些设备 长图缩放变形
                        .setQuality(80)
                        .setFileName(fileName)  // 设置你需要修改的文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置默认压缩为jpg格式
                        .setDestinationDirectoryPath(file_path)
                        .build();
                // 返回压缩后的文件
                File file = compressHelper.compressToFile(imagePath);
                result = file.getAbsolutePath();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                // After an OutOfMemoryError, the retry halves the width limit and uses quality 50
                // instead of 80, e.g. 750 becomes 375.
                finalCompressLongPictureWidth = finalCompressLongPictureWidth / 2;

                File imagePath = new File(result);
                CompressHelper compressHelper = new CompressHelper.Builder(mContext)
                        .setMaxWidth(finalCompressLongPictureWidth)
                        .setMaxHeight((float) Integer.MAX_VALUE)  //防止有些设备 长图缩放变形
                        .setQuality(50)
                        .setFileName(fileName)  // 设置你需要修改的文件名
                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置默认压缩为jpg格式
                        .setDestinationDirectoryPath(file_path)
                        .build();
                // 返回压缩后的文件
                File file = compressHelper.compressToFile(imagePath);
                result = file.getAbsolutePath();
            }


        } catch (IOException e) {
            e.printStackTrace();
            // An IOException here makes the method return an empty string in place of a path.
            result = "";
        }


        Logger.t(TAG).i("result:" + result);
        return result;
    }

    /**
     * Renders the view into an ARGB_8888 bitmap at its measured size and scales it with ImageUtil
     * to longPictureWidth, keeping the height. The width already equals the screen width after
     * layoutView, so only unusual cases change it.
     */
    private Bitmap getLinearLayoutBitmap(LinearLayout linearlayou, int widthLayout, int heightLayout) {
        Bitmap bitmap = Bitmap.createBitmap(widthLayout, heightLayout, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        linearlayou.draw(canvas);
        Bitmap reSizeBitmap = ImageUtil.resizeImage(bitmap, longPictureWidth, heightLayout);
        return reSizeBitmap;
    }

    private Bitmap getTextviewBitmap(TextView tv, int width, int height) {
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap1);
        tv.draw(canvas1);
        Bitmap reSizeBitmap = ImageUtil.resizeImage(bitmap1, longPictureWidth, height);
        return reSizeBitmap;
    }

    /**
     * Works like the other helpers; the chart's drawing reflects the type, frequency and arrays
     * set in setData.
     */
    private Bitmap getCustomBitmap(EcgRepoCutG01View tv, int width, int height) {
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap1);
        tv.draw(canvas1);
        Bitmap reSizeBitmap = ImageUtil.resizeImage(bitmap1, longPictureWidth, height);
        return reSizeBitmap;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        // Dividing by density and adding 0.5 rounds positive values, e.g. 100 px at density 2
        // gives 50.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Multiplies by density and rounds the same way, e.g. 20 dp at density 2 gives 40.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
